/*
 * Maps one row of sys_monitor_n_indicator, the definition of a monitored indicator, to a
 * Serializable bean. Unlike the IdEntity-based entities, it declares its own key: the indicator
 * code itself, which the caller sets. The other columns hold its display name, type, threshold
 * settings, check cycle, creation time, a launch command and an expected state.
 */
package com.ralmetia.core.entity.monitor;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * SysMonitorNIndicator entity. 监控指标, 以INDICATOR_为主键
 */
@Entity
@Table(name = "sys_monitor_n_indicator")
public class SysMonitorNIndicator implements Serializable {

	// Fields

	private String indicator;
	private String indicatorCn;
	private String type;
	private Integer thresholdType;
	private String operator;
	private String thresholdRef;
	private String sigarRef;
	private String remark;
	private String cycle;
	private String cycleLevel;
	private Date createTime;
	private String procLaunchCmd;
	private String procExpectState;

	// Constructors

	/** default constructor */
	public SysMonitorNIndicator() {
	}

	// Property accessors
	@Id
	@Column(name = "INDICATOR_", nullable = false, length = 32)
	public String getIndicator() {
		return this.indicator;
	}

	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	@Column(name = "INDICATOR_CN", length = 100)
	public String getIndicatorCn() {
		return this.indicatorCn;
	}

	public void setIndicatorCn(String indicatorCn) {
		this.indicatorCn = indicatorCn;
	}

	@Column(name = "TYPE_", length = 10)
	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "THRESHOLD_TYPE")
	public Integer getThresholdType() {
		return this.thresholdType;
	}

	public void setThresholdType(Integer thresholdType) {
		this.thresholdType = thresholdType;
	}

	/**
	 * The operator is stored as up to 10 characters of text; nothing here limits it to a fixed set
	 * of values, so readers must handle an operator they do not know.
	 */
	@Column(name = "OPERATOR", length = 10)
	public String getOperator() {
		return this.operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	@Column(name = "THRESHOLD_REF", length = 100)
	public String getThresholdRef() {
		return this.thresholdRef;
	}

	public void setThresholdRef(String thresholdRef) {
		this.thresholdRef = thresholdRef;
	}

	@Column(name = "SIGAR_REF")
	public String getSigarRef() {
		return this.sigarRef;
	}

	public void setSigarRef(String sigarRef) {
		this.sigarRef = sigarRef;
	}

	@Column(name = "REMARK_")
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "CYCLE_", length = 32)
	public String getCycle() {
		return this.cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	@Column(name = "CYCLE_LEVEL", length = 32)
	public String getCycleLevel() {
		return this.cycleLevel;
	}

	public void setCycleLevel(String cycleLevel) {
		this.cycleLevel = cycleLevel;
	}

	/**
	 * TemporalType.TIMESTAMP keeps both the date and the time of day of this java.util.Date,
	 * unlike the string times used by the log entities.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "PROC_LAUNCH_CMD", length = 500)
	public String getProcLaunchCmd() {
		return this.procLaunchCmd;
	}

	public void setProcLaunchCmd(String procLaunchCmd) {
		this.procLaunchCmd = procLaunchCmd;
	}

	@Column(name = "PROC_EXPECT_STATE", length = 32)
	public String getProcExpectState() {
		return this.procExpectState;
	}

	public void setProcExpectState(String procExpectState) {
		this.procExpectState = procExpectState;
	}

}
