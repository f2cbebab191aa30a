/*
 * Turns monitoring alarm rows from two DAOs into lists of maps with fixed keys for display.
 * findAllOverMonitorServer walks seven resource kinds in turn: cpu, memory, disk, network, io,
 * load average and process. For each kind it fetches the list of ids, queries the alarm rows for
 * each id filtered by the caller's id and type, and appends one map per row, so results come out
 * grouped by kind in that order. findAllRealTimeOverMonitorServer maps the instant-alarm rows the
 * same way but from a different column order. querySysMonitorAlarmHistory returns the DAO rows
 * unchanged.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.dao.sysmonitor.MonitorAlarmDao;
import com.ralmetia.core.dao.sysmonitor.MonitorInstantAlarmDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
// 类中所有public函数都纳入事务管理的标识.
@Transactional(readOnly = true)
public class MonitorAlarmService extends BaseService {

	@Autowired
	private MonitorAlarmDao monitorAlarmDao;
	@Autowired
	private MonitorInstantAlarmDao monitorInstantAlarmDao;
	
	/**
	 *	查询所有超过阀值的监控告警记录(cpu、内存、磁盘、网络、io、负载、进程)
	 * @param id
	 * @param type
	 * @return alarmList
	 */
	public List findAllOverMonitorServer(String id, String type){
		// One accumulator is shared by all seven kinds; an empty list is returned when no kind
		// yields ids or alarm rows.
		List alarmList = new ArrayList();
		
		List list = monitorAlarmDao.getMonitorLogCpuId();
		// Null or empty id lists are skipped, and each per-id alarm list gets the same guard.
		if(null != list && list.size() > 0){
			for(int i = 0; i < list.size(); i++){
				String cpuId = list.get(i).toString();
				List cpuAlarmList = monitorAlarmDao.getCpuAlarmList(cpuId,id,type);
				if (null !=cpuAlarmList && cpuAlarmList.size() > 0) {
					for (int j = 0; j < cpuAlarmList.size(); j++) {
						// Each row is an Object[] holding id, time, name, mappingId, instanceName,
						// value, threshold, level, info and remark at indexes 0 to 9; every kind
						// below reads this layout.
						Object[] o = (Object[]) cpuAlarmList.get(j);
						Map<String,Object> map = new HashMap<String,Object>();
						DecimalFormat df = new DecimalFormat("0.00");
						String value = o[5].toString();
						// Cpu value and threshold are treated as fractions and shown as
						// percentages with two decimals, so 0.8537 becomes "85.37%". Both fields
						// must be non-null numeric text, or toString or parseDouble throws.
						String v = df.format(Double.parseDouble(value)*100);
						String newValue = v +"%";
						String value1 = o[6].toString();
						String v1 = df.format(Double.parseDouble(value1)*100);
						String newValue1 = v1 +"%";
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						// Time in o[1] is reformatted from the compact yyyyMMddHHmmss pattern to
						// yyyy-MM-dd HH:mm, which drops the seconds.
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						map.put("value",newValue);
						map.put("alarmThreshold", newValue1);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		List list1 = monitorAlarmDao.getMonitorLogMemId();
		if(null != list1 && list1.size() > 0){
			for(int i = 0; i < list1.size(); i++){
				String memId = list1.get(i).toString();
				List memAlarmList = monitorAlarmDao.getMemAlarmList(memId,id,type);
				if (null !=memAlarmList && memAlarmList.size() > 0) {
					for (int j = 0; j < memAlarmList.size(); j++) {
						Object[] o = (Object[]) memAlarmList.get(j);
						Map<String,Object> map = new HashMap<String,Object>();
						DecimalFormat df = new DecimalFormat("0.00");
						String value = o[5].toString();
						// Memory uses the same fraction-to-percentage conversion as cpu, with the
						// same non-null numeric requirement.
						String v = df.format(Double.parseDouble(value)*100);
						String newValue = v +"%";
						String value1 = o[6].toString();
						String v1 = df.format(Double.parseDouble(value1)*100);
						String newValue1 = v1 +"%";
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						map.put("value",newValue);
						map.put("alarmThreshold", newValue1);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		List list2 = monitorAlarmDao.getMonitorLogDiskId();
		if(null != list2 && list2.size() > 0){
			for(int i = 0; i < list2.size(); i++){
				String diskId = list2.get(i).toString();
				List diskAlarmList = monitorAlarmDao.getDiskAlarmList(diskId,id,type);
				if (null !=diskAlarmList && diskAlarmList.size() > 0) {
					for (int j = 0; j < diskAlarmList.size(); j++) {
						Object[] o = (Object[]) diskAlarmList.get(j);
						DecimalFormat df = new DecimalFormat("0.00");
						String value = o[5].toString();
						// Disk values get the same percentage conversion. The map is created after
						// the conversion here, which does not change the result.
						String v = df.format(Double.parseDouble(value)*100);
						String newValue = v +"%";
						String value1 = o[6].toString();
						String v1 = df.format(Double.parseDouble(value1)*100);
						String newValue1 = v1 +"%";
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						map.put("value",newValue);
						map.put("alarmThreshold", newValue1);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		List list3 = monitorAlarmDao.getMonitorLogNetId();
		if(null != list3 && list3.size() > 0){
			for(int i = 0; i < list3.size(); i++){
				String netId = list3.get(i).toString();
				List netAlarmList = monitorAlarmDao.getNetAlarmList(netId,id,type);
				if (null !=netAlarmList && netAlarmList.size() > 0) {
					for (int j = 0; j < netAlarmList.size(); j++) {
						Object[] o = (Object[]) netAlarmList.get(j);
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						// Network, unlike cpu, memory and disk, passes value and threshold through
						// raw with no percentage scaling.
						map.put("value",o[5]);
						map.put("alarmThreshold", o[6]);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		List list4 = monitorAlarmDao.getMonitorLogIoId();
		if(null != list4 && list4.size() > 0){
			for(int i = 0; i < list4.size(); i++){
				String ioId = list4.get(i).toString();
				List ioAlarmList = monitorAlarmDao.getIoAlarmList(ioId,id,type);
				if (null !=ioAlarmList && ioAlarmList.size() > 0) {
					for (int j = 0; j < ioAlarmList.size(); j++) {
						Object[] o = (Object[]) ioAlarmList.get(j);
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						// Io values and thresholds are also passed through unscaled.
						map.put("value",o[5]);
						map.put("alarmThreshold", o[6]);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		List list5 = monitorAlarmDao.getMonitorLogLoadaverageId();
		if(null != list5 && list5.size() > 0){
			for(int i = 0; i < list5.size(); i++){
				String loadaverageId = list5.get(i).toString();
				List loadaverageAlarmList = monitorAlarmDao.getLoadaverageAlarmList(loadaverageId,id,type);
				if (null !=loadaverageAlarmList && loadaverageAlarmList.size() > 0) {
					for (int j = 0; j < loadaverageAlarmList.size(); j++) {
						Object[] o = (Object[]) loadaverageAlarmList.get(j);
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						// Load average values and thresholds are passed through unscaled as well.
						map.put("value",o[5]);
						map.put("alarmThreshold", o[6]);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		List list6 = monitorAlarmDao.getMonitorLogProcId();
		if(null != list6 && list6.size() > 0){
			for(int i = 0; i < list6.size(); i++){
				String procId = list6.get(i).toString();
				List procAlarmList = monitorAlarmDao.getProcAlarmList(procId,id,type);
				if (null !=procAlarmList && procAlarmList.size() > 0) {
					for (int j = 0; j < procAlarmList.size(); j++) {
						Object[] o = (Object[]) procAlarmList.get(j);
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id",o[0]);
						map.put("mappingId",o[3]);
						map.put("name",o[2]);
						map.put("time",DateUtil.dateStringParse(String.valueOf(o[1]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
						map.put("instanceName",o[4]);
						String alarmLevel = "";
						// For processes, o[5] is a status rather than a measurement. A String "0"
						// is shown as 进程不存在 and "1" as 恢复. Any other value, including a non-String
						// object, becomes an empty string.
						if("0".equals(o[5])){
							alarmLevel = "进程不存在";
						}else if("1".equals(o[5])){
							alarmLevel = "恢复";
						}
						map.put("value",alarmLevel);
						map.put("alarmThreshold", o[6]);
						map.put("alarmLevel",o[7]);
						map.put("alarmInfo",o[8]);
						map.put("remark",o[9]);
						alarmList.add(map);
					}
				}
			}
		}
		
		return alarmList;
	}
	
	/**
	 * 获取当前所有监控超阀值的实例
	 * @param id
	 * @param type
	 * @return List
	 */
	public List findAllRealTimeOverMonitorServer(String id,String type) {  
		// Instant-alarm rows use a different layout from the history rows: name at 1, mappingId at
		// 2, instanceName at 3, value at 4, threshold at 5, level at 6, info at 7, time at 8 and
		// remark at 9. Values are passed through unscaled.
		List list = monitorInstantAlarmDao.findAllRealTimeOverMonitorServer(id,type);
		List newList = new ArrayList();
		if(null!=list && list.size()>0){
			for(int i=0;i<list.size();i++){
				Object[] o = (Object[])list.get(i);
				Map map = new HashMap();
				map.put("id",o[0]);	
				map.put("name",o[1]);	
				map.put("mappingId",o[2]);	
				map.put("instanceName",o[3]);	
				map.put("value",o[4]);	
				map.put("alarmThreshold",o[5]);	
				map.put("alarmLevel",o[6]);	
				map.put("alarmInfo",o[7]);	
				map.put("time",DateUtil.dateStringParse(String.valueOf(o[8]),"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("remark",o[9]);	
				newList.add(map);
			}
		}
		return newList;
	}

	/**
	 * 
	 * @param mappingId
	 * @param startTime
	 * @param endTime
	 * @return 返回监控告警历史数据
	 */
	public List querySysMonitorAlarmHistory(String mappingId,String startTime,String endTime){
		// Arguments reach the DAO unchanged, and its rows are returned without the map conversion
		// the other two methods perform.
		return monitorAlarmDao.querySysMonitorAlarmHistory( mappingId, startTime, endTime);
	}
	
}
