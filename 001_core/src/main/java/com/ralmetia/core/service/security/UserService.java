/*
 * Copies user-to-role assignments from the database into redis. They are sent as one full map from
 * each user id to the set of that user's role ids, in the same way as the role-to-resource loader.
 */
package com.ralmetia.core.service.security;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.security.RoleRedisDao;
import com.ralmetia.core.dao.security.UserDao;
import com.ralmetia.core.entity.security.Role;
import com.ralmetia.core.entity.security.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class UserService extends BaseService {

	/**
	 * The qualifier selects the bean named userDaoImpl, so this wiring depends on a bean with that
	 * name.
	 */
	@Autowired
	@Qualifier("userDaoImpl")
	private UserDao userDao;

	@Autowired
	private RoleRedisDao roleRedisDao;

	/**
	 * 把每个用户的角色 id 全量写入 redis.
	 */
	public void initUserRoleRelation() {
		Map<String, Set<String>> relation = new HashMap<String, Set<String>>();
		for (User user : userDao.findAll()) {
			// Each user gets a fresh set, so a user without roles maps to an empty set instead of
			// being left out.
			Set<String> ids = new HashSet<String>();
			for (Role role : user.getRoles()) {
				ids.add(role.getId());
			}
			relation.put(user.getId(), ids);
		}
		roleRedisDao.initUserRoleRelation(relation);
	}
}
