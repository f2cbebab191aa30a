package com.ralmetia.common.utils;

/**
 * Redis 键的格式, 每个含一个 %s.
 */
public class RedisKeyConstants {

	/** 数据字典: 记录的 Hash */
	public static final String COMMONDATA_BASE_INFO = "commondatas:%s:info";
	/** 数据字典: 名称到 id */
	public static final String COMMONDATA_NAME_ID = "commondatas:name:%s";
	/** 数据字典: 子记录 id 集合 */
	public static final String COMMONDATA_RELATIONSHIP = "commondatas:%s:children";
	/** 系统参数: 按类型的 Hash */
	public static final String SYSTEM_ARGUMENTS = "sysargs:%s";
	/** 通告: 生效通告的 JSON, 到期自动删除 */
	public static final String NOTIFICATION_BASE_INFO = "notification:info:%s";
	/** 通告: 用户、部门或角色 id 对应的通告 id 集合 */
	public static final String NOTICE_REL_NOTIFICATIONS = "notification:rel:%s";
	/** 通告: 用户已读的通告 id 集合 */
	public static final String NOTICE_USER_READ_NOTIFICATIONS = "notification:read:%s";
}
