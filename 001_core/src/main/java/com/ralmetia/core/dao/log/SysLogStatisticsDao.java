package com.ralmetia.core.dao.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmng.DaoException;

/**
 * Every query takes a subset of the log-search filters plus paging and a flag that turns paging
 * on, and reports failures as DaoException.
 */
public interface SysLogStatisticsDao {

    /**
     * 获取某个时间段内的资源使用情况
     */
    Page searchUsingTimes(String timeType, String userName, String startTime, String endTime, String moduleCode,
            String deptCode, int pageNumber, int pageSize, boolean flag)
            throws DaoException;

    /**
     * 使用资源的用户数统计
     */
    Page searchVisistUsers(String timeType, String userName, String startTime, String endTime, String moduleCode,
            String deptCode, int pageNumber, int pageSize, boolean flag)
            throws DaoException;

    /**
     * 统计登录次数
     */
    Page searchLoginTimes(String timeType, String userName, String startTime, String endTime, String moduleCode, String deptCode, int pageNumber, int pageSize, boolean flag)
            throws DaoException;

}
