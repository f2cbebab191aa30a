/*
 * Reads threshold alarm records from native SQL. findAllMonitorN filters the history by optional
 * time, ip and indicator and turns each row into a map with the keys "timeStr" and "count".
 * findMonitorNewInfo joins the mapping, server and indicator tables to the newest alarm for one ip
 * and indicator. getThresholdType reads an indicator's threshold type. All queries run on the
 * injected EntityManager; setDataSource also builds a JdbcTemplate from the "dataSource" bean.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.monitor.SysMonitorN;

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
public class SysMonitorNDaoImpl extends DaoSupport<SysMonitorN> implements SysMonitorNDao {

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	private JdbcTemplate jdbcTemplate;

	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * 门限报警历史详情信息
	 */
	@Override
	public List findAllMonitorN(String startTime, String endTime, String ip, String indicator) {
		StringBuffer sb = new StringBuffer();
		List rsltLst = new ArrayList();
		// substr(create_time,1,16) keeps the first 16 characters of create_time in each returned
		// row.
		sb.append("select value_thr,substr(create_time,1,16) as create_time from sys_monitor_n where 1=1");
		List<String> params = new ArrayList<String>();

		// Each filter is added only when its argument is non-blank, and its value goes into params
		// right away, so the n-th value always meets the n-th "?".
		if (StringUtils.isNotBlank(startTime)) {
			// The time bounds are compared with create_time as given, so they must share its
			// format.
			sb.append(" and create_time >= ?");
			params.add(startTime);
		}
		if (StringUtils.isNotBlank(endTime)) {
			sb.append(" and create_time <= ?");
			params.add(endTime);
		}
		if (StringUtils.isNotBlank(ip)) {
			sb.append(" and ip_ = ?");
			params.add(ip);
		}
		if (StringUtils.isNotBlank(indicator)) {
			sb.append(" and indicator_ = ?");
			params.add(indicator);
		}
		sb.append(" order by create_time desc ");
		// A failure is passed on to the caller, never returned as an empty or partly filled list.
		try {
			Query query = em.createNativeQuery(sb.toString());
			for (int i = 0; i < params.size(); i++) {
				// Positions start at 1, matching the order in which the filters were appended.
				query.setParameter((i + 1), params.get(i));
			}
			Map rsMap = null;
			List qryRslt = query.getResultList();
			if (qryRslt != null && !qryRslt.isEmpty()) {
				int rsLen = qryRslt.size();
				for (int i = 0; i < rsLen; i++) {
					// Each row has two columns, value_thr and the cut-down create_time, so the
					// query returns Object[] rows.
					Object[] row = (Object[]) qryRslt.get(i);
					rsMap = new HashMap();
					// String.valueOf turns a null value_thr into the text "null" and not a Java
					// null.
					String count = String.valueOf(row[0]);
					String timeStr = String.valueOf(row[1]);
					rsMap.put("timeStr", timeStr);
					rsMap.put("count", count);
					rsltLst.add(rsMap);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rsltLst;
	}

	/**
	 * 门限报警详情信息
	 */
	@Override
	public List findMonitorNewInfo(String ip, String indicator) {
		StringBuffer sb = new StringBuffer();
		// The inner query finds MAX(CREATE_TIME) for each ip and indicator and joins back to
		// sys_monitor_n, so only the newest reading is attached.
		sb.append(" SELECT smnm.ip_,smnm.threshold_,smnm.remark_,smni.indicator_cn,smni.operator,smni.threshold_ref,smnn.value_thr,smnm.level_,smni.threshold_type," + "smnm.indicator_,smnn.CREATE_TIME,smnn.NEXT_TIME,smni.CYCLE_,smni.CYCLE_LEVEL,smnn.EXCEPTION_ ");
		sb.append(" FROM sys_monitor_n_mapping smnm LEFT JOIN sys_monitor_n_server smns ON smnm.ip_ = smns.ip_ ");
		sb.append(" LEFT JOIN sys_monitor_n_indicator smni ON smnm.indicator_ = smni.indicator_ LEFT JOIN ");
		sb.append(" (select s.ip_,s.indicator_,sn.value_thr,sn.EXCEPTION_,sn.CREATE_TIME,sn.NEXT_TIME from (SELECT MAX(CREATE_TIME) as CREATE_TIME,IP_,INDICATOR_ from sys_monitor_n GROUP BY ip_,INDICATOR_) s ");
		sb.append(" left join sys_monitor_n sn on (s.ip_ = sn.ip_ and s.indicator_ = sn.indicator_ and s.create_time = sn.create_time)) smnn ");
		// Every join is a left join, so a mapping with no reading yet still comes back, with nulls
		// in the reading columns.
		sb.append(" on (smnm.ip_ = smnn.ip_ and smnm.INDICATOR_ = smnn.INDICATOR_) where 1=1  and smnm.ip_ = ?0 and smnm.indicator_ = ?1");

		Query query = this.getEm().createNativeQuery(sb.toString());
		// The values fill ?0 and ?1 in order: ip first, then indicator.
		query.setParameter(0, ip);
		query.setParameter(1, indicator);
		return query.getResultList();
	}

	/**
	 * 通过指标获取门限类型
	 */
	@Override
	public List getThresholdType(String indicator) {
		// Returns a list that is empty when the indicator is unknown, not null or an exception.
		String sql = "select threshold_type from sys_monitor_n_indicator where indicator_ = ?0";
		Query query = this.getEm().createNativeQuery(sql);
		query.setParameter(0, indicator);
		return query.getResultList();
	}
}
