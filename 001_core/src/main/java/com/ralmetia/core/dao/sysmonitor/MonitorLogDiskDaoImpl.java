/*
 * Reads monitor_log_disk in two ways. The history query returns rows oldest first, each as
 * "timeStr" and "count" strings. The latest lookup turns the newest value_ into a percentage
 * string. The history query uses the em field with 1-based placeholders; the latest lookup uses
 * getEm() with ?0.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDisk;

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
public class MonitorLogDiskDaoImpl extends DaoSupport<MonitorLogDisk> implements MonitorLogDiskDao {
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;
	private JdbcTemplate jdbcTemplate;
	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
	
	//查询磁盘信息
	@Override
	public List findAllMonitorLogDisk(String id, String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		// disk_home is selected as row[4] but not copied into the map. Rows for several disks at
		// one time therefore become separate entries that cannot be told apart.
		sb.append(" select id_,time_,value_,remark_,disk_home from monitor_log_disk where 1=1 ");
		List<String> params = new ArrayList<>();//设置查询参数
		if(StringUtils.isNotBlank(id)){
			sb.append(" and id_ = ?");
			params.add(id);
		}
		// Both time bounds are inclusive, and each is bound only when not blank.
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
				query.setParameter((i+1), params.get(i));
			}
			Map rsMap = null;
			List qryRslt = query.getResultList();
			if(qryRslt!=null && !qryRslt.isEmpty()){
				int rsLen = qryRslt.size();
				for(int i=0;i<rsLen;i++){
					Object[] row = (Object[])qryRslt.get(i);
					rsMap = new HashMap();
					
					// row[2] is value_, kept unscaled. row[1] is time_, reformatted from
					// yyyyMMddHHmmss to yyyy-MM-dd HH:mm.
					String count = String.valueOf(row[2]);
					String timeStr = DateUtil.dateStringParse(String.valueOf(row[1]),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm");
					rsMap.put("timeStr",timeStr);
					rsMap.put("count",count);
					rsltLst.add(rsMap);
				}
			}
		} catch (Exception e) {
			// Any failure is wrapped in RuntimeException; no rows returns an empty list.
			throw new RuntimeException(e);
		}
		return rsltLst;
	}

	//根据主键id获取最新的磁盘使用率
	@Override
	public String getValueByServerId(String id) {
		// Newest first, so list.get(0) below is the latest reading; all matching rows are still
		// fetched.
		String sql = " select value_ from monitor_log_disk where id_ = ?0 order by time_ desc ";
		Query query = this.getEm().createNativeQuery(sql);
		query.setParameter(0, id);
		List list = query.getResultList();
		
		if(list != null && list.size() > 0){
			String value = list.get(0).toString();
			DecimalFormat df = new DecimalFormat("0.00");
			// value_ is treated as a fraction. For example, 0.8 becomes 80.00 and returns
			// "80.00%". The result has two decimals, rounded half-even, using the default locale's
			// separator. A non-numeric value throws NumberFormatException.
			String v = df.format(Double.parseDouble(value)*100);
			return v + "%";
		}
		// No readings gives an empty string, with no percent sign.
		return "";
	}
	
}
