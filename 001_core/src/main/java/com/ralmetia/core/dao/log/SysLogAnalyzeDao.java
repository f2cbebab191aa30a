package com.ralmetia.core.dao.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmng.DaoException;

import java.text.ParseException;
import java.util.List;

/**
 * 日志分析: 按模块、用户、时段统计及检索 SYS_LOGS
 */
public interface SysLogAnalyzeDao {

    /**
     * 按模块统计操作次数 (图表用)
     */
    List statSysLogByModuleForChart(String startTime, String endTime, String userName, String dept) throws DaoException;

    /**
     * 按用户统计操作次数 (图表用)
     */
    List statSysLogByOptTimesForChart(String startTime, String endTime, String userName, String dept);

    /**
     * 按时段统计操作次数
     */
    List getGeneralLogCurve(String startTime, String endTime, String userName, String dept,
                            String thirdParamKey, String thirdParamValue) throws DaoException, ParseException;

    /**
     * 检索日志
     */
    Page searchLogs(String startTime, String endTime, String module, String operateState, String areaCode, String validateState,
                    String content, String userName, String depart, String host, int pageNumber, int pageSize, boolean flag) throws DaoException;

    /**
     * 按用户分组统计日志
     */
    Page searchLogsGroupByUser(String startTime, String endTime, String module, String operateState, String areaCode, String validateState,
                               String content, String userName, String depart, String host, int pageNumber, int pageSize, boolean flag) throws DaoException;

    /**
     * 按模块分组统计日志
     */
    Page searchLogsGroupByModule(String startTime, String endTime, String module, String operateState, String areaCode, String validateState,
                                 String content, String userName, String depart, String host, int pageNumber, int pageSize, boolean flag) throws DaoException;

    /**
     * 本月登录次数
     */
    int countUserLoginCurrnetMonth();
}
