/*
 * Maps one row of MONITOR_MAPPING, which links a server id to an indicator id and carries
 * thresholds and parameters for that link. Both ids are plain 32-character text, not JPA
 * relations, so the rows they name are loaded by separate queries, and nothing here checks that
 * those rows exist. Every property is a String with its @Column mapping on the getter.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 监控指标与监控对象(资源、接口或功能)的分配关系.
 */
@Entity
@Table(name = "MONITOR_MAPPING")
public class MonitorMapping extends IdEntity {

	/**
	 * The same 32-character width as MAPPING_ID in the alarm and log tables and as RESOURCE_ID in
	 * MonitorResourceConf.
	 */
	private String serverId;
	private String indicatorId;
	private String instanceName;
	/**
	 * These are four 100-character texts, matching the width and numbering of THRESHOLD_REF_1 to
	 * THRESHOLD_REF_4 in MonitorIndicator, and because they are text, "9" compares above "10"
	 * unless they are parsed.
	 */
	private String threshold1;
	private String threshold2;
	private String threshold3;
	private String threshold4;
	/**
	 * These are three free 255-character parameter texts, and this entity enforces no format on
	 * them.
	 */
	private String param1;
	private String param2;
	private String param3;
	private String remark;

	@Column(name = "SERVER_ID", length = 32)
	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Column(name = "INDICATOR_ID", length = 32)
	public String getIndicatorId() {
		return indicatorId;
	}

	public void setIndicatorId(String indicatorId) {
		this.indicatorId = indicatorId;
	}

	@Column(name = "INSTANCE_NAME", length = 100)
	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	@Column(name = "THRESHOLD_1", length = 100)
	public String getThreshold1() {
		return threshold1;
	}

	public void setThreshold1(String threshold1) {
		this.threshold1 = threshold1;
	}

	@Column(name = "THRESHOLD_2", length = 100)
	public String getThreshold2() {
		return threshold2;
	}

	public void setThreshold2(String threshold2) {
		this.threshold2 = threshold2;
	}

	@Column(name = "THRESHOLD_3", length = 100)
	public String getThreshold3() {
		return threshold3;
	}

	public void setThreshold3(String threshold3) {
		this.threshold3 = threshold3;
	}

	@Column(name = "THRESHOLD_4", length = 100)
	public String getThreshold4() {
		return threshold4;
	}

	public void setThreshold4(String threshold4) {
		this.threshold4 = threshold4;
	}

	@Column(name = "PARAM_1", length = 255)
	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	@Column(name = "PARAM_2", length = 255)
	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	@Column(name = "PARAM_3", length = 255)
	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
