/*
 * Maps one row of SYS_USER_ONLINE_LOG_D to a bean with the IdEntity id: a user name and a day id,
 * with that day's online time and login count.
 */
package com.ralmetia.core.entity.log;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 用户在线统计实体 (SYS_USER_ONLINE_LOG_D), 每用户每天一行, 在线时长以秒计, 由平台的统计程序写入
 */
@Entity
@Table(name = "SYS_USER_ONLINE_LOG_D")
public class SysUserOnlineLogD extends IdEntity {
	private String timeId;
	/**
	 * A user name string, not a link to User, so renaming a user leaves earlier rows under the old
	 * name.
	 */
	private String userName;
	/**
	 * Dividing by 3600 gives hours; for example, 5400 seconds is 1.5 hours. Both counts are boxed
	 * and may be null.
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
	@Column(name = "USER_NAME", length = 100)
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
