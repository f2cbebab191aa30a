/*
 * Both relations have the same shape: one Redis set per key id, holding the related ids.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.redis.BaseRedisDao;
import com.ralmetia.common.utils.RedisKeyConstants;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * 角色关系的缓存: 角色到资源, 用户到角色. 两者都是全量重建.
 */
@Component
public class RoleRedisDao extends BaseRedisDao {

	public void initRoleResourceRelation(Map<String, Set<String>> roleResources) {
		initRelation(RedisKeyConstants.ROLE_RESOURCES, roleResources);
	}

	public void initUserRoleRelation(Map<String, Set<String>> userRoles) {
		initRelation(RedisKeyConstants.USER_ROLES, userRoles);
	}

	private void initRelation(String pattern, Map<String, Set<String>> relation) {
		// Every key of the pattern is removed before writing, so ids missing from the new map lose
		// their set; an entry with an empty set writes nothing and leaves that id with no key.
		deleteKeys(fuzzyGetKeys(String.format(pattern, "*")));
		for (Entry<String, Set<String>> entry : relation.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				redisSet(String.format(pattern, entry.getKey())).addAll(entry.getValue());
			}
		}
	}
}
