/*
 * Contract for reading current alarm rows, optionally narrowed by an id and a resource type.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorInstantAlarm;

import java.util.List;

public interface MonitorInstantAlarmDao extends Dao<MonitorInstantAlarm>{

	List findAllRealTimeOverMonitorServer(String id, String type);

	
}
