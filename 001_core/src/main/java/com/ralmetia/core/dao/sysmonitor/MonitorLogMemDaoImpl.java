/*
 * Reads samples from monitor_log_mem with native SQL in two ways. One returns a time-ordered
 * series of maps for an optional id and time window. The other returns the newest value as a
 * percentage string. The series uses the em field, and the percentage lookup uses getEm() from
 * DaoSupport.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmonitor.MonitorLogMem;

import java.text.DecimalFormat;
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
public class MonitorLogMemDaoImpl extends DaoSupport<MonitorLogMem> implements MonitorLogMemDao {
	@PersistenceContext(unitName="defaultPU")
    public EntityManager em;
	private JdbcTemplate jdbcTemplate;  
	@Resource(name = "dataSource")  
	public void setDataSource(DataSource dataSource) {  
		this.jdbcTemplate = new JdbcTemplate(dataSource);  
	} 
	public List findAllMonitorLogMem(String id,String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		// The 1=1 lets each optional filter be appended with and, and blank arguments add no
		// filter.
		sb.append(" select id_,time_,value_,remark_ from monitor_log_mem where 1=1 "); 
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
				// Ordinals start at 1 and follow the append order of params, matching the ?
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
				// row[2] is value_, stored under count, and a SQL null becomes the text null.
				String count = String.valueOf(row[2]);
				// Reformats yyyyMMddHHmmss into yyyy-MM-dd HH:mm for display.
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
	public String getValueByServerId(String id) {
		// Descending time_ puts the newest sample first, and only that row is read.
		String sql = " select value_ from monitor_log_mem where id_ = ?0 order by time_ desc ";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, id);
		List list = query.getResultList();
		if(list != null && list.size()>0){
			String value = list.get(0).toString();
			DecimalFormat df   =new   DecimalFormat("0.00");  
			// value_ must parse as a double and is scaled by 100, so 0.4567 becomes 45.67 and the
			// method returns 45.67%.
			String v = df.format(Double.parseDouble(value)*100);
			return v +"%";
		}
		// An id with no samples yields an empty string.
		return "";
	}
}
