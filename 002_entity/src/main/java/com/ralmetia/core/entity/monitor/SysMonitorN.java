/*
 * Maps the sys_monitor_n table, whose rows are keyed by an embedded SysMonitorNId of ip, indicator
 * and creation time, so one ip and indicator pair can hold a row for each distinct createTime. The
 * other four columns are optional strings, filled by setters or by the full constructor. The
 * minimal constructor sets only the key.
 */
package com.ralmetia.core.entity.monitor;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * SysMonitorN entity. IP_,INDICATOR_,CREATE_TIME is part of the composite PK.
 */
@Entity
@Table(name = "sys_monitor_n")
public class SysMonitorN implements Serializable {

	// Fields

	private SysMonitorNId id;
	private String valueThr;
	private String exception;
	private String remark;
	private String nextTime;

	// Constructors

	/** default constructor */
	public SysMonitorN() {
	}

	/** minimal constructor */
	public SysMonitorN(SysMonitorNId id) {
		this.id = id;
	}

	/** full constructor */
	public SysMonitorN(SysMonitorNId id, String valueThr, String exception, String remark, String nextTime) {
		this.id = id;
		this.valueThr = valueThr;
		this.exception = exception;
		this.remark = remark;
		this.nextTime = nextTime;
	}

	// Property accessors
	@EmbeddedId
	@AttributeOverrides( {
			// These overrides take precedence over the column annotations on SysMonitorNId, so
			// changing a key column there alone does not change this mapping.
			@AttributeOverride(name = "ip", column = @Column(name = "IP_", nullable = false, length = 32)),
			@AttributeOverride(name = "indicator", column = @Column(name = "INDICATOR_", nullable = false, length = 32)),
			@AttributeOverride(name = "createTime", column = @Column(name = "CREATE_TIME", nullable = false, length = 24)) })
	public SysMonitorNId getId() {
		return this.id;
	}

	public void setId(SysMonitorNId id) {
		this.id = id;
	}

	@Column(name = "VALUE_THR", length = 200)
	public String getValueThr() {
		return this.valueThr;
	}

	public void setValueThr(String valueThr) {
		this.valueThr = valueThr;
	}

	@Column(name = "EXCEPTION_", length = 1000)
	public String getException() {
		return this.exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * No length is given, so the column uses the provider's default length.
	 */
	@Column(name = "REMARK_")
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "NEXT_TIME", length = 24)
	public String getNextTime() {
		return this.nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

}
