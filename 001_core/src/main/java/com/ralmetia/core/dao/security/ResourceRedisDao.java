/*
 * Keeps a Redis copy of every resource, keyed by resource name: a Hash of id, name, nameCn and
 * pid, plus a plain string key holding nameCn. initAllResource rebuilds both from a full list, and
 * getByName turns one Hash back into a ResourceObject.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.redis.BaseRedisDao;
import com.ralmetia.common.utils.RedisKeyConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class ResourceRedisDao extends BaseRedisDao {

	/**
	 * 全量重建: 先删除全部资源键, 再按名称写入每个资源的 Hash 和名称到中文名称的键.
	 */
	public void initAllResource(List<ResourceObject> list) {
		Set<String> keys = fuzzyGetKeys(String.format(RedisKeyConstants.RESOURCE_BASE_INFO, "*"));
		// Both key families go into one set, so a single delete clears them before anything is
		// rewritten.
		keys.addAll(fuzzyGetKeys(String.format(RedisKeyConstants.RESOURCE_NAME, "*")));
		deleteKeys(keys);
		for (ResourceObject ro : list) {
			Map<String, String> hash = new HashMap<String, String>();
			hash.put("id", ro.getId());
			hash.put("name", ro.getName());
			hash.put("nameCn", ro.getNameCn());
			hash.put("pid", ro.getPid());
			redisMap(String.format(RedisKeyConstants.RESOURCE_BASE_INFO, ro.getName())).putAll(hash);
			valueOps().set(String.format(RedisKeyConstants.RESOURCE_NAME, ro.getName()), ro.getNameCn());
		}
	}

	/**
	 * 按名称取资源; 没有该名称时为 null.
	 */
	public ResourceObject getByName(String name) {
		String key = String.format(RedisKeyConstants.RESOURCE_BASE_INFO, name);
		// Checking the key first makes an unknown name return null, not an object with null
		// fields.
		if (!hasKey(key)) {
			return null;
		}
		Map<String, String> hash = redisMap(key);
		ResourceObject ro = new ResourceObject();
		ro.setId(hash.get("id"));
		ro.setName(hash.get("name"));
		ro.setNameCn(hash.get("nameCn"));
		ro.setPid(hash.get("pid"));
		return ro;
	}
}
