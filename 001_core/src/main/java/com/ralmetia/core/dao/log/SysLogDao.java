/*
 * Extends the generic JPA Dao for SysLog with two searches over log entries, filtered by time
 * range, module, level, operation type, host, user level, user name and message: one paged into a
 * Page, one returning every matching row.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.log.SysLog;

import java.util.List;

public interface SysLogDao extends Dao<SysLog> {

    /**
     * 分页查询日志条目
     */
    Page searchLogs(String startTime, String endTime, String moduleCode, String logLevel, String operateType, String host, String userlevel, String username, String message, int pageNo, int pageSize);

    /**
     * 不分页查询日志条目
     */
    List<Object> searchLogsUnpaged(String startTime, String endTime, String moduleCode, String logLevel, String operateType, String host, String userlevel,
                                   String username, String message);
}
