/*
 * Contract for reading cache status log points by id within an optional time window.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogCache;

import java.util.List;

public interface MonitorLogCacheDao extends Dao<MonitorLogCache>{

	List findAllMonitorLogCache(String id, String startTime, String endTime);
	
}
