/*
 * Contract for database status log history, filtered by an id and an optional time window.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDatabase;

import java.util.List;

public interface MonitorLogDatabaseDao extends Dao<MonitorLogDatabase>{

	List findAllMonitorLogDatabase(String id, String startTime, String endTime);

	
}
