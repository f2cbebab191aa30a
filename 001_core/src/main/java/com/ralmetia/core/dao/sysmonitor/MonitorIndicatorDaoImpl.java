/*
 * Data access for monitor_indicator threshold settings, plus a name lookup in monitor_resource.
 * Deletes run as a JDBC batch through a JdbcTemplate built from the injected data source. The
 * update and both queries run as native SQL through the EntityManager returned by getEm(). drop
 * therefore needs setDataSource to have run first.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.core.entity.sysmonitor.MonitorIndicator;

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
public class MonitorIndicatorDaoImpl extends DaoSupport<MonitorIndicator> implements MonitorIndicatorDao{
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em ;
	/**
	 * Null until the container calls setDataSource; in this class only drop uses it.
	 */
	private JdbcTemplate jdbcTemplate;
	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
	@Override
	//根据ID删除告警指标
	public void drop(String ids) {
		String sql = "delete from monitor_indicator where id_ = ?";
		List dbParams = new ArrayList();
		// Each comma-separated piece becomes one batch entry of the form {{"string", id}}, so
		// "a,b,c" runs the delete three times in one batch. A null ids throws
		// NullPointerException. Trailing empty pieces are dropped by String.split, but inner ones
		// are kept, so "a,,b" also deletes where id_ is the empty string.
		for(String id : ids.split(",")){
			String[][] param = { { "string", id } };
			dbParams.add(param);
		}
		MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);
		jdbcTemplate.batchUpdate(sql, setter);
	}
	//修改告警指标配置内容
	@Override
	public void updateMonitorIndicator(MonitorIndicator monitorIndicator) {
		// ?0 to ?5 match setParameter indexes 0 to 5; all five columns are written even when a
		// getter returns null.
		String sql = "update monitor_indicator set operator_ = ?0,threshold_ref_1 =?1,threshold_ref_2 = ?2,threshold_ref_3 = ?3, threshold_ref_4 = ?4 where id_ = ?5 ";
		Query query = this.getEm().createNativeQuery(sql);
		query.setParameter(0, monitorIndicator.getOperator());
		query.setParameter(1, monitorIndicator.getThresholdRef1());
		query.setParameter(2, monitorIndicator.getThresholdRef2());
		query.setParameter(3, monitorIndicator.getThresholdRef3());
		query.setParameter(4, monitorIndicator.getThresholdRef4());
		query.setParameter(5, monitorIndicator.getId());
		query.executeUpdate();
	}
	//查询资源告警阈值
	@Override
	public List getAllMonitorIndicator() {
		// Rows come back as Object[] in this column order: id_, sub_type, the four threshold_ref
		// columns, then type_. Callers depend on that order.
		String sql = " select id_,sub_type,threshold_ref_1,threshold_ref_2,threshold_ref_3,threshold_ref_4,type_ from monitor_indicator ";
		Query query = this.getEm().createNativeQuery(sql);
		return query.getResultList();
	}
	@Override
	public String getNameById(String id) {
		String sql = "select name_ from monitor_resource where id_ = ?0";
		Query query = this.getEm().createNativeQuery(sql);
		query.setParameter(0, id);
		List list = query.getResultList();
		// The empty-string default means a missing resource returns "" rather than null; if
		// several rows match, the first is used.
		String serverName = "";
		if(list != null && list.size() > 0){
			serverName = list.get(0).toString();
		}
		return serverName;
	}
}
