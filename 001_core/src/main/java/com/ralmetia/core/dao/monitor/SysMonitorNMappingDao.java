/*
 * Declares the threshold-mapping operations: paged search, save, update and delete of monitor
 * settings, plus lookups by ip and indicator or by ip alone. Threshold, operator, alert flags,
 * remark, times and level are all passed as strings; delMonitor takes one string.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.monitor.SysMonitorNMapping;

import java.util.List;

public interface SysMonitorNMappingDao extends Dao<SysMonitorNMapping> {

	public Page findMonitorMain(String ip, String useKind, String indicatorCn, int start, int limit);

	public void saveMonitor(String ip, String indicator, String threshold, String sigarOpr, String exceptionMail, String exceptionSms, String remark, String createTime, String editTime, String level);

	public List getSysMonitorInfo(String ip, String indicator);

	public void updateMonitor(String ip, String indicator, String threshold, String sigarOpr, String exceptionMail, String exceptionSms, String remark, String editTime, String level);

	public void delMonitor(String delMonitorString);

	public List findAllIndicatorByIp(String ip);
}
