/*
 * Immutable login identity held as the Shiro principal and read back by CommonUtil.getUser. It is
 * Serializable so it can live in the session.
 */
package com.ralmetia.common.entity;

import java.io.Serializable;

/**
 * 登录用户, 作为 Shiro 的 principal 保存在会话中.
 */
public class ShiroUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String fullName;

	public ShiroUser(String id, String userName, String fullName) {
		this.id = id;
		this.userName = userName;
		this.fullName = fullName;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public String toString() {
		// Gives only the login name, so any string output of the principal shows userName.
		return userName;
	}
}
