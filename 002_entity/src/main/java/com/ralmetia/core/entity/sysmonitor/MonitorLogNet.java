/*
 * Maps one network traffic sample to MONITOR_LOG_NET, so the received and sent values for the same
 * time share one row, with NETWORK_CARD_IP as a separate text column.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 网络流量日志. ID_ 为被监控资源的 id, 不唯一; 由外部采集程序写入, 时间为 yyyyMMddHHmmss.
 */
@Entity
@Table(name = "MONITOR_LOG_NET")
public class MonitorLogNet extends IdEntity {

	private String time;
	/**
	 * Both directions are text of up to 64 characters, so a total needs both parsed to numbers
	 * first, since adding the Strings would concatenate them.
	 */
	private String valueReceive;
	private String valueSend;
	/**
	 * Sized at 64 characters, the same width as the two value columns.
	 */
	private String networkCardIp;
	private String remark;

	@Column(name = "TIME_", length = 14)
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Column(name = "VALUE_RECEIVE", length = 64)
	public String getValueReceive() {
		return valueReceive;
	}

	public void setValueReceive(String valueReceive) {
		this.valueReceive = valueReceive;
	}

	@Column(name = "VALUE_SEND", length = 64)
	public String getValueSend() {
		return valueSend;
	}

	public void setValueSend(String valueSend) {
		this.valueSend = valueSend;
	}

	@Column(name = "NETWORK_CARD_IP", length = 64)
	public String getNetworkCardIp() {
		return networkCardIp;
	}

	public void setNetworkCardIp(String networkCardIp) {
		this.networkCardIp = networkCardIp;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
