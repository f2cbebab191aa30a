/*
 * Maps one row of SYS_LOGS_STAT to a bean with the IdEntity id, holding an operation count for one
 * time period, module code and user name.
 */
package com.ralmetia.core.entity.log;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 系统使用统计实体 (SYS_LOGS_STAT), 由平台的统计程序按日 (D) 或按月 (M) 写入
 */
@Entity
@Table(name = "SYS_LOGS_STAT")
public class SysLogStatistics extends IdEntity {
	/**
	 * TIME_ID and TIME_TYPE go together: TIME_TYPE tells which granularity TIME_ID is written in,
	 * so a query filtering on one should filter on the other.
	 */
	private String timeId;
	private String timeType;
	private String moduleCode;
	private String username;
	/**
	 * Boxed Long, so a missing count is null rather than 0, and sums over many rows do not
	 * overflow an int.
	 */
	private Long optTimes;

	@Column(name = "TIME_ID")
	public String getTimeId() {
		return timeId;
	}
	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}
	@Column(name = "TIME_TYPE")
	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
	@Column(name = "MODULE_CODE")
	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	@Column(name = "USERNAME_")
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Column(name = "OPT_TIMES")
	public Long getOptTimes() {
		return optTimes;
	}
	public void setOptTimes(Long optTimes) {
		this.optTimes = optTimes;
	}
}
