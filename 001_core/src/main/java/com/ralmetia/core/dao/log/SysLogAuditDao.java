package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.log.SysLogAudit;

import java.util.List;

public interface SysLogAuditDao extends Dao<SysLogAudit> {
    /**
     * 获取登录日志统计记录
     *
     * @param timeLimit 统计时长
     * @param threshold 次数阈值
     * @param nowTime   当前时间
     * @param afterTime 开始时间
     * @return 超过阈值的统计记录
     */
    List getLogsRecord(int timeLimit, int threshold, String nowTime, String afterTime);

    /**
     * 保存审计日志
     *
     * @param list      审计日志
     * @param nowTime   当前时间
     * @param AfterTime 开始时间
     * @param timeLimit 统计时长
     * @param threshold 次数阈值
     */
    void saveLogsAudit(List list, String nowTime, String AfterTime, int timeLimit, int threshold);

    /**
     * The implementation splits this argument on commas and deletes every resulting ID in one JDBC
     * batch.
     */
    void drop(String ids);
}
