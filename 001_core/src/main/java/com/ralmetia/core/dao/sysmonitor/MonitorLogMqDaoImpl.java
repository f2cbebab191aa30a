/*
 * Reads samples from monitor_log_mq as a time-ordered list of maps for an optional id and time
 * window. Each map holds a display time and the sample value under count.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmonitor.MonitorLogMq;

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
public class MonitorLogMqDaoImpl extends DaoSupport<MonitorLogMq> implements MonitorLogMqDao {
	@PersistenceContext(unitName="defaultPU")
    public EntityManager em;

	public List findAllMonitorLogMq(String id,String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		sb.append(" select id_,time_,value_,remark_ from monitor_log_mq where 1=1 "); 
		List<String> params = new ArrayList<String>();
		if(StringUtils.isNotBlank(id)){
			// Unlike the other sample tables here, the id argument is matched against mapping_id,
			// not id_.
			sb.append(" and mapping_id = ?");
			params.add(id);
		} 
		// A blank bound leaves that side of the time window open.
		if(StringUtils.isNotBlank(startTime)){
			sb.append(" and time_ >= ?");
			params.add(startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			sb.append(" and time_ <= ?");
			params.add(endTime);
		}
		sb.append(" order by time_ asc ");
		
		try{
			Query query = em.createNativeQuery(sb.toString());
			// Parameters are bound from ordinal 1 in the order they were appended to params.
			for(int i=0;i<params.size();i++){
				query.setParameter(i+1, params.get(i));
			}
			Map rsMap = null;
			List qryRslt = query.getResultList();
			// No matching rows returns the empty list rather than null.
			if(qryRslt==null||qryRslt.isEmpty()){
				return rsltLst;
			}
			int rsLen = qryRslt.size();
			Object[] row;
			for(int i = 0;i<rsLen ;i++){
				row = (Object[])qryRslt.get(i);
				rsMap = new HashMap();
				// value_ becomes count, and time_ is turned from yyyyMMddHHmmss into yyyy-MM-dd
				// HH:mm.
				String count = String.valueOf(row[2]);
				String timeStr = DateUtil.dateStringParse(String.valueOf(row[1]), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm");
				rsMap.put("timeStr", timeStr);
				rsMap.put("count", count);
				rsltLst.add(rsMap);
			}
		}catch(Exception e){
			// A failure goes to the caller, so no partial list is returned as a whole one.
			throw new RuntimeException(e);
		}
		return rsltLst;
	}

}
