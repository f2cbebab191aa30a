/*
 * Reads samples from monitor_log_loadaverage with native SQL in two ways. One returns a
 * time-ordered series of maps for an optional id and time window. The other returns the newest
 * sample's three values as one string. The series goes through the em field, and the newest-value
 * lookup goes through getEm() from DaoSupport.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmonitor.MonitorLogLoadaverage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MonitorLogLoadaverageDaoImpl extends DaoSupport<MonitorLogLoadaverage> implements MonitorLogLoadaverageDao {
	@PersistenceContext(unitName="defaultPU")
    public EntityManager em;
	private JdbcTemplate jdbcTemplate;  
	/**
	 * Spring passes the bean named dataSource here, and a JdbcTemplate is built from it.
	 */
	@Resource(name = "dataSource")  
	public void setDataSource(DataSource dataSource) {  
		this.jdbcTemplate = new JdbcTemplate(dataSource);  
	} 
	public List findAllMonitorLogLoadaverage(String id,String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		// The 1=1 lets each optional filter below begin with and, and a blank argument adds no
		// filter.
		sb.append(" select id_,time_,value_1,value_5,value_15,remark_ from monitor_log_loadaverage where 1=1 "); 
		List<String> params = new ArrayList<String>();
		if(StringUtils.isNotBlank(id)){
			sb.append(" and id_ = ?");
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
		
		try{
			Query query = em.createNativeQuery(sb.toString());
			for(int i=0;i<params.size();i++){
				// Ordinals start at 1 in append order, so params must stay in step with the ?
				// placeholders.
				query.setParameter(i+1, params.get(i));
			}
			Map rsMap = null;
			List qryRslt = query.getResultList();
			if(qryRslt==null||qryRslt.isEmpty()){
				return rsltLst;
			}
			int rsLen = qryRslt.size();
			Object[] row;
			for(int i = 0;i<rsLen ;i++){
				row = (Object[])qryRslt.get(i);
				rsMap = new HashMap();
				// value_1, value_5 and value_15 become count, count1 and count2, and a SQL null
				// becomes the text null.
				String count = String.valueOf(row[2]);
				String count1 = String.valueOf(row[3]);
				String count2 = String.valueOf(row[4]);
				// time_ in yyyyMMddHHmmss form is shown as yyyy-MM-dd HH:mm, which drops the
				// seconds.
				String timeStr = DateUtil.dateStringParse(String.valueOf(row[1]), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm");
				rsMap.put("timeStr", timeStr);
				rsMap.put("count", count);
				rsMap.put("count1", count1);
				rsMap.put("count2", count2);
				
				rsltLst.add(rsMap);
			}
		}catch(Exception e){
			// A failure goes to the caller, so no partial list is returned as a whole one.
			throw new RuntimeException(e);
		}
		return rsltLst;
	}
	@Override
	public String findAllMonitorLogLoadaverage(String id) {
		// Descending time_ makes the first row the newest sample for the id.
		String sql = " select value_1,value_5,value_15 from monitor_log_loadaverage where id_ = ?0 order by time_ desc ";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, id);
		List list = query.getResultList();
		if(list != null && list.size()>0){
			Object[] row = (Object[])list.get(0);
			// Values 0.5, 0.3 and 0.2 come back as 0.5;0.3;0.2, and with no rows an empty string
			// is returned.
			return row[0]+";"+row[1]+";"+row[2];
		}
		return "";
	}
}
