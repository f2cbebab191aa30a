/*
 * Builds native SQL over SYS_LOGS_STAT for three statistics queries and turns each result row into
 * a map of strings inside a PageObject. Each method starts from a base select and appends optional
 * filters. It collects the bound values in a list in the same order as the ? placeholders. It then
 * runs either a paged query through the inherited pagedSQLQuery or a plain native query through
 * getEm(). The methods share no state: each call builds its own SQL and parameter list.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;
import com.ralmetia.core.entity.log.SysLogStatistics;
import com.ralmetia.core.entity.sysmng.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Component;

@Component
public class SysLogStatisticsDaoImpl extends DaoSupport<SysLogStatistics>   implements SysLogStatisticsDao{
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;
	
	/**
	 * Returns, per TIME_ID and module, the summed OPT_TIMES and the number of distinct users, with
	 * NAME_CN from SYS_RESCOURCE when the left join finds a match. flag true fetches one page;
	 * flag false fetches every row.
	 */
	@SuppressWarnings("rawtypes")
	public Page searchUsingTimes(String timeType, String userName, String startTime, String endTime, String moduleCode, String deptCode,int pageNumber, int pageSize, boolean flag) throws DaoException{
		Page pageObje = null;
		StringBuffer sb = new StringBuffer();
		List list = new ArrayList();
		
		// The where 1=1 lets every optional filter below begin with " and " no matter which
		// filters came before it.
		sb.append("select log.TIME_ID, xmenu.NAME_CN, sum(log.OPT_TIMES) as USING_TIMES,log.MODULE_CODE,count(DISTINCT USERNAME_) as userCount from SYS_LOGS_STAT log left join SYS_RESCOURCE xmenu on (log.MODULE_CODE = xmenu.NAME_)  where 1=1");
		// For timeType "D" or "M", startTime must be non-null. Equal start and end give an exact
		// TIME_ID match; otherwise the range is inclusive at both ends. Any other timeType adds no
		// time or TIME_TYPE filter, so rows of every type are grouped together.
		if ("D".equals(timeType)) {
			if(startTime.equals(endTime)){
				sb.append(" and log.TIME_ID = ? and log.TIME_TYPE = 'D'");
				list.add(startTime);
			}else{
				sb.append(" and log.TIME_ID >=?  and log.TIME_ID <=?  and log.TIME_TYPE = 'D'");
				list.add(startTime);
				list.add(endTime);
			}
		}
		if ("M".equals(timeType)) {
			if(startTime.equals(endTime)){
				sb.append(" and log.TIME_ID = ? and log.TIME_TYPE = 'M'");			
				list.add(startTime);
			}else{
				sb.append(" and log.TIME_ID >= ?  and log.TIME_ID <=  ?  and log.TIME_TYPE = 'M'");
				list.add(startTime);
				list.add(endTime);
			}
		}
		// A comma-separated list becomes one placeholder per element. For example, "u1,u2" appends
		// " and log.USERNAME_ in (? ,? ) " and adds u1 then u2. String.split drops trailing empty
		// items, so "u1," gives one placeholder, but "u1,,u2" binds an empty string in the middle.
		if(userName!=null&& !"".equals(userName)) {
			String[] userNameArr = userName.split(",");
			sb.append(" and log.USERNAME_ in (?");
			list.add(userNameArr[0]);
			for (int i=1;i<userNameArr.length;i++){
				sb.append(" ,?");
				list.add(userNameArr[i]);
			}
			sb.append(" ) ");
		}
		if(moduleCode!=null&& !"".equals(moduleCode)) {
			String[] moduleCodeArr = moduleCode.split(",");						
			sb.append(" and log.MODULE_CODE in (?");
			list.add(moduleCodeArr[0]);
			for (int i=1;i<moduleCodeArr.length;i++){
				sb.append(" ,?");
				list.add(moduleCodeArr[i]);
			}
			sb.append(" ) ");
	    }
		// Department values are matched against SYS_DEPARTMENT.NAME_ through three nested
		// subqueries: department ids, then USER_IDs in SYS_USERDEPARTMENT, then SYS_USER
		// usernames. The closing string must balance the four parentheses opened here.
		if(deptCode!=null&& !"".equals(deptCode)){
			String[] deptCodeArr = deptCode.split(",");
			sb.append(" and log.USERNAME_ in ( select suser.USERNAME from SYS_USER suser ");
			sb.append(" where suser.id_ in  ( select sudept.USER_ID from SYS_USERDEPARTMENT sudept ");
			sb.append(" where sudept.dept_id in ( select sysdept.ID_ from SYS_DEPARTMENT sysdept where sysdept.NAME_ in (?");
			list.add(deptCodeArr[0]);
			for (int i=1;i<deptCodeArr.length;i++){
				sb.append(" ,?");
				list.add(deptCodeArr[i]);
			}		
			sb.append(") )  )   )");
		}
		
		// The grouping lists every non-aggregated column, so each module appears once per TIME_ID.
		// The order puts earlier time ids first and, within one time id, the most used modules
		// first.
		sb.append(" group by log.TIME_ID, xmenu.NAME_CN,log.MODULE_CODE");
		sb.append(" order by  log.TIME_ID asc, USING_TIMES desc");
		log.info("searchUsingTimes_SQL="+sb.toString());
		// Index i in this array is bound to position i+1. The list order must therefore stay the
		// order in which the placeholders were appended: time, user, module, department.
		String[] str = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			str[i] = (String) list.get(i);
		}
		
		List pagedRsltLst = null;					
		List rsltLst  = new ArrayList();
		Page p = null;
		int total = 0;
		try {
			
			if (flag) {						
				// The offset is (pageNumber-1)*pageSize, so pageNumber counts from 1. For example,
				// page 3 of size 20 skips 40 rows. The total comes from the paged result, not from
				// the rows on this page.
				p = pagedSQLQuery(sb.toString(), (pageNumber-1) * pageSize, pageSize, true, str);
				pagedRsltLst = p.getElements();
				total = (int) p.getTotal();
			} else {						
				// The unpaged branch binds the same values by position, and the number of rows
				// returned becomes the total.
				Query qry = this.getEm().createNativeQuery(sb.toString());						
				for (int i = 0; i < str.length; i++) {
					qry.setParameter(i + 1, str[i]);
				}
				pagedRsltLst = qry.getResultList();
				total = pagedRsltLst.size();
			}
		    if ((pagedRsltLst != null) && (!pagedRsltLst.isEmpty())) {				       
		    	Object[] rs = null;
		    	Map rsMap = null;
		    	for (Iterator itr = pagedRsltLst.iterator(); itr.hasNext();) {
		    		rs = (Object[])itr.next();
		    		// Columns are read by their position in the select: 0 TIME_ID, 1 NAME_CN, 2
		    		// USING_TIMES, 3 MODULE_CODE, 4 the distinct user count.
		    		if(rs != null && rs.length>0) {
		    			rsMap = new HashMap();
		    			
		    			rsMap.put("timeId", String.valueOf(rs[0]));
		    			// A null module code becomes "unknown", and a missing NAME_CN falls back
		    			// to that code, so moduleName is never null.
		    			rsMap.put("moduleCode", ((rs[3] == null) ? "unknown" : String.valueOf(rs[3])));
		    			rsMap.put("moduleName", (rs[1]==null ? rsMap.get("moduleCode") :String.valueOf(rs[1])));
		    			rsMap.put("usingTimes", String.valueOf(rs[2]));		    				    			
		    			rsMap.put("userCount", rs[4] == null?"0":String.valueOf(rs[4]));
		    			
		    			rsltLst.add(rsMap);		    		
		    		}
		    	}			
		    }
		    
		  } catch (Exception e) {							 
			  e.printStackTrace();
			  // Any failure in the query or the mapping is rethrown as a DaoException built from
			  // the message alone.
			  throw new DaoException(e.getMessage());
		  } finally {

		}
		// When no rows match, the page holds an empty list rather than null.
		pageObje = new PageObject(rsltLst, total, pageNumber, pageSize);
		return pageObje;
	}
	
	/**
	 * Counts distinct USERNAME_ per TIME_ID, only among rows whose MODULE_CODE is 'login'. It uses
	 * the same time, user and department filtering and the same paging rules as searchUsingTimes.
	 */
	@SuppressWarnings("rawtypes")
	public Page searchVisistUsers(String timeType, String userName, String startTime, String endTime, String moduleCode, String deptCode,int pageNumber, int pageSize, boolean flag) throws DaoException{
		Page pageObje = null;
		StringBuffer sb = new StringBuffer();
		List list = new ArrayList();
		
		// The fixed login condition already follows where, so each appended filter can begin with
		// " and ".
		sb.append("select log.TIME_ID, count( distinct(log.USERNAME_) ) as SYS_VISIST_USERS from SYS_LOGS_STAT log where log.MODULE_CODE = 'login' ");
		if ("D".equals(timeType)) {
			if(startTime.equals(endTime)){
				sb.append(" and log.TIME_ID = ? and log.TIME_TYPE = 'D'");
				list.add(startTime);
			}else{
				sb.append(" and log.TIME_ID >=?  and log.TIME_ID <=?  and log.TIME_TYPE = 'D'");
				list.add(startTime);
				list.add(endTime);
			}
		}
		if ("M".equals(timeType)) {
			if(startTime.equals(endTime)){
				sb.append(" and log.TIME_ID = ? and log.TIME_TYPE = 'M'");			
				list.add(startTime);
			}else{
				sb.append(" and log.TIME_ID >= ?  and log.TIME_ID <=  ?  and log.TIME_TYPE = 'M'");
				list.add(startTime);
				list.add(endTime);
			}
		}
		if(userName!=null&& !"".equals(userName)) {
			String[] userNameArr = userName.split(",");
			sb.append(" and log.USERNAME_ in (?");
			list.add(userNameArr[0]);
			for (int i=1;i<userNameArr.length;i++){
				sb.append(" ,?");
				list.add(userNameArr[i]);
			}
			sb.append(" ) ");
		}		
		if(deptCode!=null&& !"".equals(deptCode)){
			String[] deptCodeArr = deptCode.split(",");
			sb.append(" and log.USERNAME_ in ( select suser.USERNAME from SYS_USER suser ");
			sb.append(" where suser.id_ in  ( select sudept.USER_ID from SYS_USERDEPARTMENT sudept ");
			sb.append(" where sudept.dept_id in ( select sysdept.ID_ from SYS_DEPARTMENT sysdept where sysdept.NAME_ in (?");
			list.add(deptCodeArr[0]);
			for (int i=1;i<deptCodeArr.length;i++){
				sb.append(" ,?");
				list.add(deptCodeArr[i]);
			}		
			sb.append(") )  )   )");
		}
		
		// Grouping by TIME_ID alone gives one row per period, ordered from the earliest time id.
		sb.append(" group by log.TIME_ID");
		sb.append(" order by  log.TIME_ID asc");
		log.info("searchVisistUsers_SQL="+sb.toString());
		String[] str = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			str[i] = (String) list.get(i);
		}
		
		List pagedRsltLst = null;					
		List rsltLst  = new ArrayList();
		Page p = null;
		int total = 0;
		try {			
			if (flag) {						
				p = pagedSQLQuery(sb.toString(), (pageNumber-1) * pageSize, pageSize, true, str);
				pagedRsltLst = p.getElements();
				total = (int) p.getTotal();
			} else {						
				Query qry = getEm().createNativeQuery(sb.toString());						
				for (int i = 0; i < str.length; i++) {
					qry.setParameter(i + 1, str[i]);
				}
				pagedRsltLst = qry.getResultList();
				total = pagedRsltLst.size();
			}
			if ((pagedRsltLst != null) && (!pagedRsltLst.isEmpty())) {				       
		    	Object[] rs = null;
		    	Map rsMap = null;
		    	for (Iterator itr = pagedRsltLst.iterator(); itr.hasNext();) {
		    		rs = (Object[])itr.next();
		    		if(rs != null && rs.length>0) {
		    			rsMap = new HashMap();		    			
		    			
		    			// Column 0 is TIME_ID and column 1 is the distinct-user count. Both are
		    			// stored as strings under keys ending in _v.
		    			rsMap.put("timeId_v", String.valueOf(rs[0]));
		    			rsMap.put("sysVisistUsers", String.valueOf(rs[1]));
		    			
		    			rsltLst.add(rsMap);	
		    		}		    			    	
		    	}			
		    }
		    
		} catch (Exception e) {							 
			e.printStackTrace();
			throw new DaoException(e.getMessage());
		} finally {

		}
		pageObje = new PageObject(rsltLst, total, pageNumber, pageSize);
		return pageObje;			
	}
	
	/**
	 * Sums opt_times per TIME_ID over 'login' rows, with the same time, user and department
	 * filters and the same paging as the other two methods.
	 */
	@SuppressWarnings("rawtypes")
	public Page searchLoginTimes(String timeType, String userName, String startTime, String endTime, String moduleCode, String deptCode, int pageNumber, int pageSize, boolean flag) throws DaoException{
		
		Page pageObje = null;
		StringBuffer sb = new StringBuffer();
		List list = new ArrayList();
		
		sb.append("select log.TIME_ID, sum(opt_times)  as SYS_VISIST_Times from SYS_LOGS_STAT log where log.MODULE_CODE = 'login' ");
		if ("D".equals(timeType)) {
			if(startTime.equals(endTime)){
				sb.append(" and log.TIME_ID = ? and log.TIME_TYPE = 'D'");
				list.add(startTime);
			}else{
				sb.append(" and log.TIME_ID >=?  and log.TIME_ID <=?  and log.TIME_TYPE = 'D'");
				list.add(startTime);
				list.add(endTime);
			}
		}
		if ("M".equals(timeType)) {
			if(startTime.equals(endTime)){
				sb.append(" and log.TIME_ID = ? and log.TIME_TYPE = 'M'");			
				list.add(startTime);
			}else{
				sb.append(" and log.TIME_ID >= ?  and log.TIME_ID <=  ?  and log.TIME_TYPE = 'M'");
				list.add(startTime);
				list.add(endTime);
			}
		}
		if(userName!=null&& !"".equals(userName)) {
			String[] userNameArr = userName.split(",");
			sb.append(" and log.USERNAME_ in (?");
			list.add(userNameArr[0]);
			for (int i=1;i<userNameArr.length;i++){
				sb.append(" ,?");
				list.add(userNameArr[i]);
			}
			sb.append(" ) ");
		}		
		if(deptCode!=null&& !"".equals(deptCode)){
			String[] deptCodeArr = deptCode.split(",");
			sb.append(" and log.USERNAME_ in ( select suser.USERNAME from SYS_USER suser ");
			sb.append(" where suser.id_ in  ( select sudept.USER_ID from SYS_USERDEPARTMENT sudept ");
			sb.append(" where sudept.dept_id in ( select sysdept.ID_ from SYS_DEPARTMENT sysdept where sysdept.NAME_ in (?");
			list.add(deptCodeArr[0]);
			for (int i=1;i<deptCodeArr.length;i++){
				sb.append(" ,?");
				list.add(deptCodeArr[i]);
			}		
			sb.append(") )  )  )");
		}
		
		sb.append(" group by log.TIME_ID");
		sb.append(" order by  log.TIME_ID asc");
		log.info("searchLoginTimes_SQL="+sb.toString());
		String[] str = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			str[i] = (String) list.get(i);
		}
		
		List pagedRsltLst = null;					
		List rsltLst  = new ArrayList();
		Page p = null;
		int total = 0;
		try {
			
			if (flag) {						
				p = pagedSQLQuery(sb.toString(), (pageNumber-1) * pageSize, pageSize, true, str);
				pagedRsltLst = p.getElements();
				total = (int) p.getTotal();
			} else {						
				Query qry = getEm().createNativeQuery(sb.toString());						
				for (int i = 0; i < str.length; i++) {
					qry.setParameter(i + 1, str[i]);
				}
				pagedRsltLst = qry.getResultList();
				total = pagedRsltLst.size();
			}
		    if ((pagedRsltLst != null) && (!pagedRsltLst.isEmpty())) {				       
		    	Object[] rs = null;
		    	Map rsMap = null;
		    	for (Iterator itr = pagedRsltLst.iterator(); itr.hasNext();) {
		    		rs = (Object[])itr.next();
		    		if(rs != null && rs.length>0) {
		    			rsMap = new HashMap();
		    			
		    			// Keys end in _l. String.valueOf turns a null sum into the text "null".
		    			rsMap.put("timeId_l", String.valueOf(rs[0]));
		    			rsMap.put("sysVisistTimes", String.valueOf(rs[1]));
		    			
		    			rsltLst.add(rsMap);	
		    		}		    			    	
		    	}			
		    }
		    
		  } catch (Exception e) {							 
			  e.printStackTrace();
		  } finally {

		}
		pageObje = new PageObject(rsltLst, total, pageNumber, pageSize);
		return pageObje;
	}

}
