/*
 * Declares data access for MonitorLogNet entities: a time-window series query and a latest-value
 * lookup by id.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogNet;

import java.util.List;

public interface MonitorLogNetDao extends Dao<MonitorLogNet> {
	public List findAllMonitorLogNet(String id,String startTime, String endTime);

	public String getValueByServerId(String id);
}
