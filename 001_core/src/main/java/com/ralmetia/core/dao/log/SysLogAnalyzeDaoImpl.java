/*
 * Runs native SQL against SYS_LOGS to produce the figures and searches behind log analysis:
 * per-module and per-user counts for charts, an hourly or daily activity curve, paged row and
 * grouped searches, and a monthly login count. Each public method builds its SQL text and a list
 * of string parameters in one pass, so every optional filter appends its '?' placeholders and
 * their values in the same order, and the values are then bound by position starting at 1.
 * Comma-separated user names and department ids expand into IN lists with one placeholder per
 * item. In the chart and search methods, query failures are printed and yield empty or partial
 * results instead of exceptions.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.entity.sysmng.DaoException;
import com.ralmetia.core.entity.sysmng.SysLogs;
import com.ralmetia.core.entity.sysmng.UserLog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SysLogAnalyzeDaoImpl extends DaoSupport<Object> implements SysLogAnalyzeDao {
	/**
	 * Injected for the defaultPU unit; the chart and curve methods query through this field, while
	 * the search and count methods go through getEm() from DaoSupport.
	 */
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	 /**
	  * Turns a comma-separated list into a quoted IN list, for example a,b becomes ('a','b');
	  * blank input gives an empty string.
	  */
	 private String formatUsername(String userName) {
        if (StringUtils.isNotBlank(userName)) {
            String[] userNames = userName.split(",");
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            for (int i = 0; i < userNames.length; i++) {
                if (i == 0) {
                    sb.append("'" + userNames[i] + "'");
                } else {
                    sb.append(",'" + userNames[i] + "'");
                }
            }
            sb.append(")");
            return sb.toString();
        }
        return "";
    }
    
	/**
	 * Counts log rows per module in the open interval (startTime, endTime), optionally limited to
	 * users and departments, and returns up to ten maps holding moduleCode, moduleName and count
	 * as strings, largest count first. Both time bounds are always added, unlike the filters that
	 * follow.
	 */
	@Override
	public List statSysLogByModuleForChart(String startTime, String endTime,String userName,String dept)
	    throws DaoException {		 	
		StringBuffer sb = new StringBuffer();
		List<String> list = new ArrayList<String>();
		// The left join keeps modules with no SYS_RESCOURCE row; their NAME_CN is null and later
		// becomes the text "null" through String.valueOf.
		sb.append("select log.MODULE_CODE,xmenu.NAME_CN,count(log.MODULE_CODE) as COUNT from SYS_LOGS log "
		        + "LEFT JOIN SYS_RESCOURCE xmenu on log.MODULE_CODE = xmenu.NAME_");
		// The department derived table is only comma-joined here; the condition linking it to log
		// rows is added in the dept block below, and both blocks test the same value, so they
		// always appear together.
		if(StringUtils.isNotBlank(dept)){
		    sb.append(",(SELECT u.USERNAME,ud.DEPT_ID from sys_user u,sys_userdepartment ud where u.ID_ = ud.USER_ID) du");
		}
		sb.append(" where log.RECORD_TIME > ? and log.RECORD_TIME < ?");
		list.add(startTime);
		list.add(endTime);
		if(StringUtils.isNotBlank(userName)){
		    String[] usernames = userName.split(",");
            // StringUtils.repeat gives one placeholder per name, so a,b,c yields ?,?,? and three
            // values appended after the two times.
            sb.append(" and log.USERNAME_ in (" + StringUtils.repeat("?", ",", usernames.length) + ")");
            for (String s : usernames) {
                list.add(s);
            }
		}
		if(StringUtils.isNotBlank(dept)){
		    String[] deptids = dept.split(",");
		    sb.append(" AND log.USERNAME_ = du.USERNAME AND du.DEPT_ID in (" + StringUtils.repeat("?", ",", deptids.length) + ")");
		    for (String s : deptids) {
                list.add(s);
            }
		}
		sb.append(" group by log.MODULE_CODE,xmenu.NAME_CN order by COUNT desc");
		
		List rsltLst = new ArrayList();
		try {
			Query qryObj = em.createNativeQuery(sb.toString());
			// Binding is positional, so the list order must match the order of '?' in the SQL
			// text: times, then names, then departments.
			for(int i=0;i<list.size();i++){
                qryObj.setParameter((i+1), list.get(i));
            }
			List qryRsltLst = qryObj.getResultList();
			// num starts at 1 and is raised before the check, so rows 1 to 10 take it to 2 through
			// 11 and the loop stops right after the tenth row is mapped. A null or empty row still
			// counts toward the ten.
			int num = 1;
			if (null != qryRsltLst && !qryRsltLst.isEmpty()) {
				Object[] rs = null;
				String moduleCode = "";
				String moduleName = "";
				String count = "";
				Map rsMap = null;
				Iterator itr = qryRsltLst.iterator();
				// only the first ten rows are kept for the chart
				while (itr.hasNext()) {
					rs = (Object[]) itr.next();
					num++;
					if (rs != null && rs.length > 0) {
						moduleCode = String.valueOf(rs[0]);
						moduleName = String.valueOf(rs[1]);
						count = String.valueOf(rs[2]);
						rsMap = new HashMap();
						rsMap.put("moduleCode", moduleCode);
						rsMap.put("moduleName", moduleName);
						rsMap.put("count", count);
						rsltLst.add(rsMap);
					}
					if(num > 10){
						break;
					}
				}
			}

		} catch (Exception e) {			
			// Any query or mapping failure is printed and the maps gathered so far are returned.
			e.printStackTrace();
		}
		return rsltLst;
	}
	
	/**
	 * Counts log rows per user and attaches FULLNAME from sys_user, returning up to ten maps with
	 * username, usernameCn and count, highest first. Each time bound applies only when not blank,
	 * and users with no matching sys_user row drop out through the inner join.
	 */
	@Override
	public List statSysLogByOptTimesForChart(String startTime, String endTime,String userName,String dept) {
	    StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        sb.append("select temp.username_,su.FULLNAME,temp.countnum from ");
        sb.append("( select username_,count(username_) as countnum from sys_logs sl");
        if (StringUtils.isNotBlank(dept)) {
            sb.append(",(SELECT u.USERNAME,ud.DEPT_ID from sys_user u,sys_userdepartment ud where u.ID_ = ud.USER_ID) du");
        }
        // 1=1 lets every later filter begin with "and" whichever of them apply.
        sb.append(" where 1=1 ");
        if(StringUtils.isNotBlank(startTime)){
            sb.append(" and RECORD_TIME >?");
            params.add(startTime);
         }
        if(StringUtils.isNotBlank(endTime)){
            sb.append(" and RECORD_TIME <?");
            params.add(endTime);
         }        
        if(StringUtils.isNotBlank(userName)){
            String[] usernames = userName.split(",");
            sb.append(" and sl.USERNAME_ in (" + StringUtils.repeat("?", ",", usernames.length) + ")");
            for (String s : usernames) {
                params.add(s);
            }
        }
        if (StringUtils.isNotBlank(dept)) {
            String[] deptids = dept.split(",");
            sb.append(" AND sl.USERNAME_ = du.USERNAME AND du.DEPT_ID in (" + StringUtils.repeat("?", ",", deptids.length) + ")");
            for (String s : deptids) {
                params.add(s);
            }
        }
        // Closes the grouped subquery; the outer query then matches each counted username to
        // sys_user to fetch its full name.
        sb.append(" group by username_) temp ,sys_user su where temp.username_=su.username order by temp.countnum desc");
        List rsltLst = new ArrayList();
        try {
            Query qryObj = em.createNativeQuery(sb.toString());
            for (int i = 0; i < params.size(); i++) {
                qryObj.setParameter((i + 1), params.get(i));
            }
            List qryRsltLst = qryObj.getResultList();
            // Same cap as the module chart: num reaches 11 on the tenth row and ends the loop.
            int num = 1;
            if (null != qryRsltLst && !qryRsltLst.isEmpty()) {
                Object[] rs = null;
                String username = "";
                String usernameCn = "";
                String count = "";
                Map rsMap = null;
                Iterator itr = qryRsltLst.iterator();
                while (itr.hasNext()) {
                    rs = (Object[]) itr.next();
                    num++;
                    if (rs != null && rs.length > 0) {
                        username = String.valueOf(rs[0]);
                        usernameCn = String.valueOf(rs[1]);
                        count = String.valueOf(rs[2]);
                        rsMap = new HashMap();
                        rsMap.put("username", username);
                        rsMap.put("usernameCn", usernameCn);
                        rsMap.put("count", count);
                        rsltLst.add(rsMap);
                    }
                    if (num > 10) {
                        break;
                    }
                }
            }
        } catch (Exception e) {         
            e.printStackTrace();
        }
        return rsltLst;
	}
	
	/**
	 * Builds a time series of log counts grouped by a prefix of RECORD_TIME, returning maps with
	 * timeStr and count in ascending order. Bounds here are inclusive. startTime and endTime must
	 * both parse as yyyy-MM-dd HH:mm:ss, and a ParseException from that step propagates because it
	 * runs outside the try.
	 */
	@Override
	 public List getGeneralLogCurve(String startTime, String endTime,String userName,String dept,
	     String thirdParamKey,String thirdParamValue) throws DaoException,ParseException{
		List rsltLst = new ArrayList();
		List<String> params = new ArrayList<String>();
		String sql = "";
		String whereCaluse = " 1=1 ";
		if(startTime != null && !"".equals(startTime.trim())){
			whereCaluse += " and log.RECORD_TIME >=?";
			params.add(startTime);
		}
		if(endTime != null && !"".equals(endTime.trim())){
			whereCaluse += " and log.RECORD_TIME <=?";
			params.add(endTime);
		}
		if(userName != null && !"".equals(userName)){
		    String[] names = userName.split(",");
            whereCaluse += " and log.USERNAME_ in (" + StringUtils.repeat("?", ",", names.length) + ") ";
            for (String name : names) {
                params.add(name);
            }
		}
		
        // This condition refers to du, which exists only once the FROM clause below adds the
        // derived table under the same dept test; the where text is assembled first and appended
        // after FROM.
        if (StringUtils.isNotBlank(dept)) {
            String[] deptids = dept.split(",");
            whereCaluse = whereCaluse + " AND log.USERNAME_ = du.USERNAME AND du.DEPT_ID in (" + StringUtils.repeat("?", ",", deptids.length) + ")";
            for (String s : deptids) {
                params.add(s);
            }
        }
		// group by hour, or by day when the range exceeds a week
		int timeLength = 13;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		// Example: a span of 7 days and 1 hour gives daysBetween 8, so timeLength becomes 10 and
		// rows group per day; exactly 7 days gives 7 and keeps 13, one bucket per hour.
		Date d1=sdf.parse(startTime); 
		Date d2=sdf.parse(endTime);
	    int day = daysBetween(d1, d2);
		if(day > 7){
			timeLength = 10;
		}
		
		// SUBSTR keeps the first timeLength characters of RECORD_TIME, so when it reads in the
		// yyyy-MM-dd HH:mm:ss layout 13 keeps up to the hour and 10 up to the day, and ordering by
		// value sorts the buckets in time order as text.
		sql = " SELECT COUNT(*) as count,SUBSTR(RECORD_TIME,1," + timeLength + ") as value from SYS_LOGS log";
		if (StringUtils.isNotBlank(dept)) {
		    sql = sql + ",(SELECT u.USERNAME,ud.DEPT_ID from sys_user u,sys_userdepartment ud where u.ID_ = ud.USER_ID) du";
        }
        sql = sql + " where " +whereCaluse+" GROUP BY SUBSTR(RECORD_TIME,1,"+timeLength+") order by value";
		try {
			Query query = em.createNativeQuery(sql);
			for(int i=0;i<params.size();i++){
				query.setParameter((i+1), params.get(i));
			}
			Object[] row;
			Map rsMap = null;
			String timeStr;
			String count;
			List qryRslt = query.getResultList();
			if(null != qryRslt && !qryRslt.isEmpty()){
				int rsLen = qryRslt.size();
				for(int i = 0;i<rsLen;i++){
					 row  = (Object[])qryRslt.get(i);
					 rsMap = new HashMap();
					 count = String.valueOf(row[0]);
					 timeStr = String.valueOf(row[1]);
					 rsMap.put("timeStr", timeStr);
					 rsMap.put("count", count);
					 rsltLst.add(rsMap);
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsltLst;
	}
	
	/**
	 * Returns the whole days between two dates, rounding any positive remainder up: 49 hours is 2
	 * days plus 1 hour, so the result is 3. When bdate precedes smdate the remainder is not
	 * positive, so the quotient is truncated toward zero.
	 */
	private int daysBetween(Date smdate,Date bdate) throws ParseException    
    {  
        Calendar cal = Calendar.getInstance();    
        cal.setTime(smdate);    
        long time1 = cal.getTimeInMillis();                 
        cal.setTime(bdate);    
        long time2 = cal.getTimeInMillis();         
        long between_days=(time2-time1)/(1000*3600*24);  
       if((time2-time1)%(1000*3600*24)>0){
    	   return Integer.parseInt(String.valueOf(between_days))+1;  
       }else{
           return Integer.parseInt(String.valueOf(between_days));  
       }
              
    }   
	
	/**
	 * Searches individual log rows and returns them as SysLogs in a page. When areaCode is set, a
	 * separate query ties logs to an area through the mobile number in SYS_LOGS_MOBILE and the
	 * START_GT_ prefixes of CUST_HLRGT_LIST, and every other filter is ignored. Otherwise each
	 * non-empty filter narrows the rows, newest first.
	 */
	@Override
	public Page searchLogs(String startTime, String endTime, String module,
	        String operateState, String areaCode, String validateState,
	        String content, String userName, String depart, String host,
	        int pageNumber, int pageSize,boolean flag)
	        throws DaoException {
		Page pageObje = null;
		List<SysLogs> rsltLst = new ArrayList<SysLogs>();
		List<String> params = new ArrayList<String>();
		String querySql = "";
		if(areaCode != null && !"".equals(areaCode)){
			// A mobile number matches when '86' plus its first 7 characters, its first 9
			// characters, or characters 2 to 10 equal START_GT_; this query always binds start
			// time, end time and area code in that order.
			querySql = "select log.ID_, log.MODULE_CODE, xmenu.NAME_CN,log.LOG_LEVEL, log.HOST_,log.MESSAGE_, log.USERNAME_, log.OPERATE_TYPE, log.APP_HOST, log.QRYUSED_TIME,log.RECORD_TIME, log.AUDIT_ID "
				+ "from (select tmpLog.* from SYS_LOGS_MOBILE logMobile,CUST_HLRGT_LIST hlrGt,SYS_LOGS tmpLog where tmpLog.RECORD_TIME>? and tmpLog.RECORD_TIME <? "
				+ "and (logMobile.MOBILE_NO is not null or logMobile.MOBILE_NO != '')" 
				+ " and tmpLog.ID_ = logMobile.LOG_ID and hlrGt.AREA_CODE_ = ?"
				+ " and (('86'||SUBSTR(logMobile.MOBILE_NO,1,7)) = hlrGt.START_GT_ or SUBSTR(logMobile.MOBILE_NO,1,9) = hlrGt.START_GT_ or  SUBSTR(logMobile.MOBILE_NO,2,9) = hlrGt.START_GT_)) log ,SYS_RESCOURCE xmenu "
				+ "where log.MODULE_CODE = xmenu.NAME_";
			params.add(startTime);
			params.add(endTime);
			params.add(areaCode);
		}else{
			querySql = "select log.ID_, log.MODULE_CODE, xmenu.NAME_CN,log.LOG_LEVEL, log.HOST_, log.MESSAGE_, log.USERNAME_, log.OPERATE_TYPE,"
				+ " log.APP_HOST, log.QRYUSED_TIME, log.RECORD_TIME, log.AUDIT_ID"
				+ " from (SYS_LOGS log left join SYS_RESCOURCE xmenu on log.MODULE_CODE = xmenu.NAME_)";
			// With a department filter, SYS_USER and SYS_USERDEPARTMENT join the FROM list; the
			// condition linking them to log rows comes in the depart block further down.
			if(depart != null && !"".equals(depart)){
				querySql = querySql+",SYS_USER ur,SYS_USERDEPARTMENT urDepart where 1=1 ";
			}else {
				querySql = querySql + " where 1=1 ";
			}
			if(startTime != null && !startTime.equals("")){
				querySql = querySql + " and  log.RECORD_TIME>? ";
				params.add(startTime);
			}
			if(endTime != null && !endTime.equals("")){
				querySql = querySql + " and  log.RECORD_TIME <? ";
				params.add(endTime);
			}
			if(module != null && !module.equals("")){
				querySql = querySql + " and  log.MODULE_CODE =? ";
				params.add(module);
			}
			if(operateState != null && !"".equals(operateState)){
				// An operateState of 2 adds no level condition, so every level is returned.
				if(!"2".equals(operateState)){
					querySql = querySql + " and  log.LOG_LEVEL=? ";	
					params.add(operateState);
				}
				
			}
			if(validateState != null && !validateState.equals("")){
				// 0 keeps logs whose AUDIT_ID is empty or null; 1 adds the opposite test; any
				// other value adds nothing.
				if("0".equals(validateState)){
					querySql += " and (log.AUDIT_ID ='' or log.AUDIT_ID is null) ";
				}else if ("1".equals(validateState)){
					querySql += " and (log.AUDIT_ID !='' or log.AUDIT_ID is not null) ";
				}
			}
			if(host != null && !host.equals("")){
				querySql = querySql + " and log.HOST_ like ? ";
				// Host and content are wrapped in % so they match anywhere inside the column.
				params.add("%"+ host +"%");
			}
			if(userName != null && !userName.equals("")){
			    String[] names = userName.split(",");
                querySql = querySql + " and log.USERNAME_ in (" + StringUtils.repeat("?", ",", names.length) + ") ";
                for (String name : names) {
                    params.add(name);
                }
			}
			if(depart != null && !depart.equals("")){
			    String[] deptids = depart.split(",");
				querySql = querySql + " and urDepart.DEPT_ID in (" + StringUtils.repeat("?", ",", deptids.length) + ") " 
						+ "and ur.ID_ = urDepart.USER_ID and log.USERNAME_=ur.USERNAME ";
				for (String s : deptids) {
                    params.add(s);
                }
			}
			if(content != null && !content.equals("")){
				querySql = querySql + " and  log.MESSAGE_ like ? ";
				params.add("%"+ content +"%");
			}
			querySql = querySql + " order by log.RECORD_TIME DESC";
		}
		List pagedRsltLst = null;
		Page p = null; 
		int total = 0;
		try {
			// With flag set, pagedSQLQuery fetches one page from offset (pageNumber - 1) *
			// pageSize, so page 3 of size 20 starts at row 40, and reports the overall total;
			// without it the whole result is loaded and total is its size.
			if(flag){
				p = pagedSQLQuery(querySql, (pageNumber - 1) * pageSize, pageSize, true,params.toArray());
				pagedRsltLst = p.getElements();
				total = (int)p.getTotal();
			}else{
				Query query = getEm().createNativeQuery(querySql);
				for (int i = 0; i < params.size(); i++) {
					query.setParameter((i + 1), params.get(i));
				}
				pagedRsltLst = query.getResultList();
				total = pagedRsltLst.size();
			}
			
		} catch (Exception e) {
			// On failure pagedRsltLst stays null, so the method returns a page with no rows and
			// total 0.
			e.printStackTrace();
		}
		if (pagedRsltLst != null && !pagedRsltLst.isEmpty()) {
			Iterator iter = pagedRsltLst.iterator();
			SysLogs sysLog = null;
			while (iter.hasNext()) {
				Object[] row = (Object[]) iter.next();
				sysLog = new SysLogs();
				// Columns follow the SELECT order; null columns become empty strings, except
				// QRYUSED_TIME, which stays null or is parsed into an Integer.
				sysLog.setId(String.valueOf(row[0]==null ? "":row[0]));
				sysLog.setModuleCode(String.valueOf(row[1]==null ? "":row[1]));
				sysLog.setModuleCodeCn(String.valueOf(row[2]==null ? "":row[2]));
				sysLog.setLogLevel(String.valueOf(row[3]==null ? "":row[3]));
				sysLog.setHost(String.valueOf(row[4]==null ?"":row[4]));
				sysLog.setMessage(String.valueOf(row[5]==null ? "":row[5]));
				sysLog.setUsername(String.valueOf(row[6]==null ? "":row[6]));
				sysLog.setOperateType(String.valueOf(row[7]==null ? "":row[7]));
				sysLog.setAppHost(String.valueOf(row[8]==null ? "":row[8]));
				sysLog.setQryusedtime(row[9]==null ? null : Integer.valueOf(String.valueOf(row[9])));
				sysLog.setRecordTime(String.valueOf(row[10]==null ?"":row[10]));
				sysLog.setAuditId(String.valueOf(row[11]==null ? "":row[11]));
				rsltLst.add(sysLog);
			}
		}
		pageObje = new PageObject(rsltLst, total, pageNumber, pageSize);
		return pageObje;
	}
	
	/**
	 * Counts log rows per user as a page of UserLog entries, highest count first. Only startTime,
	 * endTime, userName and depart enter the query; the other filter arguments do not.
	 */
	@Override
    public Page searchLogsGroupByUser(String startTime, String endTime,
            String module, String operateState, String areaCode,
            String validateState, String content, String userName,
            String depart, String host, int pageNumber, int pageSize,
            boolean flag) throws DaoException {
        Page pageObje = null;
        List<UserLog> rsltLst = new ArrayList<UserLog>();
        List<String> params = new ArrayList<String>();
        String querySql = "";
        querySql = "select temp.username_,su.FULLNAME,temp.countnum from ( select username_,count(username_) as countnum from sys_logs log";
        if(StringUtils.isNotBlank(depart)){
            querySql += ",(SELECT u.USERNAME,ud.DEPT_ID from sys_user u,sys_userdepartment ud where u.ID_ = ud.USER_ID) du";
        }
        querySql+= " where 1=1 ";
        if(StringUtils.isNotBlank(startTime)){
            querySql += " and RECORD_TIME >?";
            params.add(startTime);
         }
        if(StringUtils.isNotBlank(endTime)){
            querySql += " and RECORD_TIME <?";
            params.add(endTime);
         }
        if(StringUtils.isNotBlank(userName)){
            String[] usernames = userName.split(",");
            querySql += " and log.USERNAME_ in (" + StringUtils.repeat("?", ",", usernames.length) + ")";
            for (String s : usernames) {
                params.add(s);
            }
        }
        if(StringUtils.isNotBlank(depart)){
            String[] deptids = depart.split(",");
            querySql += " AND log.USERNAME_ = du.USERNAME AND du.DEPT_ID in (" + StringUtils.repeat("?", ",", deptids.length) + ")";
            for (String s : deptids) {
                params.add(s);
            }
        }
        // du holds distinct USER_ID values, so each sys_user row appears once in su and the join
        // by username does not multiply the counts.
        querySql += " group by username_) temp ,(SELECT s.USERNAME,s.FULLNAME from sys_user s "
                  + "LEFT JOIN (SELECT distinct ud.USER_ID from sys_department d,sys_userdepartment ud "
                  + "where d.ID_ = ud.DEPT_ID) du on s.ID_ = du.USER_ID) su "
                 + "where temp.username_=su.username order by temp.countnum desc";
        List pagedRsltLst = null;
        Page p = null; 
        int total = 0;
        try {
            if(flag){
                p = pagedSQLQuery(querySql, (pageNumber - 1) * pageSize, pageSize, true,params.toArray());
                pagedRsltLst = p.getElements();
                total = (int)p.getTotal();
            }else{
                Query query = getEm().createNativeQuery(querySql);
                for (int i = 0; i < params.size(); i++) {
                    query.setParameter((i + 1), params.get(i));
                }
                pagedRsltLst = query.getResultList();
                total = pagedRsltLst.size();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pagedRsltLst != null && !pagedRsltLst.isEmpty()) {
            Iterator iter = pagedRsltLst.iterator();
            UserLog userlog = null;
            while (iter.hasNext()) {
                Object[] row = (Object[]) iter.next();
                userlog = new UserLog();
                userlog.setUsername(String.valueOf(row[0]==null ? "":row[0]));
                userlog.setUsernameCn(String.valueOf(row[1]==null ? "":row[1]));
                userlog.setCount(String.valueOf(row[2]==null ? "":row[2]));
                rsltLst.add(userlog);
            }
        }
        pageObje = new PageObject(rsltLst, total, pageNumber, pageSize);
        return pageObje;
    }
	
	/**
	 * Counts log rows per module as a page of maps with moduleCode, moduleName and count, largest
	 * first and without the ten-row cap of the chart query. Both time bounds are always bound and
	 * exclusive.
	 */
	@Override
    public Page searchLogsGroupByModule(String startTime, String endTime,
            String module, String operateState, String areaCode,
            String validateState, String content, String userName,
            String depart, String host, int pageNumber, int pageSize,
            boolean flag) throws DaoException {
        Page pageObje = null;
        
        List<String> params = new ArrayList<String>();
        
        StringBuffer sb = new StringBuffer();
        sb.append("select log.MODULE_CODE,xmenu.NAME_CN,count(log.MODULE_CODE) as COUNT from ");
        // With departments, the log source becomes a subquery of logs whose users belong to them,
        // and its placeholders come first in the SQL, so the department ids go into params before
        // the times.
        if(StringUtils.isNotBlank(depart)){
            String[] deptids = depart.split(",");
            sb.append("(SELECT l.* from sys_user u,sys_userdepartment ud,sys_logs l where u.ID_ = ud.USER_ID"
                    + " and l.USERNAME_ = u.USERNAME AND ud.DEPT_ID in (" + StringUtils.repeat("?", ",", deptids.length) + ")"
                    + ") log");
            for (String deptId : deptids) {
                params.add(deptId);
            }
        }else{
            sb.append("SYS_LOGS log");
        }
        sb.append(" left join SYS_RESCOURCE xmenu on (log.MODULE_CODE = xmenu.NAME_) "
                + " where log.RECORD_TIME > ? and log.RECORD_TIME < ?");
        params.add(startTime);
        params.add(endTime);
        // Names are added after the times to follow the order of placeholders in the text.
        if(StringUtils.isNotBlank(userName)){
            String[] usernames = userName.split(",");
            sb.append(" and USERNAME_ in (" + StringUtils.repeat("?", ",", usernames.length) + ")");
            for (String s : usernames) {
                params.add(s);
            }
        }
        sb.append(" group by log.MODULE_CODE,xmenu.NAME_CN order by COUNT desc");
        List pagedRsltLst = null;
        List rsltLst = new ArrayList();
        Page p = null; 
        int total = 0;
        try {
            if(flag){
               p = pagedSQLQuery(sb.toString(), (pageNumber - 1) * pageSize, pageSize, true,params.toArray());
               pagedRsltLst = p.getElements();
               total = (int)p.getTotal();
            }else{
               Query query = getEm().createNativeQuery(sb.toString());
               for (int i = 0; i < params.size(); i++) {
                   query.setParameter((i + 1), params.get(i));
               }
               pagedRsltLst = query.getResultList();
               total = pagedRsltLst.size(); 
            }
            // Mapping runs inside the try, so a failure part-way leaves the maps built so far,
            // with total already set.
            if (null != pagedRsltLst && !pagedRsltLst.isEmpty()) {
                Object[] rs = null;
                String moduleCode = "";
                String moduleName = "";
                String count = "";
                Map rsMap = null;
                Iterator itr = pagedRsltLst.iterator();
                while (itr.hasNext()) {
                    rs = (Object[]) itr.next();
                    if (rs != null && rs.length > 0) {
                        moduleCode = String.valueOf(rs[0]);
                        moduleName = String.valueOf(rs[1]);
                        count = String.valueOf(rs[2]);
                        rsMap = new HashMap();
                        rsMap.put("moduleCode", moduleCode);
                        rsMap.put("moduleName", moduleName);
                        rsMap.put("count", count);
                        rsltLst.add(rsMap);
                    }
                }
            }  
        } catch (Exception e) {         
            e.printStackTrace();
        }
        pageObje = new PageObject(rsltLst, total, pageNumber, pageSize);
        return pageObje;
    }
	/**
	 * Counts login entries recorded since the start of the current month. The pattern keeps the
	 * current year and month and fixes the day to 01 at midnight, giving the lower bound. The cast
	 * needs the driver to return the count as BigDecimal, and any query error propagates since
	 * nothing here catches it.
	 */
	@Override
	public int countUserLoginCurrnetMonth() {
        String currentMonth = DateUtil.getDate("yyyy-MM-01 00:00:00");
        String sql = "SELECT COUNT(ID_) FROM SYS_LOGS WHERE MODULE_CODE = 'login' AND RECORD_TIME >= ?";
        Object o = getEm().createNativeQuery(sql).setParameter(1, currentMonth).getSingleResult();
        return ((BigDecimal) o).intValue();
    }
}
