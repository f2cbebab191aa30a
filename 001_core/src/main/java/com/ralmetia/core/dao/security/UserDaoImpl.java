/*
 * Looks up each user's id and full name for a list of ids with one IN query built by
 * DepartmentDaoImpl.placeholders; an empty list yields no rows.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.security.User;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserDaoImpl extends DaoSupport<User> implements UserDao {

	@Override
	public List queryUserInfo(List<String> ids) {
		String sql = "SELECT U.ID_, U.FULLNAME FROM SYS_USER U WHERE U.ID_ IN (" + DepartmentDaoImpl.placeholders(ids.size()) + ")";
		return getQuery(sql, true, ids.toArray()).getResultList();
	}
}
