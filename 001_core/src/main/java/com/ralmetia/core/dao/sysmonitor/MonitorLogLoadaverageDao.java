/*
 * Contract for load-average logs: a history query by id and optional time window, and a
 * one-argument overload that returns a single String.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogLoadaverage;

import java.util.List;

public interface MonitorLogLoadaverageDao extends Dao<MonitorLogLoadaverage>{

	List findAllMonitorLogLoadaverage(String id, String startTime, String endTime);

	String findAllMonitorLogLoadaverage(String id);

	
}
