/*
 * Reads monitor_log_cache rows filtered by optional id and inclusive time bounds, oldest first.
 * Each row is reshaped into a map holding the keys "timeStr" and "count". Both values are strings,
 * and the id_ and remark_ columns are not carried over.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmonitor.MonitorLogCache;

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
public class MonitorLogCacheDaoImpl extends DaoSupport<MonitorLogCache> implements MonitorLogCacheDao{

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	@Override
	//查询缓存状态
	public List findAllMonitorLogCache(String id, String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		sb.append(" select id_,time_,value_,remark_ from monitor_log_cache where 1=1 ");
		List<String> params = new ArrayList<>();//设置查询参数
		if(StringUtils.isNotBlank(id)){
			sb.append(" and id_ = ?");
			params.add(id);
		}
		if(StringUtils.isNotBlank(startTime)){
			// Bounds are bound as strings. Both ends are inclusive, so a point exactly at
			// startTime or endTime is kept.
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
				// The ? placeholders are 1-based, in the order the filters were appended above.
				query.setParameter((i+1), params.get(i));
			}
			Map rsMap = null;
			List qryRslt = query.getResultList();
			if(qryRslt!=null && !qryRslt.isEmpty()){
				int rsLen = qryRslt.size();
				for(int i=0;i<rsLen;i++){
					Object[] row = (Object[])qryRslt.get(i);
					rsMap = new HashMap();
					
					// row[2] is value_ and row[1] is time_. time_ is reformatted from
					// yyyyMMddHHmmss to yyyy-MM-dd HH:mm, which drops the seconds. A null value_
					// becomes the string "null".
					String count = String.valueOf(row[2]);
					String timeStr = DateUtil.dateStringParse(String.valueOf(row[1]),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm");
					rsMap.put("timeStr",timeStr);
					rsMap.put("count",count);
					rsltLst.add(rsMap);
				}
			}
		} catch (Exception e) {
			// Any failure, including a time_ that DateUtil cannot reformat, is rethrown unchecked
			// with the cause kept. An empty result yields an empty list, never null.
			throw new RuntimeException(e);
		}
		return rsltLst;
	}

	
}
