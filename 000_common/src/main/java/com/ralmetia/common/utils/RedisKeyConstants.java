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
}
