/*
 * Maps one process check to MONITOR_LOG_PROC as a mapping id, a time, a value and a PROC_INFO
 * text, each mapped on its getter.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 进程日志, value 为 1 表示进程存在. 按 MAPPING_ID(分配关系 id) 查询; 由外部采集程序写入, 时间为 yyyyMMddHHmmss.
 */
@Entity
@Table(name = "MONITOR_LOG_PROC")
public class MonitorLogProc extends IdEntity {

	private String mappingId;
	private String time;
	/**
	 * Kept as text, so a test for the flag must compare Strings, as in equals("1"), not numbers,
	 * and "1.0" or " 1" would not match.
	 */
	private String value;
	/**
	 * At 1000 characters, this is the widest column among these log entities.
	 */
	private String procInfo;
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

	@Column(name = "VALUE_", length = 64)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Column(name = "PROC_INFO", length = 1000)
	public String getProcInfo() {
		return procInfo;
	}

	public void setProcInfo(String procInfo) {
		this.procInfo = procInfo;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
