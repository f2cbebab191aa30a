/*
 * Maps a monitoring indicator definition to MONITOR_INDICATOR. Two Integer codes classify it, and
 * an operator plus up to four threshold reference texts describe it. Each @Column mapping is on
 * the getter, and the setters only assign.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 监控指标, type/subType 为字典 indicatorType/indicatorType0..6 的值.
 */
@Entity
@Table(name = "MONITOR_INDICATOR")
public class MonitorIndicator extends IdEntity {

	/**
	 * These are Integer wrappers rather than int, so a row with a null TYPE_ or SUB_TYPE loads as
	 * null, and callers must check before unboxing.
	 */
	private Integer type;
	private Integer subType;
	/**
	 * Holds at most 10 characters and is stored as text, and this entity does not check which
	 * operators are allowed.
	 */
	private String operator;
	/**
	 * These are four 100-character text columns, and MonitorMapping holds four threshold columns
	 * of the same width and numbering.
	 */
	private String thresholdRef1;
	private String thresholdRef2;
	private String thresholdRef3;
	private String thresholdRef4;
	private String remark;

	@Column(name = "TYPE_")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Column(name = "SUB_TYPE")
	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	@Column(name = "OPERATOR_", length = 10)
	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	@Column(name = "THRESHOLD_REF_1", length = 100)
	public String getThresholdRef1() {
		return thresholdRef1;
	}

	public void setThresholdRef1(String thresholdRef1) {
		this.thresholdRef1 = thresholdRef1;
	}

	@Column(name = "THRESHOLD_REF_2", length = 100)
	public String getThresholdRef2() {
		return thresholdRef2;
	}

	public void setThresholdRef2(String thresholdRef2) {
		this.thresholdRef2 = thresholdRef2;
	}

	@Column(name = "THRESHOLD_REF_3", length = 100)
	public String getThresholdRef3() {
		return thresholdRef3;
	}

	public void setThresholdRef3(String thresholdRef3) {
		this.thresholdRef3 = thresholdRef3;
	}

	@Column(name = "THRESHOLD_REF_4", length = 100)
	public String getThresholdRef4() {
		return thresholdRef4;
	}

	public void setThresholdRef4(String thresholdRef4) {
		this.thresholdRef4 = thresholdRef4;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
