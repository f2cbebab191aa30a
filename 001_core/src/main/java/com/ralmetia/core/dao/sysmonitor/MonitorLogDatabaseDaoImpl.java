/*
 * Reads monitor_log_database rows by optional mapping id and inclusive time bounds, oldest first.
 * Each row becomes a map of "timeStr" and "count" strings. id_ and remark_ are selected but not
 * carried into the maps.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class MonitorLogDatabaseDaoImpl extends DaoSupport<MonitorLogDatabase> implements MonitorLogDatabaseDao{

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	//查询每台服务器历史基础数据
	@Override
	public List findAllMonitorLogDatabase(String id, String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		sb.append(" select id_,time_,value_,remark_ from monitor_log_database where 1=1 ");
		List<String> params = new ArrayList<>();//设置查询参数
		if(StringUtils.isNotBlank(id)){
			// The id argument is matched against mapping_id, not id_ as in the other log tables
			// here, so callers must pass the mapping key.
			sb.append(" and mapping_id = ?");
			params.add(id);
		}
		if(StringUtils.isNotBlank(startTime)){
			sb.append(" and time_ >= ?");
			params.add(startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			sb.append(" and time_ <= ?");
			params.add(endTime);
		}
		sb.append(" order by time_ asc ");
		
		try {
			Query query = em.createNativeQuery(sb.toString());
			//设置参数
			for(int i=0;i<params.size();i++){
				// Positions start at 1 and follow the order in which filters were appended.
				query.setParameter((i+1), params.get(i));
			}
			Map rsMap = null;
			List qryRslt = query.getResultList();
			if(qryRslt!=null && !qryRslt.isEmpty()){
				int rsLen = qryRslt.size();
				for(int i=0;i<rsLen;i++){
					Object[] row = (Object[])qryRslt.get(i);
					rsMap = new HashMap();
					
					// row[2] is value_. row[1] is time_, reformatted from yyyyMMddHHmmss to
					// yyyy-MM-dd HH:mm without seconds.
					String count = String.valueOf(row[2]);
					String timeStr = DateUtil.dateStringParse(String.valueOf(row[1]),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm");
					rsMap.put("timeStr",timeStr);
					rsMap.put("count",count);
					rsltLst.add(rsMap);
				}
			}
		} catch (Exception e) {
			// A failure in the query or the date reformat surfaces as RuntimeException; no rows
			// returns an empty list.
			throw new RuntimeException(e);
		}
		return rsltLst;
	}

	
	
}
