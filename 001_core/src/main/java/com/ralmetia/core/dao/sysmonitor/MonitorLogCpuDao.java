/*
 * Contract for a CPU log history by id and time window, plus the latest CPU value as text.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogCpu;

import java.util.List;

public interface MonitorLogCpuDao extends Dao<MonitorLogCpu>{

	List findAllMonitorLogCpu(String id, String startTime, String endTime);

	//根据主键id获取最新的一条状态数据
	String getValueByServerId(String id);
	
}
