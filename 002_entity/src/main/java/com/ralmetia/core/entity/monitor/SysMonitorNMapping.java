/*
 * Maps sys_monitor_n_mapping, keyed by an embedded SysMonitorNMappingId of ip and indicator, so
 * each pair has at most one row. Values come in through setters or the full constructor, which
 * takes them in field order after the id; the minimal constructor sets only the key. Unlike in
 * SysMonitorN, createTime here is an ordinary column, not part of the key.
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
 * SysMonitorNMapping entity. IP_,INDICATOR_ is part of the composite PK.
 */
@Entity
@Table(name = "sys_monitor_n_mapping")
public class SysMonitorNMapping implements Serializable {

	// Fields

	private SysMonitorNMappingId id;
	private String threshold;
	/**
	 * level, exceptionMail and exceptionSms are Integer rather than int, so a null column value
	 * loads as null instead of 0, and callers that unbox them must handle that.
	 */
	private Integer level;
	private String sigarOpr;
	private Integer exceptionMail;
	private Integer exceptionSms;
	/**
	 * Creation and edit times are plain strings of up to 24 characters; no date type or format is
	 * applied.
	 */
	private String createTime;
	private String editTime;
	private String remark;

	// Constructors

	/** default constructor */
	public SysMonitorNMapping() {
	}

	/** minimal constructor */
	public SysMonitorNMapping(SysMonitorNMappingId id) {
		this.id = id;
	}

	/** full constructor */
	public SysMonitorNMapping(SysMonitorNMappingId id, String threshold, Integer level, String sigarOpr,
			Integer exceptionMail, Integer exceptionSms, String createTime, String editTime, String remark) {
		this.id = id;
		this.threshold = threshold;
		this.level = level;
		this.sigarOpr = sigarOpr;
		this.exceptionMail = exceptionMail;
		this.exceptionSms = exceptionSms;
		this.createTime = createTime;
		this.editTime = editTime;
		this.remark = remark;
	}

	// Property accessors
	@EmbeddedId
	@AttributeOverrides( {
			// These overrides take precedence over the column annotations on SysMonitorNMappingId,
			// so a key column change made only there has no effect on this table.
			@AttributeOverride(name = "ip", column = @Column(name = "IP_", nullable = false, length = 32)),
			@AttributeOverride(name = "indicator", column = @Column(name = "INDICATOR_", nullable = false, length = 32)) })
	public SysMonitorNMappingId getId() {
		return this.id;
	}

	public void setId(SysMonitorNMappingId id) {
		this.id = id;
	}

	@Column(name = "THRESHOLD_", length = 32)
	public String getThreshold() {
		return this.threshold;
	}

	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}

	@Column(name = "LEVEL_")
	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@Column(name = "SIGAR_OPR")
	public String getSigarOpr() {
		return this.sigarOpr;
	}

	public void setSigarOpr(String sigarOpr) {
		this.sigarOpr = sigarOpr;
	}

	@Column(name = "EXCEPTION_MAIL")
	public Integer getExceptionMail() {
		return this.exceptionMail;
	}

	public void setExceptionMail(Integer exceptionMail) {
		this.exceptionMail = exceptionMail;
	}

	@Column(name = "EXCEPTION_SMS")
	public Integer getExceptionSms() {
		return this.exceptionSms;
	}

	public void setExceptionSms(Integer exceptionSms) {
		this.exceptionSms = exceptionSms;
	}

	@Column(name = "CREATE_TIME", length = 24)
	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Column(name = "EDIT_TIME", length = 24)
	public String getEditTime() {
		return this.editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	@Column(name = "REMARK_")
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
