/*
 * Contract for disk log history by id and time window, plus the latest disk usage as percentage
 * text.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDisk;

import java.util.List;

public interface MonitorLogDiskDao extends Dao<MonitorLogDisk>{

	List findAllMonitorLogDisk(String id, String startTime, String endTime);

	//根据主键id获取最新的磁盘使用率
	String getValueByServerId(String id);

	
}
