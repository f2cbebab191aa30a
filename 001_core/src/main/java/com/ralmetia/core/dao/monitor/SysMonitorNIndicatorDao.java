/*
 * Declares the indicator lookups: display name by code, comma-separated delete, and a list of all
 * indicators.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.monitor.SysMonitorNIndicator;

import java.util.List;

public interface SysMonitorNIndicatorDao extends Dao<SysMonitorNIndicator> {

	public String getIndicatorCn(String indicator);

	public void drop(String indicators);

	public List getAllIndicator();
}
