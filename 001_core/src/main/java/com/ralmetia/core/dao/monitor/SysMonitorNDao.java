package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.monitor.SysMonitorN;

import java.util.List;

/**
 * Reads threshold alarm rows from sys_monitor_n together with the indicator settings they refer
 * to.
 */
public interface SysMonitorNDao extends Dao<SysMonitorN> {
	/**
	 * 查询门限报警详情
	 * 
	 * @param startTime
	 * @param endTime
	 * @param ip
	 * @param indicator
	 * @return List
	 */
	public List findAllMonitorN(String startTime, String endTime, String ip, String indicator);

	/**
	 * 查询最新的门限报警详情
	 * 
	 * @param ip
	 * @param indicator
	 * @return List
	 */
	public List findMonitorNewInfo(String ip, String indicator);

	/**
	 * 获取门限类型
	 * 
	 * @param indicator
	 * @return List
	 */
	public List getThresholdType(String indicator);
}
