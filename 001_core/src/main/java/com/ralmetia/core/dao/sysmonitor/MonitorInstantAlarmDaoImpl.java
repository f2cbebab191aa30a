/*
 * Reads current alarm rows, left-joined to monitor_resource to add each resource's type_. A filter
 * is added only when its argument is not blank, so two blank arguments return every alarm. Uses
 * the injected em field directly.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.sysmonitor.MonitorInstantAlarm;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class MonitorInstantAlarmDaoImpl extends DaoSupport<MonitorInstantAlarm> implements MonitorInstantAlarmDao{
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em ;
	
	//查询实时监控当前告警信息
	@Override
	public List findAllRealTimeOverMonitorServer(String id, String type) {
		StringBuffer sb = new StringBuffer();
		sb.append(" select mia.id_,mia.name_,mia.mapping_id,mia.instance_name,mia.value_,");
		sb.append("mia.alarm_threshold,mia.alarm_level,mia.alarm_info,mia.update_time,mia.remark_,ms.type_");
		sb.append(" from monitor_instant_alarm mia ");
		// "where 1=1" lets each optional filter start with " and" whichever filters are present.
		// The left join keeps alarms that have no resource row, with type_ null, but any type
		// filter excludes them.
		sb.append(" left join monitor_resource ms on mia.id_ = ms.id_ where 1=1 ");
		List<String> params = new ArrayList<>();//设置查询参数
		if(StringUtils.isNotBlank(id)){
			sb.append(" and mia.id_ = ?");
			params.add(id);
		}
		if(StringUtils.isNotBlank(type)){
			sb.append(" and ms.type_ = ?");
			params.add(type);
		}
		Query query = em.createNativeQuery(sb.toString());
		//设置参数
		for(int i=0;i<params.size();i++){
			// Positions here are 1-based and follow append order, so when only type is given it
			// binds to position 1.
			query.setParameter((i+1), params.get(i));
		}
		return query.getResultList();
	}
}
