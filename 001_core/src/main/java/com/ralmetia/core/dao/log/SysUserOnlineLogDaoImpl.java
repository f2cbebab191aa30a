/*
 * Reads user online-time logs with native SQL, both for table views and for chart data.
 * qryOnlineLogs builds a select block, a where block and an order block from the user list, the
 * time type and a string time range. It collects bind values in a list in the same order as their
 * placeholders, then returns either the full result or one page. qryTopOnlineLogs builds rows
 * whose label column is aliased xvalue and always returns the full result. That method, and
 * qryOnlineLogs when isAll is true, run through qryAll, which binds values by 1-based position on
 * the injected em.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;
import com.ralmetia.core.entity.log.SysUserOnlineLogD;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class SysUserOnlineLogDaoImpl extends DaoSupport<SysUserOnlineLogD> implements SysUserOnlineLogDao {

	/**
	 * Injected from the "defaultPU" persistence unit; qryAll runs its native queries on it and
	 * getEm hands it out.
	 */
	@PersistenceContext(unitName = "defaultPU")
	protected EntityManager em;

	private Logger log = LoggerFactory.getLogger(getClass());

	private static final String TOP_NUM = "21";

	/**
	 * Picks one of three query shapes: detail sessions for a single user, per-period rows from
	 * SYS_USER_ONLINE_LOG_D, or per-user totals over all periods. Every "?" added to whereBlock
	 * must get a value appended to paramList at the same moment, because binding is purely
	 * positional.
	 */
	@Override
	public Page qryOnlineLogs(List<String> usernames, String timeType, String sTime, String eTime, int start, int limit, Boolean isAll) {
		log.info("usernames : {} , sTime : {} , eTime : {} , start : {}, limit : {}", usernames, sTime, eTime, start, limit);

		List<Object> paramList = new ArrayList<Object>();
		Page page = null;
		String sql = "";
		String selectBlock = "";
		String whereBlock = "";
		String orderBlock = "";

		// Detail rows are used only when exactly one username is given and timeType is "D" in any
		// case; a second user, or any other type, falls through to the statistics branches.
		if (usernames != null && usernames.size() == 1 && StringUtils.equalsIgnoreCase("D", timeType)) { // 只选择一个用户,明细日志
			selectBlock = " select t.id_,t.session_id,t.user_name,u.fullname ,t.client_ip,t.start_time_str,t.end_time_str from SYS_USER_ONLINE_LOG t left join Sys_User u on t.user_name = u.username";
			whereBlock = " where 1=1 ";
			orderBlock = " order  by  t.start_time  desc ,( t.end_time -t.start_time ) desc ";
			// 起始时间不为空且结束时间不为空
			if (StringUtils.isNotBlank(sTime) && StringUtils.isNotBlank(eTime)) {
				// The range is kept only when both ends are non-blank, and it keeps only sessions
				// that start and end inside it, compared as strings.
				whereBlock += " and t.start_time_str >= ?  and t.end_time_str <= ? ";
				paramList.add(sTime);
				paramList.add(eTime);
			}
			// 用户名不为空
			if (usernames != null && usernames.size() > 0) {
				// StringUtils.repeat(" ? ", ",", n) writes n placeholders joined by commas, e.g.
				// two users give "in (  ? , ?  )", and addAll appends the two names after any time
				// values.
				whereBlock += " and t.user_name in ( " + StringUtils.repeat(" ? ", ",", usernames.size()) + " ) ";
				paramList.addAll(usernames);
			}
		} else if (usernames != null && usernames.size() != 0 || !StringUtils.equalsIgnoreCase(timeType, "A")) { // 统计日志,按照天或月查询 选择的是日志维度
			selectBlock = " select t.id_,t.time_id ,t.user_name, u.fullname , t.live_time, t.login_count from SYS_USER_ONLINE_LOG_D t left join sys_user u on (t.user_name = u.username) ";
			whereBlock = " where 1=1 ";
			orderBlock = " order by t.time_id  desc,t.live_time desc ";
			// 起始时间不为空且结束时间不为空
			if (StringUtils.isNotBlank(sTime) && StringUtils.isNotBlank(eTime)) {
				// time_id is compared with the raw sTime and eTime strings, so both must use the
				// same format as the stored time_id.
				whereBlock += "and t.time_id >= ?  and t.time_id <= ? ";
				paramList.add(sTime);
				paramList.add(eTime);
			}
			// 用户名不为空
			if (usernames != null && usernames.size() > 0) {
				whereBlock += " and t.user_name in ( " + StringUtils.repeat(" ? ", ",", usernames.size()) + " ) ";
				paramList.addAll(usernames);
			}
		} else { // 统计日志,按照天或月查询 选择的是用户统计维度
			// The all-user total for type "A" ignores sTime and eTime and binds no values, so
			// paramList stays empty.
			selectBlock = "select t.user_name, u.fullname, sum(t.live_time) live_time, sum(t.login_count) login_count " + " from SYS_USER_ONLINE_LOG_D t left join sys_user u on (t.user_name = u.username) ";
			// The group by sits in whereBlock so that, once the blocks are joined, it comes before
			// the order block.
			whereBlock = " where 1 = 1 group by  t.user_name, u.fullname ";
			orderBlock = " order by live_time desc ";
		}

		sql = selectBlock + whereBlock + orderBlock;
		log.info("sql = {}", sql);
		// A null isAll counts as false, so callers get a page unless they pass true.
		if (isAll != null && isAll) {
			page = qryAll(sql, paramList.toArray());
		} else {
			// Paging is left to the inherited pagedSQLQuery with the caller's start and limit and
			// the same positional values.
			page = super.pagedSQLQuery(sql, start, limit, true, paramList.toArray());
		}
		return page;
	}

	/**
	 * 在线统计日志,HighCharts 显示数据
	 */
	@Override
	public Page qryTopOnlineLogs(List<String> usernames, String timeType, String sTime, String eTime) {

		log.info("username : {} , sTime : {} , eTime : {}", usernames, sTime, eTime);

		List<String> paramList = new ArrayList<String>();
		Page page = null;
		String sql = "";

		// The combined checks hold only when the list has exactly one username; an empty or null
		// list, or several names, goes to the else branch.
		if (usernames != null && usernames.size() > 0 && (usernames == null || usernames.size() <= 1)) {
			// 单用户登录时间统计图
			if (usernames != null && usernames.size() == 1) {
				// "A" sums live_time per user and per time_id prefix substr(time_id,0,6), so any
				// sTime and eTime are ignored here.
				if (StringUtils.equalsIgnoreCase(timeType, "A")) {
					// 按月查询
					sql = "select live_time yvalue , user_name ,fullname, mth xvalue from( "
							+ " select  sum(t.live_time) live_time ,t.user_name ,u.fullname ,substr(t.time_id,0,6) mth  from SYS_USER_ONLINE_LOG_D t "
							+ " left join sys_user u on u.username = t.user_name  where 1=1   " + " and   t.user_name in (";
					sql += StringUtils.repeat(" ? ", ",", usernames.size()) + ") ";
					sql += " group by substr(t.time_id,0,6) ,t.user_name , u.fullname order by mth desc , live_time desc ) c where 1=1  ";
					paramList.addAll(usernames);
				} else if (StringUtils.equalsIgnoreCase(timeType, "M") || StringUtils.equalsIgnoreCase(timeType, "X")) {
					// 按天查询
					sql = "select live_time yvalue , user_name ,fullname, mth xvalue from( "
							+ " select  sum(t.live_time) live_time ,t.user_name ,u.fullname ,substr(t.time_id,0,8) mth  from SYS_USER_ONLINE_LOG_D t "
							+ " left join sys_user u on u.username = t.user_name ";
					// "M" and "X" group by the longer substr(time_id,0,8) prefix; the username
					// value is added before the optional range, matching the placeholder order in
					// whereBlock.
					String whereBlock = " where 1=1 and  t.user_name in (" + StringUtils.repeat(" ? ", ",", usernames.size()) + ") ";
					String groupBlock = " group by substr(t.time_id,0,8) ,t.user_name , u.fullname order by mth desc ,  live_time desc ) c where 1=1  ";
					paramList.addAll(usernames);
					// 起始时间不为空且结束时间不为空
					if (StringUtils.isNotBlank(sTime) && StringUtils.isNotBlank(eTime)) {
						whereBlock += "\tand  t.time_id >= ? and t.time_id <= ? ";
						paramList.add(sTime);
						paramList.add(eTime);
					}
					sql += whereBlock + groupBlock;
				} else if (StringUtils.equalsIgnoreCase(timeType, "D")) {
					// 具体日志
					sql = " select live_time yvalue,user_name , fullname , start_time_str xvalue from ( "
							+ "\t  select t.user_name,u.fullname ,( t.end_time -t.start_time )/1000 live_time,t.start_time_str " + "\t  from SYS_USER_ONLINE_LOG t left join Sys_User u on t.user_name = u.username   "// 关联用户表
							+ "\t  where   t.start_time_str >=  ? and t.start_time_str <= ?  " + " and t.user_name in ( ";
					// Type "D" reads single sessions and turns (end_time - start_time)/1000 into
					// live_time, labelled by start_time_str.
					sql += StringUtils.repeat(" ? ", ",", usernames.size()) + " )  ";
					sql += "  order  by  t.start_time  desc ,live_time  desc" + "\t ) c where 1=1  ";
					// The two range values are bound with no blank check and before the username,
					// because their placeholders come first in the text.
					paramList.add(sTime);
					paramList.add(eTime);
					paramList.addAll(usernames);
				}
			}
		} else {
			// 多用户或全部用户登录时间统计图
			if (usernames != null && usernames.size() > 0 && StringUtils.isNotBlank(sTime) && StringUtils.isNotBlank(eTime)) {
				sql = " select  fullname xvalue, live_time yvlaue,user_name username "// 统计结果名
						+ " from ( select sum(t.live_time) live_time, t.user_name ,u.fullname "// 用户登录时长
						+ " from SYS_USER_ONLINE_LOG_D t left join sys_user u on u.username = t.user_name "// 关联用户表,统计日志维度
						+ " where t.time_id >= ? and t.time_id <= ? "// 日期区间条件
						+ " and t.user_name in ( ";
				sql += StringUtils.repeat(" ? ", ",", usernames.size()) + " ) ";
				sql += "  group by t.user_name , u.fullname order by  live_time desc ) c where 1=1  ";
				paramList.add(sTime);
				paramList.add(eTime);
				paramList.addAll(usernames);
			} else if (usernames != null && usernames.size() > 0 && (usernames != null || usernames.size() > 0)) {
				sql = "select  fullname xvalue, live_time yvlaue,user_name username " + " from ( select sum(t.live_time) live_time, t.user_name ,u.fullname "
						+ " from SYS_USER_ONLINE_LOG_D t left join sys_user u on u.username = t.user_name " + " where  t.user_name in ( ";
				sql += StringUtils.repeat(" ? ", ",", usernames.size()) + " ) ";
				sql += " group by t.user_name , u.fullname order by live_time desc ) c where 1=1  ";
				paramList.addAll(usernames);
			} else if ((usernames == null || usernames.size() <= 0) && StringUtils.isNotBlank(sTime) && StringUtils.isNotBlank(eTime)) {
				sql = " select  fullname xvalue, live_time yvlaue,user_name username " + " from ( select sum(t.live_time) live_time, t.user_name ,u.fullname "
						+ " from SYS_USER_ONLINE_LOG_D t left join sys_user u on u.username = t.user_name " + " where t.time_id >= ? and t.time_id <= ? "// 日期相关
						+ "  group by t.user_name , u.fullname order by live_time desc ) c where 1=1  ";
				paramList.add(sTime);
				paramList.add(eTime);
			} else {
				// No users and no complete range: totals over all stored days for every user, with
				// no bound values.
				sql = "select  fullname xvalue, live_time yvlaue,user_name username " + " from ( select sum(t.live_time) live_time, t.user_name ,u.fullname "
						+ " from SYS_USER_ONLINE_LOG_D t left join sys_user u on u.username = t.user_name " + " group by t.user_name , u.fullname order by  live_time desc ) c where 1=1  ";
			}
		}
		log.info("topsql = {}", sql);
		// Chart data is never paged; all rows come back through qryAll.
		page = qryAll(sql, paramList.toArray());
		return page;
	}

	/**
	 * Reads one session's request log, newest reqTimeStr first, through the inherited getQuery and
	 * pagedQuery helpers.
	 */
	@Override
	public Page qrySysUserReqLog(String sessionId, final int start, final int limit, Boolean isAll) {
		Page page = null;
		String sql = "select id, sessionId,userName,reqUrl,clientIp,serverIp," + "reqTime,reqTimeStr from SysUserReqLog where sessionId = ? order by reqTimeStr desc";
		// With isAll, an empty result leaves page null instead of an empty PageObject, so callers
		// must check for null.
		if (isAll != null && isAll) {
			List list = super.getQuery(sql, false, new Object[] {sessionId}).getResultList();
			if (list != null && list.size() > 0) {
				page = new PageObject(list, list.size(), 0, 15);
			}
		} else {
			page = super.pagedQuery(sql, start, limit, new Object[] {sessionId});
		}
		return page;
	}

	/**
	 * 返回所有数据
	 * @param sql
	 *            sql
	 * @param params
	 *            参数
	 * @return Page
	 */
	private Page qryAll(String sql, Object... params) {
		// Runs a native query and wraps every row in a PageObject, setting total to the number of
		// rows returned.
		Page page = new PageObject();
		Query qry = em.createNativeQuery(sql);
		for (int i = 0; i < params.length; i++) {
			// JPA positional parameters start at 1, so params[0] fills the first "?".
			qry.setParameter(i + 1, params[i]);
		}
		List list = qry.getResultList();
		page.setElements(list);
		page.setTotal(list.size());
		return page;
	}

	@Override
	public EntityManager getEm() {
		return em;
	}

	public void setEm(EntityManager em) {
		this.em = em;
	}

}
