/*
 * Declares monitored-server persistence on top of the generic Dao, covering batch IP removal,
 * filtered listing, host IPs and the joined monitoring view.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.monitor.SysMonitorNServer;

import java.util.List;

public interface SysMonitorNServerDao extends Dao<SysMonitorNServer> {

    //批量删除IP
    void drop(String ipsStr);

    List<SysMonitorNServer> query(SysMonitorNServer server,int start,int limit);

    List getAllHostIp();

    List findAllOverMonitorServer();

}
