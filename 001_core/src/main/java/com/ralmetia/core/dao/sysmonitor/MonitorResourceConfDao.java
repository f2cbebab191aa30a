/*
 * Declares data access for MonitorResourceConf entities, adding nothing to Dao.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorResourceConf;

public interface MonitorResourceConfDao extends Dao<MonitorResourceConf> {
}
