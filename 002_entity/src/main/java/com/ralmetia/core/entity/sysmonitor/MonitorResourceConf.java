/*
 * Maps one key, name and value setting of a resource to MONITOR_RESOURCE_CONF. The owning resource
 * is named by RESOURCE_ID text rather than a JPA relation, so its settings are found by querying
 * this table by that id.
 */
package com.ralmetia.core.entity.sysmonitor;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 监控资源的配置参数(键、名称、值).
 */
@Entity
@Table(name = "MONITOR_RESOURCE_CONF")
public class MonitorResourceConf extends IdEntity {

	private String resourceId;
	/**
	 * Mapped to KEY_, since a bare KEY column would clash with a reserved word in some SQL
	 * dialects, and no unique constraint on it is declared here.
	 */
	private String key;
	private String name;
	private String value;

	@Column(name = "RESOURCE_ID", length = 32)
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "KEY_", length = 100)
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Column(name = "NAME_", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "VALUE_", length = 500)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
