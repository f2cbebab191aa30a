/*
 * Maps one row of SYS_ROLE to a bean with the IdEntity id and links it to Resource through the
 * SYS_ROLERESOURCE join table.
 */
package com.ralmetia.core.entity.security;

import com.ralmetia.common.entity.IdEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * 角色, 及其可用的资源.
 */
@Entity
@Table(name = "SYS_ROLE")
public class Role extends IdEntity {

	private String name;

	private String nameCn;

	private String desc;

	/**
	 * Starts empty, so a new role can have resources added without a null check.
	 */
	private Set<Resource> resources = new HashSet<Resource>();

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

	@Column(name = "DESCRIPTION_", length = 255)
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * This side owns the link: adding or removing a Resource in this set and saving the role
	 * changes the ROLE_ID/RESOURCE_ID rows. No fetch type is given, so JPA loads the set lazily.
	 */
	@ManyToMany
	@JoinTable(name = "SYS_ROLERESOURCE", joinColumns = @JoinColumn(name = "ROLE_ID"), inverseJoinColumns = @JoinColumn(name = "RESOURCE_ID"))
	public Set<Resource> getResources() {
		return resources;
	}

	public void setResources(Set<Resource> resources) {
		this.resources = resources;
	}
}
