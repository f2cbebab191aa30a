package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.sysmonitor.MonitorIndicator;

import java.util.List;

/**
 * 资源管理-资源指标管理.
 */
public interface MonitorIndicatorDao extends Dao<MonitorIndicator> {
  /**
   * 删除监控指标数据
   * 
   * @param ids
   */
  public void drop(String ids);

  /**
   * 修改监控指标数据
   * 
   * @param monitorIndicator
   */
  public void updateMonitorIndicator(MonitorIndicator monitorIndicator);
  
  /**
   * 查询所有的指标名称用于前台下拉框
   */
  public List getAllMonitorIndicator();
  
  /**
   * 根据指标id查询指标名称
   * 
   * @param id
   */
  public String getNameById(String id);
}
