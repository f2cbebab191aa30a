/*
 * Declares data access for MonitorLogProc entities plus a string lookup by id.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogProc;

public interface MonitorLogProcDao extends Dao<MonitorLogProc> {

	String getValueByServerId(String id);
}
