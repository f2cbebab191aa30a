/*
 * Two-part key for sys_monitor_n_mapping built from ip and indicator, with equals and hashCode
 * over the same pair so equal keys hash alike.
 */
package com.ralmetia.core.entity.monitor;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * SysMonitorNMappingId entity. IP_,INDICATOR_ is part of the composite PK.
 */
@Embeddable
public class SysMonitorNMappingId implements Serializable {

	// Fields

	private String ip;
	private String indicator;

	// Constructors

	/** default constructor */
	public SysMonitorNMappingId() {
	}

	/** full constructor */
	public SysMonitorNMappingId(String ip, String indicator) {
		this.ip = ip;
		this.indicator = indicator;
	}

	// Property accessors

	@Column(name = "IP_", nullable = false, length = 32)
	public String getIp() {
		return this.ip;
	}

	/**
	 * Changing a field of a key already stored in a hash set or map alters its hash, so the key is
	 * no longer found there.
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

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SysMonitorNMappingId))
			return false;
		SysMonitorNMappingId castOther = (SysMonitorNMappingId) other;

		// A field matches when both sides are null or both hold equal strings; a null against a
		// value fails.
		return ((this.getIp() == castOther.getIp()) || (this.getIp() != null && castOther.getIp() != null && this
				.getIp().equals(castOther.getIp())))
				&& ((this.getIndicator() == castOther.getIndicator()) || (this.getIndicator() != null
						&& castOther.getIndicator() != null && this.getIndicator().equals(castOther.getIndicator())));
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 17 * 37 * 37 = 23273; each non-null field adds its
		// string hash after the multiply.
		int result = 17;

		result = 37 * result + (getIp() == null ? 0 : this.getIp().hashCode());
		result = 37 * result + (getIndicator() == null ? 0 : this.getIndicator().hashCode());
		return result;
	}

}
