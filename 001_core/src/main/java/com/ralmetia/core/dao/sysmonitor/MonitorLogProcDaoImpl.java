/*
 * Reads monitored process values from monitor_log_proc through the entity manager that DaoSupport
 * provides.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.sysmonitor.MonitorLogProc;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Component;

@Component
public class MonitorLogProcDaoImpl extends DaoSupport<MonitorLogProc> implements MonitorLogProcDao {
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	//根据分配关系id(mapping_id)获取最新的一条进程状态
	@Override
	public String getValueByServerId(String id) {
		// Sorting by time_ descending puts the newest reading first, and only that row is used;
		// with no rows the result is an empty string rather than null.
		String sql = " select value_ from monitor_log_proc where mapping_id = ?0 order by time_ desc ";
		Query query = this.getEm().createNativeQuery(sql);
		query.setParameter(0, id);
		List list = query.getResultList();
		if(list != null && list.size() > 0){
			return list.get(0).toString();
		}
		return "";
	}
}
