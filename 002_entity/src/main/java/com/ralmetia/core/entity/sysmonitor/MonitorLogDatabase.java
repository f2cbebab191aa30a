/*
 * Maps one database monitoring sample to MONITOR_LOG_DATABASE as a mapping id text together with a
 * time stamp, a type text and a value. All properties are Strings mapped on the getters.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 数据库监控日志. 按 MAPPING_ID(分配关系 id) 查询; 由外部采集程序写入, 时间为 yyyyMMddHHmmss.
 */
@Entity
@Table(name = "MONITOR_LOG_DATABASE")
public class MonitorLogDatabase extends IdEntity {

	/**
	 * Plain 32-character id text rather than a JPA relation, so this entity makes no join or
	 * foreign-key check.
	 */
	private String mappingId;
	private String time;
	private String type;
	private String value;
	private String remark;

	@Column(name = "MAPPING_ID", length = 32)
	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

	@Column(name = "TIME_", length = 14)
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Column(name = "TYPE_", length = 32)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * VALUE_ here is 255 characters wide, wider than the 64 used by the value columns of the other
	 * log entities.
	 */
	@Column(name = "VALUE_", length = 255)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
