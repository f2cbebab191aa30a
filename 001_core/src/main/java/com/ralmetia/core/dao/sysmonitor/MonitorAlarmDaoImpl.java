/*
 * Runs native SQL over the monitoring tables to read alarms. Seven method pairs each cover one log
 * table. The first method of a pair lists the distinct ids recorded in that table. The second
 * fetches the alarms stamped at the latest logged time for each mapping, restricted to one fixed
 * indicator sub_type and to optional id filters. A final method reads alarm history by mapping and
 * time range. Every query builds its SQL in a StringBuffer and collects a parameter for each
 * optional filter in the same order as its "?", then binds them starting at 1.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.sysmonitor.MonitorAlarm;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MonitorAlarmDaoImpl extends DaoSupport<MonitorAlarm> implements MonitorAlarmDao{
  /**
   * Entity manager for the defaultPU unit. querySysMonitorAlarmHistory uses it directly, while the
   * other queries go through getEm().
   */
  @PersistenceContext(unitName = "defaultPU")
  public EntityManager em;
  
  private JdbcTemplate jdbcTemplate;

  /**
   * Spring passes in the bean named dataSource, and it is wrapped in a JdbcTemplate kept in
   * jdbcTemplate.
   */
  @Resource(name = "dataSource")
  public void setDataSource(DataSource dataSource) {
    jdbcTemplate = new JdbcTemplate(dataSource);
  }
  /**
   * 查询当前的CPU已记录的id_
   */
  @Override
  public List getMonitorLogCpuId() {
    // Grouping by id_ returns each recorded id once. With a single selected column, JPA returns a
    // list of scalar values rather than Object[] rows.
    String sql = "select id_ from monitor_log_cpu group by id_ ";
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询CPU类型的告警
   */
  @Override
  public List getCpuAlarmList(String cpuId, String id, String type) {
    // Each result row is an Object[] of the eleven selected columns in select order, ending with
    // the resource type_. The derived table m pairs each mapping with the latest time_ logged for
    // its server in monitor_log_cpu, keeping only mappings whose indicator has sub_type 0. The
    // outer condition keeps only the alarms of those mappings that are stamped exactly at that
    // latest time.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select id_,max(time_) as time_ from monitor_log_cpu ");
    // A blank cpuId drops this filter, so the latest time is computed for every id_. When present,
    // this parameter is always the first "?".
    if(StringUtils.isNotBlank(cpuId)){
      sb.append(" where id_ = ? ");
      params.add(cpuId);
    }
    sb.append(" group by id_) mlc");
    sb.append(" on mm.server_id = mlc.id_ left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    // Filtering on the left-joined indicator here drops mappings that have no indicator row, so
    // that join acts as an inner join. The sibling queries use sub_types 1 to 6 in this place.
    sb.append(" where mi.sub_type = 0 ");
    // Mappings with no log rows get a null time_, which never equals ma.time_, so they contribute
    // no alarms.
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    // This compares against the type_ that m takes from monitor_resource through the mapping's
    // server_id.
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    // Parameters are bound 1-based in the order they were added, which matches the order of the
    // "?" marks. For example, a blank cpuId with id a and type t gives params [a, t], bound to
    // positions 1 and 2.
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }
  
  /**
   * 查询当前的Memory已记录的id_
   */
  @Override
  public List getMonitorLogMemId() {
    // Same as getMonitorLogCpuId, but read from monitor_log_mem.
    String sql = "select id_ from monitor_log_mem group by id_ "; 
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询Mem类型的告警
   */
  @Override
  public List getMemAlarmList(String memId, String id, String type) {
    // Same query shape and parameter order as getCpuAlarmList, reading monitor_log_mem and keeping
    // indicators with sub_type 1.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select id_,max(time_) as time_ from monitor_log_mem ");
    if(StringUtils.isNotBlank(memId)){
      sb.append(" where id_ = ? ");
      params.add(memId);
    }
    sb.append(" group by id_) mlc");
    sb.append(" on mm.server_id = mlc.id_ left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    sb.append(" where mi.sub_type = 1 ");
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }
  
  /**
   * 查询当前的DISK已记录的id_
   */
  @Override
  public List getMonitorLogDiskId() {
    // Same as getMonitorLogCpuId, but read from monitor_log_disk.
    String sql = "select id_ from monitor_log_disk group by id_ "; 
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询Disk类型的告警
   */
  @Override
  public List getDiskAlarmList(String diskId, String id, String type) {
    // Same query shape and parameter order as getCpuAlarmList, reading monitor_log_disk and
    // keeping indicators with sub_type 2.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select id_,max(time_) as time_ from monitor_log_disk ");
    if(StringUtils.isNotBlank(diskId)){
      sb.append(" where id_ = ? ");
      params.add(diskId);
    }
    sb.append(" group by id_) mlc");
    sb.append(" on mm.server_id = mlc.id_ left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    sb.append(" where mi.sub_type = 2 ");
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }

  /**
   * 查询当前的NET已记录的id_
   */
  @Override
  public List getMonitorLogNetId() {
    // Same as getMonitorLogCpuId, but read from monitor_log_net.
    String sql = "select id_ from monitor_log_net group by id_ "; 
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询Net类型的告警
   */
  @Override
  public List getNetAlarmList(String netId, String id, String type) {
    // Same query shape and parameter order as getCpuAlarmList, reading monitor_log_net and keeping
    // indicators with sub_type 3.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select id_,max(time_) as time_ from monitor_log_net ");
    if(StringUtils.isNotBlank(netId)){
      sb.append(" where id_ = ? ");
      params.add(netId);
    }
    sb.append(" group by id_) mlc");
    sb.append(" on mm.server_id = mlc.id_ left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    sb.append(" where mi.sub_type = 3 ");
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }
  /**
   * 查询当前的IO已记录的id_
   */
  @Override
  public List getMonitorLogIoId() {
    // Same as getMonitorLogCpuId, but read from monitor_log_io.
    String sql = "select id_ from monitor_log_io group by id_ "; 
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询IO类型的告警
   */
  @Override
  public List getIoAlarmList(String ioId, String id, String type) {
    // Same query shape and parameter order as getCpuAlarmList, reading monitor_log_io and keeping
    // indicators with sub_type 4.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select id_,max(time_) as time_ from monitor_log_io ");
    if(StringUtils.isNotBlank(ioId)){
      sb.append(" where id_ = ? ");
      params.add(ioId);
    }
    sb.append(" group by id_) mlc");
    sb.append(" on mm.server_id = mlc.id_ left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    sb.append(" where mi.sub_type = 4 ");
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }

  /**
   * 查询当前的Loadaverage已记录的id_
   */
  @Override
  public List getMonitorLogLoadaverageId() {
    // Same as getMonitorLogCpuId, but read from monitor_log_loadaverage.
    String sql = "select id_ from monitor_log_loadaverage group by id_ "; 
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询Loadaverage类型的告警
   */
  @Override
  public List getLoadaverageAlarmList(String loadaverageId, String id, String type) {
    // Same query shape and parameter order as getCpuAlarmList, reading monitor_log_loadaverage and
    // keeping indicators with sub_type 5.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select id_,max(time_) as time_ from monitor_log_loadaverage ");
    if(StringUtils.isNotBlank(loadaverageId)){
      sb.append(" where id_ = ? ");
      params.add(loadaverageId);
    }
    sb.append(" group by id_) mlc");
    sb.append(" on mm.server_id = mlc.id_ left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    sb.append(" where mi.sub_type = 5 ");
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }

  /**
   * 查询当前的PROC已记录的mapping_id
   */
  @Override
  public List getMonitorLogProcId() {
    // Unlike the other log tables, monitor_log_proc is grouped by mapping_id, so this method
    // returns mapping ids rather than id_ values.
    String sql = "select mapping_id from monitor_log_proc group by mapping_id "; 
    return getEm().createNativeQuery(sql).getResultList();
  }
  
  /**
   * 查询Proc类型的告警
   */
  @Override
  public List getProcAlarmList(String procId, String id, String type) {
    // Same shape as getCpuAlarmList with sub_type 6. The latest time is taken per mapping_id and
    // joined on mm.id_ rather than mm.server_id, so each mapping gets its own latest time instead
    // of sharing its server's. procId therefore filters on mapping_id.
    StringBuffer sb = new StringBuffer();
    List<String> params = new ArrayList<String>();
    sb.append(" select ma.id_,ma.time_,ma.name_,ma.mapping_id,ma.instance_name,ma.value_,ma.alarm_threshold,ma.alarm_level,ma.alarm_info,ma.remark_,m.type_ "); 
    sb.append(" from monitor_alarm ma,(select mm.id_,mlc.time_,ms.type_ from monitor_mapping mm left join  ");
    sb.append(" (select mapping_id,max(time_) as time_ from monitor_log_proc ");
    if(StringUtils.isNotBlank(procId)){
      sb.append(" where mapping_id = ? ");
      params.add(procId);
    }
    sb.append(" group by mapping_id) mlc");
    sb.append(" on mm.id_ = mlc.mapping_id left join monitor_indicator mi on mm.indicator_id = mi.id_ "); 
    sb.append(" left join monitor_resource ms on mm.server_id = ms.id_");
    sb.append(" where mi.sub_type = 6 ");
    sb.append(" )m where ma.mapping_id=m.id_ and ma.time_ = m.time_ ");
    if(StringUtils.isNotBlank(id)){
      sb.append(" and ma.id_ = ?");
      params.add(id);
    }
    if(StringUtils.isNotBlank(type)){
      sb.append(" and m.type_ = ? ");
      params.add(type);
    }
    Query query = getEm().createNativeQuery(sb.toString());
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }
  
  /**
   * 查询历史告警的数据
   */
  @Override
  public List querySysMonitorAlarmHistory(String mappingId, String startTime, String endTime) {
    StringBuffer sb = new StringBuffer();
    // The "where 1=1" lets each optional filter be appended with a leading "and", whichever
    // filters are present. Rows are Object[] of the ten selected columns, with time_ in ninth
    // place rather than second.
    sb.append(" select mia.id_,mia.name_,mia.mapping_id,mia.instance_name,mia.value_,mia.alarm_threshold,mia.alarm_level,mia.alarm_info,mia.time_,mia.remark_ from monitor_alarm mia where 1=1 ");
    List<String> params = new ArrayList<String>();
    if (StringUtils.isNotBlank(mappingId)) {
      sb.append(" and mia.mapping_id = ?");
      params.add(mappingId);
    }
    // startTime and endTime are bound as strings and both bounds are inclusive. With all three
    // arguments blank, every alarm row is returned.
    if (StringUtils.isNotBlank(startTime)) {
      sb.append(" and mia.time_ >= ?");
      params.add(startTime);
    }
    if (StringUtils.isNotBlank(endTime)) {
      sb.append(" and mia.time_ <= ?");
      params.add(endTime);
    }
    Query query =em.createNativeQuery(sb.toString());
    // Binding follows the same 1-based order in which the filters were appended: mappingId first,
    // then startTime, then endTime, each taking a position only when present.
    for (int i = 0; i < params.size(); i++) {
      query.setParameter(i+1, params.get(i));
    }
    return query.getResultList();
  }
}
