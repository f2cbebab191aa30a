/*
 * Composite key for sys_monitor_n made of three strings: ip, indicator and createTime. equals and
 * hashCode cover the same three fields, so keys built from identical values match in sets, maps
 * and the persistence context.
 */
package com.ralmetia.core.entity.monitor;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * SysMonitorNId entity. 由sys_monitor_n的IP_,INDICATOR_,CREATE_TIME组成的联合主键
 */
@Embeddable
public class SysMonitorNId implements Serializable {

	// Fields

	private String ip;
	private String indicator;
	private String createTime;

	// Constructors

	/** default constructor */
	public SysMonitorNId() {
	}

	/** full constructor */
	public SysMonitorNId(String ip, String indicator, String createTime) {
		this.ip = ip;
		this.indicator = indicator;
		this.createTime = createTime;
	}

	// Property accessors

	@Column(name = "IP_", nullable = false, length = 32)
	public String getIp() {
		return this.ip;
	}

	/**
	 * The fields are mutable, so a key changed after it was put into a hash set or map hashes
	 * differently and is no longer found there.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	@Column(name = "INDICATOR_", nullable = false, length = 32)
	public String getIndicator() {
		return this.indicator;
	}

	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	@Column(name = "CREATE_TIME", nullable = false, length = 24)
	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SysMonitorNId))
			return false;
		SysMonitorNId castOther = (SysMonitorNId) other;

		// Each field matches when both sides are null or both are non-null and equal; a null
		// against a value does not match.
		return ((this.getIp() == castOther.getIp()) || (this.getIp() != null && castOther.getIp() != null && this
				.getIp().equals(castOther.getIp())))
				&& ((this.getIndicator() == castOther.getIndicator()) || (this.getIndicator() != null
						&& castOther.getIndicator() != null && this.getIndicator().equals(castOther.getIndicator())))
				&& ((this.getCreateTime() == castOther.getCreateTime()) || (this.getCreateTime() != null
						&& castOther.getCreateTime() != null && this.getCreateTime().equals(castOther.getCreateTime())));
	}

	@Override
	public int hashCode() {
		// Starting at 17 and multiplying by 37 before each field makes field order count; with all
		// three fields null the result is 17 * 37 * 37 * 37 = 861101.
		int result = 17;

		result = 37 * result + (getIp() == null ? 0 : this.getIp().hashCode());
		result = 37 * result + (getIndicator() == null ? 0 : this.getIndicator().hashCode());
		result = 37 * result + (getCreateTime() == null ? 0 : this.getCreateTime().hashCode());
		return result;
	}

}
