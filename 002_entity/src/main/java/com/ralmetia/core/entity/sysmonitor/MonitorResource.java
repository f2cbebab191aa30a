/*
 * Maps one monitored resource to MONITOR_RESOURCE as a name, a type code kept as text and a
 * remark, each mapped on its getter.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 监控资源(服务器等), type 为字典 monitorUseKind 的值.
 */
@Entity
@Table(name = "MONITOR_RESOURCE")
public class MonitorResource extends IdEntity {

	private String name;
	/**
	 * Type here is a 32-character String, while MonitorIndicator keeps its type as an Integer.
	 */
	private String type;
	private String remark;

	@Column(name = "NAME_", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "TYPE_", length = 32)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "REMARK_", length = 255)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
