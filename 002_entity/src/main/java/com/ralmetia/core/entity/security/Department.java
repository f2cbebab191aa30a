/*
 * Maps one row of SYS_DEPARTMENT to a bean with the IdEntity id. Departments form a tree through
 * PARENT_ID, which is held as a plain id string rather than a relation, so walking up the tree
 * means looking up each parent by id.
 */
package com.ralmetia.core.entity.security;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 部门. pid 为上级部门的 id, 为空的是顶级部门.
 */
@Entity
@Table(name = "SYS_DEPARTMENT")
public class Department extends IdEntity {

	private String pid;

	private String name;

	private String nameCn;

	private String desc;

	private Integer order;

	@Column(name = "PARENT_ID", length = 32)
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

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

	@Column(name = "DESC_", length = 255)
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Boxed Integer, so a department with no ORDER_ has null here; sorting code must handle that
	 * before unboxing.
	 */
	@Column(name = "ORDER_")
	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
