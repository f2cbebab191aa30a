package com.ralmetia.core.entity.sysmng;

/**
 *　平台公用模块常量定义
 *
 */
public class SysModules4Common {
    /**
     * 平台日志管理模块-日志检索部分
     */
    public static final String MODULE_SYSLOGMGR_LOGSEARCH = "logSearch";
    /**
     * 平台日志管理模块-日志统计部分
     */
    public static final String MODULE_SYSLOGMGR_LOGSTAT = "logStat";
    /**
     * 平台日志管理模块-日志统计部分-基本分析维度
     */
    public static final String MODULE_SYSLOGMGR_LOGSTAT_BASIC = "logStatBasic";
    /**
     * 平台日志管理模块-日志统计部分-用户相关分析维度
     */
    public static final String MODULE_SYSLOGMGR_LOGSTAT_FORUSER = "logStatForUser";


}
