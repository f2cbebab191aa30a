/*
 * JPA entity mapped to SYS_CONF. Each row holds one named value under a module and a sub-module,
 * with the id handling inherited from IdEntity.
 */
package com.ralmetia.core.entity.configuration;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 系统参数（按模块、子模块存放的名称和值）。
 */
@Entity
@Table(name = "SYS_CONF")
public class SYSConfiguration extends IdEntity {

	private String module;
	private String subModule;
	private String name;
	private String value;

	@Column(name = "MODULE_", length = 100)
	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	@Column(name = "SUB_MODULE", length = 100)
	public String getSubModule() {
		return subModule;
	}

	public void setSubModule(String subModule) {
		this.subModule = subModule;
	}

	@Column(name = "NAME_", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * VALUE_ allows up to 4000 characters, while MODULE_, SUB_MODULE and NAME_ allow 100 each, so
	 * longer values must be split or stored elsewhere.
	 */
	@Column(name = "VALUE_", length = 4000)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
