/*
 * Carries one user's operation count with the account name and a readable name. count is a String,
 * so no arithmetic or range check happens here.
 */
package com.ralmetia.core.entity.sysmng;

/**
 * 按用户统计的操作次数
 */
public class UserLog {
	private String username;
	private String usernameCn;
	private String count;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsernameCn() {
		return usernameCn;
	}
	public void setUsernameCn(String usernameCn) {
		this.usernameCn = usernameCn;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
