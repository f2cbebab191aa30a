package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.monitor.SysMonitorNMapping;

import java.util.List;

/**
 * Data access for sys_monitor_n_mapping, which pairs a server ip with an indicator and holds the
 * threshold, level and remark shown in alarm details.
 */
public interface SysMonitorNMappingDao extends Dao<SysMonitorNMapping> {

	public Page findMonitorMain(String ip, String indicator, String mdeType, int start, int limit);

	public void saveMonitor(String ip, String indicator, String operator, String threshold, String mdeType, String indicatorCn, String tresholdRef, String ipOrHost, String id, String cycle);

	public List getSysMonitorInfo(String id, String indicator);

	public void updateMonitor(String records, String indicator, String tresholdRef, String operator, String threshold, String mdeType, String indicatorCn, String ipOrHost, String cycle);

	public void delMonitor(String delMonitorString);

	public List findAllIndicatorByIp(String id);
}
