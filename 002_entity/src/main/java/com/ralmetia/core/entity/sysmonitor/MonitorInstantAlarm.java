/*
 * Maps a current-alarm row to MONITOR_INSTANT_ALARM with the same alarm columns as MonitorAlarm,
 * except that its time is held in UPDATE_TIME instead of TIME_. All values are Strings mapped
 * through @Column on the getters.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 实时告警. ID_ 为被监控资源的 id, 不唯一; 由外部采集程序写入.
 */
@Entity
@Table(name = "MONITOR_INSTANT_ALARM")
public class MonitorInstantAlarm extends IdEntity {

	private String name;
	/**
	 * A 32-character id kept as plain text, not as a JPA relation, so the mapping it names must be
	 * loaded by a separate query.
	 */
	private String mappingId;
	private String instanceName;
	/**
	 * Value and threshold are text, and a string comparison puts "9" above "10", so numbers need
	 * parsing before they are compared.
	 */
	private String value;
	private String alarmThreshold;
	private String alarmLevel;
	private String alarmInfo;
	/**
	 * A 14-character column, the same width as TIME_ in MonitorAlarm and in the log tables.
	 */
	private String updateTime;
	private String remark;

	@Column(name = "NAME_", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "MAPPING_ID", length = 32)
	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

	@Column(name = "INSTANCE_NAME", length = 100)
	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	@Column(name = "VALUE_", length = 64)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Column(name = "ALARM_THRESHOLD", length = 64)
	public String getAlarmThreshold() {
		return alarmThreshold;
	}

	public void setAlarmThreshold(String alarmThreshold) {
		this.alarmThreshold = alarmThreshold;
	}

	@Column(name = "ALARM_LEVEL", length = 10)
	public String getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(String alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	@Column(name = "ALARM_INFO", length = 500)
	public String getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(String alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	@Column(name = "UPDATE_TIME", length = 14)
	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
