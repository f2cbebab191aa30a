/*
 * Declares data access for MonitorLogMem entities: a time-window series and a newest-value lookup
 * by id.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogMem;

import java.util.List;

public interface MonitorLogMemDao extends Dao<MonitorLogMem> {
	public List findAllMonitorLogMem(String id,String startTime, String endTime);

	public String getValueByServerId(String id);
}
