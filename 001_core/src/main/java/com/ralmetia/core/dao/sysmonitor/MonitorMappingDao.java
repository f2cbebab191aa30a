/*
 * Declares data access for monitor mappings. It covers a filtered paged search, deletion by a
 * comma-separated id list and a field update. It also covers lookups by mapping or server id,
 * lists of candidates not yet mapped, and name lookups.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmonitor.MonitorMapping;

import java.util.List;

public interface MonitorMappingDao extends Dao<MonitorMapping> {

	Page getMonitorMapping(String serverId, String indicatorId,
			String instanceName, int start, int limit);

	void drop(String ids);

	void updateMonitorMapping(MonitorMapping monitorMapping);

	List findMonitorMappingById(String id);

	List findAllIndicatorById(String id);

	List<MonitorMapping> findMonitorServerMapping(String id);

	List getAllEsm();

	List findAllEsmById();

	List getAllResource();

	List findAllFuncById();

	String getServerNameById(String serverId);

	String getFuncnameById(String serverId);

}
