/*
 * Reads the current user from the Shiro subject bound to the calling thread.
 */
package com.ralmetia.common.utils;

import org.apache.shiro.SecurityUtils;

import com.ralmetia.common.entity.ShiroUser;

/**
 * 公共工具方法.
 */
public class CommonUtil {

	/**
	 * 当前登录用户, 未登录时为 null.
	 */
	public static ShiroUser getUser() {
		return (ShiroUser) SecurityUtils.getSubject().getPrincipal();
	}
}
