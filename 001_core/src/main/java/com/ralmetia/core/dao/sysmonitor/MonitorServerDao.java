/*
 * Declares the data-access operations for monitored resources: paged and name-based lookup,
 * listing, update, comma-separated bulk removal, and reading the key/name/value configuration rows
 * stored for each resource.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmonitor.MonitorResource;

import java.util.List;

public interface MonitorServerDao extends Dao<MonitorResource> {

    void drop(String ids);

    List findMonitorServer(String name);

    void updateMonitorServer(MonitorResource o, String[] confResults);

    List getAllMonitorServer();

    Page findMonitorServer(MonitorResource query, int start, int limit);

    List findMonitorResourceById(String id);

    List queryResourceConfDetail(String resourceId);
}
