/*
 * Maps one load sample to MONITOR_LOG_LOADAVERAGE, holding three averages from one reading in a
 * single row rather than in three rows, each mapped by @Column on its getter.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 系统负载日志(1、5、15分钟). ID_ 为被监控资源的 id, 不唯一; 由外部采集程序写入, 时间为 yyyyMMddHHmmss.
 */
@Entity
@Table(name = "MONITOR_LOG_LOADAVERAGE")
public class MonitorLogLoadaverage extends IdEntity {

	private String time;
	/**
	 * The digit suffixes of value1, value5 and value15 match the column names VALUE_1, VALUE_5 and
	 * VALUE_15. Each is text of up to 64 characters, so callers must parse them before comparing.
	 */
	private String value1;
	private String value5;
	private String value15;
	private String remark;

	@Column(name = "TIME_", length = 14)
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Column(name = "VALUE_1", length = 64)
	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	@Column(name = "VALUE_5", length = 64)
	public String getValue5() {
		return value5;
	}

	public void setValue5(String value5) {
		this.value5 = value5;
	}

	@Column(name = "VALUE_15", length = 64)
	public String getValue15() {
		return value15;
	}

	public void setValue15(String value15) {
		this.value15 = value15;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
