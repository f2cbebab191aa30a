/*
 * Declares data access for MonitorLogMq entities plus a time-window query that returns rows as a
 * list.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogMq;

import java.util.List;

public interface MonitorLogMqDao extends Dao<MonitorLogMq> {

	public List findAllMonitorLogMq(String id,String startTime, String endTime);
}
