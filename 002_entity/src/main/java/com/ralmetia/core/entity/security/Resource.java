/*
 * Maps one row of SYS_RESCOURCE to a bean with the IdEntity id, holding a name, nameCn, kind and
 * parent id. As with Department, the hierarchy is a plain PARENT_ID string rather than a relation,
 * so children are found by querying on it.
 */
package com.ralmetia.core.entity.security;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 资源 (菜单与功能). name 即日志中的模块编码, pid 为上级资源的 id, 为空的是顶级资源.
 */
@Entity
@Table(name = "SYS_RESCOURCE")
public class Resource extends IdEntity {

	private String name;

	private String nameCn;

	private String kind;

	private String pid;

	@Column(name = "NAME_", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "NAME_CN", length = 200)
	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	/**
	 * KIND_ is free text of up to 10 characters; nothing here limits it to fixed values.
	 */
	@Column(name = "KIND_", length = 10)
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	@Column(name = "PARENT_ID", length = 32)
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
