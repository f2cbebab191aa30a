/*
 * Contract for IO log history by id and time window, plus the latest IO value as text.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogIo;

import java.util.List;

public interface MonitorLogIoDao extends Dao<MonitorLogIo>{

	List findAllMonitorLogIo(String id, String startTime, String endTime);

	//根据主键获取当前服务器最新的IO读写状态
	String getValueByServerId(String id);
	
}
