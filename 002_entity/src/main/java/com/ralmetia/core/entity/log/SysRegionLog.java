/*
 * Maps one row of SYS_REGION_ONLINE_LOG to a bean with the IdEntity id, holding a department's
 * online time and login count for one time id.
 */
package com.ralmetia.core.entity.log;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 部门在线统计实体 (SYS_REGION_ONLINE_LOG), 每部门每天一行, 由平台的统计程序写入
 */
@Entity
@Table(name = "SYS_REGION_ONLINE_LOG")
public class SysRegionLog extends IdEntity {
	private String timeId;
	/**
	 * Kept as a plain string rather than a relation to Department, so nothing loads or checks the
	 * department when a row is read or written.
	 */
	private String departmentId;
	/**
	 * Both figures are boxed Longs; a null means the column was empty, not zero.
	 */
	private Long liveTime;
	private Long loginCount;

	@Column(name = "TIME_ID", length = 8)
	public String getTimeId() {
		return timeId;
	}
	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}
	@Column(name = "DEPARTMENT_ID", length = 32)
	public String getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	@Column(name = "LIVE_TIME")
	public Long getLiveTime() {
		return liveTime;
	}
	public void setLiveTime(Long liveTime) {
		this.liveTime = liveTime;
	}
	@Column(name = "LOGIN_COUNT")
	public Long getLoginCount() {
		return loginCount;
	}
	public void setLoginCount(Long loginCount) {
		this.loginCount = loginCount;
	}
}
