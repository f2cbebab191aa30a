/*
 * Copies role-to-resource assignments from the database into redis. They are sent as one full map
 * from each role id to the set of its resource ids.
 */
package com.ralmetia.core.service.security;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.security.RoleDao;
import com.ralmetia.core.dao.security.RoleRedisDao;
import com.ralmetia.core.entity.security.Resource;
import com.ralmetia.core.entity.security.Role;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class RoleService extends BaseService {

	@Autowired
	private RoleDao roleDao;

	@Autowired
	private RoleRedisDao roleRedisDao;

	/**
	 * 把每个角色的资源 id 全量写入 redis.
	 */
	public void initResourceAndRoleRelationToRedis() {
		Map<String, Set<String>> relation = new HashMap<String, Set<String>>();
		for (Role role : roleDao.findAll()) {
			// A set drops duplicate resource ids. A role with no resources still gets an entry,
			// with an empty set. This relies on getResources() not returning null.
			Set<String> ids = new HashSet<String>();
			for (Resource r : role.getResources()) {
				ids.add(r.getId());
			}
			relation.put(role.getId(), ids);
		}
		roleRedisDao.initRoleResourceRelation(relation);
	}
}
