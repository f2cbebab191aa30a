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
}
