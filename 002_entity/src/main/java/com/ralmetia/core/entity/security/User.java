/*
 * Maps one row of SYS_USER to a bean with the IdEntity id and two many-to-many links: to
 * Department through SYS_USERDEPARTMENT and to Role through SYS_USERROLE. A user can therefore
 * belong to several departments, and each of its roles in turn carries a set of Resource.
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
 * 用户, 及其所在部门和角色.
 */
@Entity
@Table(name = "SYS_USER")
public class User extends IdEntity {

	private String username;

	private String fullname;

	private String userLevel;

	private Set<Department> departments = new HashSet<Department>();

	private Set<Role> roles = new HashSet<Role>();

	@Column(name = "USERNAME", length = 100)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Column(name = "FULLNAME", length = 200)
	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	@Column(name = "USER_LEVEL", length = 10)
	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	/**
	 * Both sets are owned here, so changing a set and saving the user rewrites that user's join
	 * rows. Neither names a fetch type, so JPA loads them lazily. Both start as empty sets, never
	 * null on a new User.
	 */
	@ManyToMany
	@JoinTable(name = "SYS_USERDEPARTMENT", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "DEPT_ID"))
	public Set<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(Set<Department> departments) {
		this.departments = departments;
	}

	@ManyToMany
	@JoinTable(name = "SYS_USERROLE", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
