/*
 * Maps one row of the SYS_LOGS operation log to a bean with a getter and setter per column; the
 * generated id comes from IdEntity. Every mapping annotation sits on a getter, so a new column is
 * added by putting its @Column on the new getter. No column sets a length, so the persistence
 * provider's default width applies if it generates the schema.
 */
package com.ralmetia.core.entity.log;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 系统操作日志实体 (SYS_LOGS)
 */
@Entity
@Table(name = "SYS_LOGS")
public class SysLog extends IdEntity {
	private String moduleCode;
	private String logLevel;
	private String operateType;
	private String host;
	private String appHost;
	/**
	 * Boxed Integer, so a row with no value in QRYUSED_TIME reads back as null, not zero; unboxing
	 * it without a null check throws.
	 */
	private Integer qryusedTime;
	private String message;
	private String username;
	/**
	 * Held as text, not a date type, so ordering or range filters on RECORD_TIME compare strings
	 * and only match time order if every writer uses one fixed-width format.
	 */
	private String recordTime;
	private String auditId;

	@Column(name = "MODULE_CODE")
	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	@Column(name = "LOG_LEVEL")
	public String getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	@Column(name = "OPERATE_TYPE")
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	@Column(name = "HOST_")
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	@Column(name = "APP_HOST")
	public String getAppHost() {
		return appHost;
	}
	public void setAppHost(String appHost) {
		this.appHost = appHost;
	}
	@Column(name = "QRYUSED_TIME")
	public Integer getQryusedTime() {
		return qryusedTime;
	}
	public void setQryusedTime(Integer qryusedTime) {
		this.qryusedTime = qryusedTime;
	}
	@Column(name = "MESSAGE_")
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Column(name = "USERNAME_")
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Column(name = "RECORD_TIME")
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	@Column(name = "AUDIT_ID")
	public String getAuditId() {
		return auditId;
	}
	public void setAuditId(String auditId) {
		this.auditId = auditId;
	}
}
