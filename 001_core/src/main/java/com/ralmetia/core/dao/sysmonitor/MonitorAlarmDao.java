/*
 * Declares the alarm queries over monitoring data. For each of seven metric categories, one method
 * lists the ids recorded in that category's log and a second fetches the current alarms, narrowed
 * by optional id and type filters. A final method reads alarm history for a mapping within a time
 * range.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorAlarm;

import java.util.List;

public interface MonitorAlarmDao extends Dao<MonitorAlarm> {
  List getMonitorLogCpuId();
  List getCpuAlarmList(String cpuId, String id, String type);
  List getMonitorLogMemId();
  List getMemAlarmList(String memId, String id, String type);
  List getMonitorLogDiskId();
  List getDiskAlarmList(String diskId, String id, String type);
  List getMonitorLogNetId();
  List getNetAlarmList(String netId, String id, String type);
  List getMonitorLogIoId();
  List getIoAlarmList(String ioId, String id, String type);
  List getMonitorLogLoadaverageId();
  List getLoadaverageAlarmList(String loadaverageId, String id, String type);
  List getMonitorLogProcId();
  List getProcAlarmList(String procId, String id, String type);
  List querySysMonitorAlarmHistory(String mappingId, String startTime, String endTime);
}
