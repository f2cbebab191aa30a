/*
 * Moves tree nodes stored in Redis, where each node is a Hash plus a member of its parent's
 * child-id set.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.redis.BaseRedisDao;

import java.util.ArrayList;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 树形数据的 Redis 操作基类。
 */
public class TreeBaseRedisDao extends BaseRedisDao {

	/**
	 * 调整节点的顺序和父节点。每个参数含 id、order、parentId 和节点 Hash 的键 idKey；含 parentKey、oldParentKey
	 * 时，节点从旧父节点的子节点集合移到新父节点的子节点集合（空的父节点是根，不进任何集合）。
	 * 
	 * @param params
	 * @param flag
	 *            为 true 时 Hash 中的父节点字段（parentid）也改为新父节点
	 */
	public void updateParentAndOrder(ArrayList<JSONObject> params, boolean flag) {
		for (JSONObject param : params) {
			String id = param.getString("id");
			String parentId = param.optString("parentId");
			String idKey = param.getString("idKey");
			// order is written on every call, even when the parent stays the same.
			redisMap(idKey).put("order", param.getString("order"));
			if (flag) {
				redisMap(idKey).put("parentid", parentId);
			}
			if (param.containsKey("oldParentKey")) {
				redisSet(param.getString("oldParentKey")).remove(id);
			}
			// The old membership is removed before the new one is added: node 7 moving from parent
			// 3 to parent 5 ends up only in parent 5's set, while a blank parentId makes it a root
			// in no set.
			if (param.containsKey("parentKey") && StringUtils.isNotBlank(parentId)) {
				redisSet(param.getString("parentKey")).add(id);
			}
		}
	}
}
