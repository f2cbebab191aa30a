/*
 * Reads and deletes rows of sys_monitor_n_indicator. The name lookup and the full listing use
 * native JPA queries on em. drop runs a JDBC batch delete through the JdbcTemplate that
 * setDataSource builds from the "dataSource" bean.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.core.entity.monitor.SysMonitorNIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SysMonitorNIndicatorDaoImpl extends DaoSupport<SysMonitorNIndicator> implements SysMonitorNIndicatorDao {
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	private JdbcTemplate jdbcTemplate;

	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {

		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * 通过指标ID,获取指标名称
	 */
	@Override
	public String getIndicatorCn(String indicator) {
		String sql = "select indicator_cn from sys_monitor_n_indicator where indicator_ = ?0";
		Query query = this.getEm().createNativeQuery(sql);
		query.setParameter(0, indicator);
		List list = query.getResultList();
		// An indicator with no row gives "", and when several rows match, only the first is used.
		String indicatorCn = "";
		if (list != null && list.size() > 0) {
			indicatorCn = list.get(0).toString();
		}
		return indicatorCn;
	}

	@Override
	public void drop(String indicators) {
		String sql = "delete from sys_monitor_n_indicator where indicator_ = ?";
		List dbParams = new ArrayList();
		// Each comma-separated code becomes one batch entry, e.g. "cpu,mem" runs the delete twice;
		// a blank input still yields one entry holding "".
		for (String o : indicators.split(",")) {
			// Each entry is a one-parameter row, type tag "string" and value, in the shape given
			// to MyBatchPreparedStatementSetter.
			String[][] p = { { "string", o } };
			dbParams.add(p);
		}
		MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);
		this.jdbcTemplate.batchUpdate(sql, setter);
	}

	@Override
	public List getAllIndicator() {
		// Rows are Object[] holding indicator_, indicator_cn, threshold_ref and sigar_ref, in that
		// order.
		String sql = "select indicator_,indicator_cn,threshold_ref,sigar_ref from sys_monitor_n_indicator where 1=1 ";
		return em.createNativeQuery(sql).getResultList();
	}
}
