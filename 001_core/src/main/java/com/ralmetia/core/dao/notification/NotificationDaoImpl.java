/*
 * Reads and writes notifications in SYS_NOTIFICATION, the rows that target them in
 * SYS_NOTIFICATION_REL, and per-user deletion marks. Most of this runs as native SQL on the
 * inherited entity manager. Lists of ids are expanded into numbered positional placeholders (?0,
 * ?1, ...) and bound in the same order, so the SQL text and the binding loop must stay in step.
 * Relation rows are inserted through a JdbcTemplate batch built on the injected data source. Time
 * filters compare columns with the current datetime string from DateUtil.
 */
package com.ralmetia.core.dao.notification;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.notification.Notification;
import com.ralmetia.core.entity.notification.NotificationRel;
import com.ralmetia.core.entity.sysmng.XConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class NotificationDaoImpl extends DaoSupport<Notification> implements NotificationDao {

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;
	/**
	 * Created in setDataSource and used only by the relation batch insert in
	 * updateNotificationBySql.
	 */
	private JdbcTemplate jdbcTemplate;

	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@SuppressWarnings("unchecked")
	public Page queryAll(int start, int pageSize) {
		// Newest publish time comes first, and ID_ breaks ties, so pages keep a fixed order when
		// several rows share a publish time.
		String sql = "SELECT ID_,TITLE_,TYPE_,PUBLISH_TIME,EFFECT_STARTTIME,EFFECT_ENDTIME,STATUS_,LEVEL_ FROM SYS_NOTIFICATION ORDER BY PUBLISH_TIME DESC,ID_";
		return this.pagedSQLQuery(sql, start, pageSize);
	}

	@SuppressWarnings("unchecked")
	public Page searchNotifications(String keyWords, String startTime, String endTime, String type, int start, int pageSize) {
		// The constant 1=1 lets every optional clause start with "and", whichever filters apply.
		String sql = "SELECT ID_,TITLE_,TYPE_,PUBLISH_TIME,EFFECT_STARTTIME,EFFECT_ENDTIME,STATUS_,LEVEL_ FROM SYS_NOTIFICATION where 1=1 ";
		List<Object> params = new ArrayList<Object>();
		if (keyWords != null && keyWords.length() > 0) {
			sql += " and title_ like ? ";
			params.add("%" + keyWords + "%");
		}
		// The range is applied only when both ends are given, so a single bound is ignored. Both
		// bounds are inclusive.
		if (startTime != null && endTime != null && startTime.length() > 0 && endTime.length() > 0) {
			sql += " and PUBLISH_TIME >=? and PUBLISH_TIME <=? ";
			params.add(startTime);
			params.add(endTime);
		}
		// The select-all combo value means no type filter.
		if (type != null && type.length() > 0 && !type.equals(XConstants.COMBOX_SELECT_ALL)) {
			sql += " and type_ = ?";
			params.add(type);
		}
		sql += " order by PUBLISH_TIME DESC,id_";
		return this.pagedSQLQuery(sql, start, pageSize, params.toArray());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void removeByIds(List ids) {
		StringBuffer idsStr = new StringBuffer();
		idsStr.append('?').append(0);
		for (int i = 1; i < ids.size(); i++) {
			idsStr.append(',').append('?').append(i);
		}
		String sql = "delete from sys_Notification where id_ in(" + idsStr + ")";
		String sql2 = "delete from SYS_NOTIFICATION_REL where NOTIFICATION_ID in(" + idsStr + ")";
		Query query = getEm().createNativeQuery(sql);
		Query query2 = getEm().createNativeQuery(sql2);
		for (int i = 0; i < ids.size(); i++) {
			query.setParameter(i, ids.get(i));
			query2.setParameter(i, ids.get(i));
		}
		// Relation rows are deleted before the notification rows they point to.
		query2.executeUpdate();
		query.executeUpdate();
	}

	/**
	 * The notification is not deleted. A mark row with a fresh RandomGUID id is inserted instead,
	 * and queryNotificationsByRelIds reads these marks to hide a user's deleted notifications or
	 * to list only them.
	 */
	public void userRemoveNotification(String userId, String notificationId) {
		RandomGUID guid = new RandomGUID();
		String uuid = guid.getUUID32();
		String sql = "insert into sys_usernotification_deleted (id_,user_id,notification_id) values(?0,?1,?2)";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, uuid);
		query.setParameter(1, userId);
		query.setParameter(2, notificationId);
		query.executeUpdate();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getAllValidNotification() {
		String currentDate = DateUtil.getCurrentDatetime();
		String sql = "SELECT ID_,TITLE_,TYPE_,EFFECT_STARTTIME,EFFECT_ENDTIME,ISTOP FROM SYS_NOTIFICATION WHERE EFFECT_ENDTIME > '" + currentDate + "' AND STATUS_ ='1'";
		return getEm().createNativeQuery(sql).getResultList();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getUserNotification(String userid, ArrayList<String> relIds) {
		String currentDate = DateUtil.getCurrentDatetime();
		StringBuffer condition = new StringBuffer();
		// This builds "?0,?1,...," and then drops the trailing comma. relIds must be non-empty,
		// because on an empty buffer deleteCharAt(-1) throws.
		for (int i = 0; i < relIds.size(); i++) {
			condition.append('?').append(i).append(',');
		}
		condition.deleteCharAt(condition.length() - 1);
		// 查询关联角色/用户/部门且尚未被浏览过的有效通告id
		String sql = "SELECT NOTIFICATION_ID FROM SYS_NOTIFICATION_REL R LEFT JOIN SYS_NOTIFICATION N ON R.NOTIFICATION_ID = N.ID_";
		sql += " WHERE R.REL_ID IN (" + condition.toString() + ") AND R.NOTIFICATION_ID NOT IN (SELECT NOTIFICATION_ID FROM  ";
		sql += " SYS_NOTIFICATION_LOG GROUP BY NOTIFICATION_ID) AND  EFFECT_ENDTIME > '" + currentDate + "' GROUP BY NOTIFICATION_ID";
		Query query = getEm().createNativeQuery(sql);
		for (int i = 0; i < relIds.size(); i++) {
			query.setParameter(i, relIds.get(i));
		}
		return query.getResultList();
	}

	public void updateNotificationBySql(Notification n, boolean withRel) {
		// Only the editable columns are updated; publish time and status are left as they are.
		// With withRel set, all relation rows are replaced: the delete goes through the entity
		// manager and the inserts through the JdbcTemplate batch.
		String sql1 = "UPDATE SYS_NOTIFICATION SET TITLE_ = ?0,TYPE_=?1,CONTENT_ = ?2,EFFECT_STARTTIME = ?3,EFFECT_ENDTIME = ?4,FILE_ = ?5,FILE_REAL = ?6,ISTOP = ?7,LEVEL_ = ?8 WHERE ID_=?9";
		Query query = getEm().createNativeQuery(sql1);
		query.setParameter(0, n.getTitle());
		query.setParameter(1, n.getType());
		query.setParameter(2, n.getContent());
		query.setParameter(3, n.getEffectStartTime());
		query.setParameter(4, n.getEffectEndTime());
		query.setParameter(5, n.getFile());
		query.setParameter(6, n.getFileReal());
		query.setParameter(7, n.getIsTop());
		query.setParameter(8, n.getLevel());
		query.setParameter(9, n.getId());
		query.executeUpdate();

		if (withRel) {
			// 先删除后插入
			String sql2 = "DELETE FROM SYS_NOTIFICATION_REL WHERE NOTIFICATION_ID = ?0";
			this.getEm().createNativeQuery(sql2).setParameter(0, n.getId()).executeUpdate();

			String sql3 = "INSERT INTO SYS_NOTIFICATION_REL (ID_,NOTIFICATION_ID,REL_ID,REL_TYPE) VALUES (?,?,?,?)";
			List<String[][]> params = new ArrayList<String[][]>();
			for (NotificationRel nr : n.getRels()) {
				// Each parameter is a type tag "string" paired with its value, given in INSERT
				// column order. Every relation row gets a new RandomGUID id.
				String[][] p = { { "string", new RandomGUID().getUUID32() }, { "string", n.getId() }, { "string", nr.getRelId() }, { "string", nr.getRelType() } };
				params.add(p);
			}
			MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(params);
			jdbcTemplate.batchUpdate(sql3, setter);
		}
	}

	/**
	 * Status sits at ?0 and ids[i] at ?(i+1), so ids [a,b] give in(?1,?2). ids must be non-empty,
	 * because ?1 is always written but is bound only inside the loop.
	 */
	public void updateStatus(String[] ids, String status) {
		// ?0 为状态，?1 起为通告id
		String sql = "update sys_Notification set STATUS_ = ?0 where id_ in(";
		sql += "?1";
		for (int i = 1; i < ids.length; i++) {
			sql += ",?" + (i + 1);
		}
		sql += ")";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, status);
		for (int i = 0; i < ids.length; i++) {
			query.setParameter(i + 1, ids[i]);
		}
		query.executeUpdate();
	}

	/**
	 * This is the JPQL form: it loads Notification entities whose effectEndTime is later than now.
	 * ids must be non-empty for the same deleteCharAt reason as in getUserNotification.
	 */
	public List<Notification> findNotificationByIds(String[] ids) {
		String currentDate = DateUtil.getCurrentDatetime();

		StringBuffer condition = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			condition.append('?').append(i).append(',');
		}
		condition.deleteCharAt(condition.length() - 1);

		String hql = "from Notification n where n.id in (" + condition.toString() + ") and n.effectEndTime >'" + currentDate + "'";
		TypedQuery<Notification> query = getEm().createQuery(hql, Notification.class);
		for (int i = 0, length = ids.length; i < length; i++) {
			query.setParameter(i, ids[i]);
		}

		return query.getResultList();
	}

	/**
	 * Returns [rel_id, rel_type] pairs for one notification.
	 */
	public List queryRefIdsAndType(String id) {
		String sql = "select nr.rel_id,nr.rel_type from sys_notification_rel nr where nr.notification_id = ?0";
		return getEm().createNativeQuery(sql).setParameter(0, id).getResultList();
	}

	@SuppressWarnings("rawtypes")
	public List queryRefInfoByType(String id, int type) {
		String sql = "";
		switch (type) {
			case 0:
				sql = "SELECT D.ID_,D.DESC_,D.NAME_,D.NAME_CN,D.ORDER_,D.PARENT_ID FROM SYS_NOTIFICATION_REL NR INNER JOIN SYS_DEPARTMENT D ON (NR.REL_ID = D.ID_) "
					+ "WHERE NR.REL_TYPE = 'D' AND NR.NOTIFICATION_ID = ?0";
				break;
			case 1:
				sql = "SELECT R.ID_,R.NAME_CN,R.DESCRIPTION_ FROM SYS_NOTIFICATION_REL NR INNER JOIN SYS_ROLE R ON (NR.REL_ID = R.ID_) "
					+ "WHERE NR.REL_TYPE = 'R' AND NR.NOTIFICATION_ID = ?0";
				break;
			case 2:
				sql = "SELECT U.ID_,U.FULLNAME FROM SYS_NOTIFICATION_REL NR INNER JOIN SYS_USER U ON (NR.REL_ID = U.ID_) "
					+ "WHERE NR.REL_TYPE = 'U' AND NR.NOTIFICATION_ID = ?0";
				break;
		}
		return getEm().createNativeQuery(sql).setParameter(0, id).getResultList();
	}

	/**
	 * Returns status-'1' notifications that have already started and are targeted at any of ids,
	 * narrowed by flag and an optional title keyword, newest first. Each ?N is numbered from the
	 * current params size, so indexes match whichever clauses are present. For example, ids
	 * [r1,r2], exceptIds [n9], flag "read" and keyWords "x" give REL_ID in(?0,?1), ID_ in(?2),
	 * user_id = ?3 and TITLE_ like ?4, with params [r1,r2,n9,userId,%x%].
	 */
	public List queryNotificationsByRelIds(List ids, List exceptIds, String userId, String keyWords, String flag) {
		String nowStr = new SimpleDateFormat(DateUtil.fullPattern).format(new Date());
		// ?N 依次编号, 值按同一顺序放入 params; 列表为空时写 '', 与任何 id 都不匹配
		List<Object> params = new ArrayList<Object>();
		StringBuffer idsStr = new StringBuffer();
		StringBuffer exceptIdsStr = new StringBuffer();
		if (ids != null && ids.size() > 0) {
			idsStr.append('?').append(params.size());
			params.add(ids.get(0));
			for (int i = 1; i < ids.size(); i++) {
				idsStr.append(",?").append(params.size());
				params.add(ids.get(i));
			}
		}
		if (exceptIds != null && exceptIds.size() > 0) {
			exceptIdsStr.append('?').append(params.size());
			params.add(exceptIds.get(0));
			for (int i = 1; i < exceptIds.size(); i++) {
				exceptIdsStr.append(",?").append(params.size());
				params.add(exceptIds.get(i));
			}
		}
		String sql = "select ID_ ,TITLE_,TYPE_,PUBLISH_TIME,LEVEL_ from sys_notification where ID_ in (select NOTIFICATION_ID from sys_notification_rel where REL_ID in(" + (idsStr.length() > 0 ? idsStr : "''") + ") ";
		sql += " group by NOTIFICATION_ID) ";
		// 仅查询该用户已删除的通告
		if (flag.equals("delete")) {
			sql += " and ID_ in(SELECT distinct notification_id FROM sys_usernotification_deleted where user_id = ?" + params.size() + ") ";
			params.add(userId);
		} else if (flag.equals("all")) {
			// 剔除他自己删除的
			sql += " and ID_ not in(SELECT distinct notification_id FROM sys_usernotification_deleted where user_id = ?" + params.size() + ") ";
			params.add(userId);
		} else if (flag.equals("read")) {
			sql += "and ID_ in(" + (exceptIdsStr.length() > 0 ? exceptIdsStr : "''") + ")";
			// 剔除删除的
			sql += " and ID_ not in(SELECT distinct notification_id FROM sys_usernotification_deleted where user_id = ?" + params.size() + ") ";
			params.add(userId);
		} else if (flag.equals("unRead")) {
			// The exclusion is skipped when exceptIds is empty, so every targeted notification
			// remains.
			if (exceptIdsStr.length() > 0) {
				sql += "and ID_ not in(" + exceptIdsStr + ")";
			}
			// 剔除删除的
			sql += " and ID_ not in(SELECT distinct notification_id FROM sys_usernotification_deleted where user_id = ?" + params.size() + ") ";
			params.add(userId);
		}

		boolean hasKeyWords = keyWords != null && keyWords.length() > 0;
		if (hasKeyWords) {
			sql += " and TITLE_ like ?" + params.size() + " ";
			params.add("%" + keyWords + "%");
		}

		// The end time is not checked here, only status and start.
		sql += " and STATUS_ ='1' and EFFECT_STARTTIME < '" + nowStr + "'";
		sql += " order by PUBLISH_TIME DESC,ID_";
		Query query = getEm().createNativeQuery(sql);
		for (int i = 0; i < params.size(); i++) {
			query.setParameter(i, params.get(i));
		}
		return query.getResultList();
	}

	/**
	 * Returns FILE_REAL for each matching id. For null or empty ids the list becomes IN (''), so
	 * no placeholder exists and nothing is bound.
	 */
	public List queryAttachmentByIds(String[] ids) {
		StringBuffer idsStr = new StringBuffer();
		if (ids != null && ids.length > 0) {
			idsStr.append("?0");
			for (int i = 1; i < ids.length; i++) {
				idsStr.append(",?").append(i);
			}
		} else {
			idsStr.append("''");
		}
		String sql = "SELECT FILE_REAL FROM SYS_NOTIFICATION WHERE ID_ IN (" + idsStr + ")";
		Query query = getEm().createNativeQuery(sql);
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				query.setParameter(i, ids[i]);
			}
		}
		return query.getResultList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Object> queryGlobalNotify(int n) {
		String sql = "SELECT ID_,CONTENT_,EFFECT_ENDTIME,EFFECT_STARTTIME,FILE_,FILE_REAL,ISTOP,LEVEL_,PUBLISH_TIME,STATUS_,TITLE_,TYPE_ FROM SYS_NOTIFICATION WHERE TYPE_ = '04' AND STATUS_ = '1' AND  EFFECT_STARTTIME <=? AND EFFECT_ENDTIME>=? ORDER BY EFFECT_STARTTIME DESC";
		String t = DateUtil.getCurrentDatetime();
		Query q = getEm().createNativeQuery(sql).setParameter(1, t).setParameter(2, t);
		// Together with setMaxResults(n), this keeps only the first n rows of the ordered result.
		q.setFirstResult(0);
		q.setMaxResults(n);
		return q.getResultList();
	}

	@Override
	public List<Notification> queryGlobalNotifyH(int n) {
		String hql = "from Notification where type = '04' and status = '1' and effectStartTime<? and effectEndTime>? order by effectStartTime desc";
		String t = DateUtil.getCurrentDatetime();
		Query q = getEm().createQuery(hql).setParameter(1, t).setParameter(2, t);
		q.setFirstResult(0);
		q.setMaxResults(n);
		return q.getResultList();
	}
}
