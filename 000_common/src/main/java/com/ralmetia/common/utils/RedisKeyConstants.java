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
	/** 部门: 下级部门 id 集合 */
	public static final String DEPT_RELATIONSHIP = "depts:%s:children";
	/** 资源: 按名称的 Hash (id, name, nameCn, pid) */
	public static final String RESOURCE_BASE_INFO = "resources:info:%s";
	/** 资源: 名称到中文名称 */
	public static final String RESOURCE_NAME = "resources:namecn:%s";
	/** 角色: 资源 id 集合 */
	public static final String ROLE_RESOURCES = "roles:%s:resources";
	/** 用户: 角色 id 集合 */
	public static final String USER_ROLES = "users:%s:roles";
	/** 通告: 生效通告的 JSON, 到期自动删除 */
	public static final String NOTIFICATION_BASE_INFO = "notification:info:%s";
	/** 通告: 用户、部门或角色 id 对应的通告 id 集合 */
	public static final String NOTICE_REL_NOTIFICATIONS = "notification:rel:%s";
	/** 通告: 用户已读的通告 id 集合 */
	public static final String NOTICE_USER_READ_NOTIFICATIONS = "notification:read:%s";
}
