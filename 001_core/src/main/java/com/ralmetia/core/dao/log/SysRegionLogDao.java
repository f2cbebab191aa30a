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
	 * This returns a raw List and the methods below return a raw Page, hence the rawtypes
	 * suppression.
	 */
	@SuppressWarnings("rawtypes")
	public List getAllDeptLogData(String timeType, String startTime, String endTime, String regionCode);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopRegionOnlineLogs(String regionCode, String startTime, String endTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopModuleLogs(String regionCode, String startTime, String endTime, String timeType);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopModuleLogs(String regionCode, String startTime, String endTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogs(String regionCode, String startTime, String endTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogs(String regionCode, String startTime, String endTime, String timeType);
	
	/**
	 * The first argument is a module code. Every argument is a String, so swapped positions still
	 * compile.
	 */
	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogsByDept(String moduleCode, String startTime, String endTime, String timeType);

	@SuppressWarnings("rawtypes")
	public Page qryTopUserLogsByDept(String moduleCode, String startTime, String endTime, String timeType, String regionCode);
	
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogs(String deptCode, String startTime, String endTime);
	
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogs(String deptCode, String startTime, String endTime, String timeType);
	
	/**
	 * Here timeType comes first, while qryAllUserLogs takes deptCode first. Since all are Strings,
	 * callers must watch the order.
	 */
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogsBydept(String timeType, String startTime, String endTime, String deptCode, String regionCode);
	
	@SuppressWarnings("rawtypes")
	public Page qryAllUserLogsBydept(String timeType, String startTime, String endTime, String deptCode, String regionCode, String moduleCode);
	
	/**
	 * Only the getAllUserLogData overloads take paging arguments.
	 */
	@SuppressWarnings("rawtypes")
	public Page getAllUserLogData(String timeType, String startTime, String endTime, String deptCode, String regionCode, int pageNumber, int pageSize);
	
	@SuppressWarnings("rawtypes")
	public Page getAllUserLogData(String timeType, String startTime, String endTime, int pageNumber, int pageSize);
}
