/*
 * Maps a row of SYS_LOGS_AUDIT to a bean; the id comes from IdEntity, and each other column is
 * named by the @Column on its getter.
 */
package com.ralmetia.core.entity.log;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 登录审计记录实体 (SYS_LOGS_AUDIT)
 */
@Entity
@Table(name = "SYS_LOGS_AUDIT")
public class SysLogAudit extends IdEntity {
	private String account;
	/**
	 * TIMES_ and THRESHOLD_ are mapped as text, so comparing two values with compareTo orders them
	 * by characters: "10" sorts before "9". Any numeric use needs parsing first.
	 */
	private String times;
	private String threshold;
	/**
	 * START_TIME, END_TIME and RECORD_TIME are plain strings with no date conversion, and the bean
	 * never checks that startTime comes before endTime.
	 */
	private String startTime;
	private String endTime;
	private String recordTime;
	private String type;
	private String msg;

	@Column(name = "ACCOUNT_")
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	@Column(name = "TIMES_")
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	@Column(name = "THRESHOLD_")
	public String getThreshold() {
		return threshold;
	}
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}
	@Column(name = "START_TIME")
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	@Column(name = "END_TIME")
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	@Column(name = "RECORD_TIME")
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	@Column(name = "TYPE_")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Column(name = "MSG_")
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
