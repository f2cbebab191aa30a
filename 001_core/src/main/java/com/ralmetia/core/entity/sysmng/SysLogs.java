/*
 * Holds one system log row for display. Fields ending in Cn sit beside a code field of the same
 * stem (moduleCode with moduleCodeCn, logLevel with logLevelCn), and the row's producer fills
 * both. It is a plain bean: each field has only a getter and a setter and no logic, so mappers and
 * serializers read and write it through those accessors.
 */
package com.ralmetia.core.entity.sysmng;

/**
 * 系统日志查询结果 (SYS_LOGS 的一行及其模块中文名)
 */
public class SysLogs {
	private String id;
	private String moduleCode;
	private String moduleCodeCn;
	private String logLevel;
	private String logLevelCn;
	private String host;
	private String message;
	private String username;
	private String operateType;
	private String appHost;
	/**
	 * qryusedtime is an Integer rather than an int, so a row without a value stays null instead of
	 * turning into 0.
	 */
	private Integer qryusedtime;
	/**
	 * recordTime is kept as a String, so its format is whatever the producer writes. Nothing here
	 * parses or checks it.
	 */
	private String recordTime;
	private String auditId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	public String getModuleCodeCn() {
		return moduleCodeCn;
	}
	public void setModuleCodeCn(String moduleCodeCn) {
		this.moduleCodeCn = moduleCodeCn;
	}
	public String getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	public String getLogLevelCn() {
		return logLevelCn;
	}
	public void setLogLevelCn(String logLevelCn) {
		this.logLevelCn = logLevelCn;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	public String getAppHost() {
		return appHost;
	}
	public void setAppHost(String appHost) {
		this.appHost = appHost;
	}
	public Integer getQryusedtime() {
		return qryusedtime;
	}
	public void setQryusedtime(Integer qryusedtime) {
		this.qryusedtime = qryusedtime;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public String getAuditId() {
		return auditId;
	}
	public void setAuditId(String auditId) {
		this.auditId = auditId;
	}
}
