/*
 * Maps one row of SYS_USER_REQ_LOG, one request within a session, to a bean with the IdEntity id.
 * Rows that share a SESSION_ID belong to one session. The user name and the client and server
 * addresses are stored as plain text on every row.
 */
package com.ralmetia.core.entity.log;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 用户请求日志实体 (SYS_USER_REQ_LOG), 一个会话中的每次请求一行, 由平台的其他程序写入
 */
@Entity
@Table(name = "SYS_USER_REQ_LOG")
public class SysUserReqLog extends IdEntity {
	private String sessionId;
	private String userName;
	/**
	 * REQ_URL allows 1000 characters; a longer URL has to be shortened before saving, or the
	 * database may reject the insert.
	 */
	private String reqUrl;
	private String clientIp;
	private String serverIp;
	/**
	 * reqTime and reqTimeStr hold the same instant twice, so a writer must set both from one
	 * value. Sorting works best on reqTime, since it compares as a number.
	 */
	private Long reqTime;
	private String reqTimeStr;

	@Column(name = "SESSION_ID", length = 100)
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	@Column(name = "USER_NAME", length = 100)
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Column(name = "REQ_URL", length = 1000)
	public String getReqUrl() {
		return reqUrl;
	}
	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}
	@Column(name = "CLIENT_IP", length = 64)
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	@Column(name = "SERVER_IP", length = 64)
	public String getServerIp() {
		return serverIp;
	}
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	/** 请求时刻, 毫秒 */
	@Column(name = "REQ_TIME")
	public Long getReqTime() {
		return reqTime;
	}
	public void setReqTime(Long reqTime) {
		this.reqTime = reqTime;
	}
	/** 请求时刻, yyyy-MM-dd HH:mm:ss */
	@Column(name = "REQ_TIME_STR", length = 24)
	public String getReqTimeStr() {
		return reqTimeStr;
	}
	public void setReqTimeStr(String reqTimeStr) {
		this.reqTimeStr = reqTimeStr;
	}
}
