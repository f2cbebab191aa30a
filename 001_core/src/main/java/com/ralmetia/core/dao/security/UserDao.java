package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.security.User;

import java.util.List;

public interface UserDao extends Dao<User> {

	/**
	 * 按 id 查用户, 每行为 [ID_, FULLNAME].
	 */
	List queryUserInfo(List<String> ids);
}
