/*
 * Maps one row of sys_monitor_n_server, a monitored server with its access settings, cycle, path
 * and remark, to a Serializable bean. The server's IP address is itself the primary key and is
 * assigned by the caller, so each address can appear only once.
 */
package com.ralmetia.core.entity.monitor;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * SysMonitorNServer entity. 被监控的服务器, 以IP_为主键
 */
@Entity
@Table(name = "sys_monitor_n_server")
public class SysMonitorNServer implements Serializable {

	// Fields

	private String ip;
	private String osType;
	private Integer accessType;
	private String useKind;
	private Integer port;
	private String account;
	private String password;
	private String cycle;
	private String path;
	private String remark;

	// Constructors

	/** default constructor */
	public SysMonitorNServer() {
	}

	// Property accessors
	@Id
	@Column(name = "IP_", nullable = false, length = 32)
	public String getIp() {
		return this.ip;
	}

	/**
	 * No generated value: the IP must be set before saving, non-null and at most 32 characters.
	 * Two servers with the same IP collide on the key, and changing it on a loaded entity points
	 * the entity at a different row.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	@Column(name = "OS_TYPE", length = 32)
	public String getOsType() {
		return this.osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	@Column(name = "ACCESS_TYPE")
	public Integer getAccessType() {
		return this.accessType;
	}

	public void setAccessType(Integer accessType) {
		this.accessType = accessType;
	}

	@Column(name = "USE_KIND", length = 32)
	public String getUseKind() {
		return this.useKind;
	}

	public void setUseKind(String useKind) {
		this.useKind = useKind;
	}

	/**
	 * Boxed Integer, so an unset port is null and must be checked before unboxing to an int.
	 */
	@Column(name = "PORT_")
	public Integer getPort() {
		return this.port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	@Column(name = "ACCOUNT_", length = 100)
	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "PASSWORD_", length = 100)
	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "CYCLE_", length = 32)
	public String getCycle() {
		return this.cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	/**
	 * PATH_ and REMARK_ set no length, so the provider's default width applies if it builds the
	 * schema.
	 */
	@Column(name = "PATH_")
	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Column(name = "REMARK_")
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
