package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.security.Role;
import com.ralmetia.core.entity.security.User;

import java.util.List;

public interface RoleDao extends Dao<Role> {

	/**
	 * 按 id 查角色, 每行为 [ID_, NAME_CN].
	 */
	List queryRoleInfo(List<String> ids);

	/**
	 * 用户可见的角色, 每行为 [ID_, NAME_CN, DESCRIPTION_].
	 */
	List querySimpleRoleInfoByUserId(User user, boolean b1, boolean b2);
}
