/*
 * Declares queries over SysRegionLog records, in addition to the generic Dao operations it
 * inherits. Every method takes a timeType and start and end times as strings. The overloads differ
 * by adding a department id list, a module code, or both as extra filters. Each method returns a
 * Page except getAllDeptLogData, which returns a raw List. Only the two getAllUserLogData
 * overloads take start and limit.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.log.SysRegionLog;

import java.util.List;

/**
 * <p>区域用户日志Dao接口</p>
 */
public interface SysRegionLogDao extends Dao<SysRegionLog>{	
	/**
	 * childrenIds comes between timeType and the times, and the result is a plain List rather than
	 * a Page.
	 */
	@SuppressWarnings("rawtypes")
	public List getAllDeptLogData(String timeType, String childrenIds, String stime, String etime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopRegionOnlineLogs(String timeType, String stime, String etime);
	
	/**
	 * This overload adds deptIds before the times; the three-argument overload below has no
	 * department filter.
	 */
	@SuppressWarnings("rawtypes")
	public Page qryTopModuleLogs(String timeType, String deptIds, String stime, String etime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopModuleLogs(String timeType, String stime, String etime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogs(String timeType, String sTime, String eTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogs(String timeType, String moduleCode, String sTime, String eTime);
	
	/**
	 * Every argument is a String, so swapped positions still compile.
	 */
	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogsByDept(String timeType, String deptIds, String sTime, String eTime);

	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogsByDept(String timeType, String deptIds, String moduleCode, String sTime, String eTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogs(String timeType, String sTime, String eTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogs(String timeType, String moduleCode, String sTime, String eTime);
	
	/**
	 * Since all arguments are Strings, callers must watch the order.
	 */
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogsBydept(String timeType, String departmentId, String departmentIds, String sTime, String eTime);
	
	/**
	 * Takes six String arguments in this order: timeType, one department id, a department id list,
	 * module code, then the start and end times.
	 */
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogsBydept(String timeType, String departmentId, String departmentIds, String moduleCode, String sTime, String eTime);
	
	/**
	 * start and limit are the only int arguments; they follow the String filters, so the compiler
	 * catches them if they are swapped with those filters.
	 */
	@SuppressWarnings("rawtypes")
	public Page getAllUserLogData(String timeType, String deptId, String deptIds, String sTime, String eTime, int start, int limit);
	
	@SuppressWarnings("rawtypes")
	public Page getAllUserLogData(String timeType, String sTime, String eTime, int start, int limit);
}
