/*
 * Records and reads notification view logs in SYS_NOTIFICATION_LOG. Inserts go through a
 * JdbcTemplate batch on the injected data source, and reads are native queries on the inherited
 * entity manager.
 */
package com.ralmetia.core.dao.notification;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.notification.NotificationLog;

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
public class NotificationLogDaoImpl extends DaoSupport<NotificationLog> implements NotificationLogDao {

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;
	private JdbcTemplate jdbcTemplate;

	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Writes one log row per entry in nocIds, each with a new RandomGUID id and the same user,
	 * time and address. Every value is tagged "string", in INSERT column order.
	 */
	public void saveNocLog(String[] nocIds, String viewUser, String viewTime, String viewIpAddress) {
		String sql = "INSERT INTO SYS_NOTIFICATION_LOG(ID_,NOTIFICATION_ID,VIEW_USERID,VIEW_TIME,VIEW_IPADDRESS) VALUES(?,?,?,?,?)";
		List<String[][]> params = new ArrayList<String[][]>();
		for (String nocId : nocIds) {
			RandomGUID guid = new RandomGUID();
			String tid = guid.getUUID32();
			String[][] p = { { "string", tid }, { "string", nocId }, { "string", viewUser }, { "string", viewTime }, { "string", viewIpAddress } };
			params.add(p);
		}
		MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(params);
		jdbcTemplate.batchUpdate(sql, setter);
	}

	public List queryAllReadNotifications(String userId) {
		String sql = "select distinct notification_id from sys_notification_log where view_userid = ?";
		// The plain ? is bound at position 1.
		return getEm().createNativeQuery(sql).setParameter(1, userId).getResultList();
	}

	/**
	 * Pairs each view log with its viewer's username and full name. The inner join drops logs
	 * whose view_userid has no SYS_USER row.
	 */
	public List queryLogsByNotificationId(String notificationId) {
		String sql = "select u.username,u.fullname,nl.view_time,nl.view_ipaddress from sys_notification_log nl,sys_user u where nl.notification_id = ?0 and u.id_ = nl.view_userid";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, notificationId);
		return query.getResultList();
	}
}
