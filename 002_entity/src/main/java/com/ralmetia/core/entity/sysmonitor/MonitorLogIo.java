/*
 * Maps one IO sample to MONITOR_LOG_IO as a time stamp, a value and a DISK_NAME text, all of them
 * Strings mapped on their getters.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * IO 日志. ID_ 为被监控资源的 id, 不唯一; 由外部采集程序写入, 时间为 yyyyMMddHHmmss.
 */
@Entity
@Table(name = "MONITOR_LOG_IO")
public class MonitorLogIo extends IdEntity {

	private String time;
	private String value;
	/**
	 * 100 characters wide, which is narrower than the 255 of DISK_HOME in MonitorLogDisk, so a
	 * longer name would need a wider column.
	 */
	private String diskName;
	private String remark;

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

	@Column(name = "DISK_NAME", length = 100)
	public String getDiskName() {
		return diskName;
	}

	public void setDiskName(String diskName) {
		this.diskName = diskName;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
