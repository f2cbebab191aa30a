/*
 * Two-character codes written as the operation type of a log record; each code stands for one kind
 * of user action, from query to memory-data refresh.
 */
package com.ralmetia.common.utils;

/**
 * 操作日志的操作类型 (SYS_LOGS.OPERATE_TYPE).
 */
public class Constants {

	public static final String SYSLOGSOPERATETYPE_QUERY = "01";
	public static final String SYSLOGSOPERATETYPE_ADD = "02";
	public static final String SYSLOGSOPERATETYPE_EDIT = "03";
	public static final String SYSLOGSOPERATETYPE_DELETE = "04";
	public static final String SYSLOGSOPERATETYPE_EXPORT = "05";
	public static final String SYSLOGSOPERATETYPE_UPDATE_MEMORYDATA = "06";
}
