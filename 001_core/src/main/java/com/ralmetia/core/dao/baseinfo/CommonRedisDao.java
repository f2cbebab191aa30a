/*
 * Keeps a Redis copy of the common-data tree in three structures: a string hash per item keyed by
 * id, a name-to-id value for lookups by name, and a per-parent set of child ids. addCommonData
 * writes all three, removeCommondata takes them apart for a whole subtree, and reads go from name
 * to id to hash. initBaseSysData rebuilds everything from a list.
 */
package com.ralmetia.core.dao.baseinfo;

import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.utils.RedisKeyConstants;
import com.ralmetia.core.dao.security.TreeBaseRedisDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.data.redis.core.BulkMapper;
import org.springframework.data.redis.core.query.SortQuery;
import org.springframework.data.redis.core.query.SortQueryBuilder;
import org.springframework.data.redis.hash.DecoratingStringHashMapper;
import org.springframework.data.redis.hash.HashMapper;
import org.springframework.data.redis.hash.JacksonHashMapper;
import org.springframework.stereotype.Component;

@Component
public class CommonRedisDao extends TreeBaseRedisDao {
	/**
	 * Jackson flattens a CommonObject into a field map and the decorating mapper turns the values
	 * into strings, so hash fields carry the property names read back below, such as name and
	 * parentid.
	 */
	private final HashMapper<CommonObject, String, String> commonMapper = new DecoratingStringHashMapper<CommonObject>(new JacksonHashMapper<CommonObject>(CommonObject.class));

	/**
	 * Writes the hash, then the name index, then adds the id to the parent's child set. An empty
	 * parentid marks a root and skips the set; parentid must not be null, since isEmpty is called
	 * on it.
	 */
	public void addCommonData(CommonObject common) {
		String rid = common.getId();
		String name = common.getName();
		String pid = common.getParentid();
		redisMap(String.format(RedisKeyConstants.COMMONDATA_BASE_INFO, rid))
				.putAll(commonMapper.toHash(common));
		valueOps().set(String.format(RedisKeyConstants.COMMONDATA_NAME_ID, name), rid);
		if (!pid.isEmpty()) {
			redisSet(String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, pid)).add(rid);
		}

	}

	public boolean isExistName(String name) {
		String key = String.format(RedisKeyConstants.COMMONDATA_NAME_ID, name);
		return hasKey(key);
	}

	/**
	 * Removes a subtree depth first, so each child is removed recursively before this node. The
	 * name and parentid are read from the hash before it is deleted, because the name index key
	 * and the parent's child set can only be found through them.
	 */
	public void removeCommondata(String rid) {
		String childrenId = String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, rid);
		boolean isEmpty = redisSet(childrenId).isEmpty();
		if (!isEmpty) {
			for (Iterator<String> it = redisSet(childrenId).iterator(); it.hasNext();) {
				String id = it.next();
				removeCommondata(id);
			}
		}
		String key = String.format(RedisKeyConstants.COMMONDATA_BASE_INFO, rid);
		String name = redisMap(key).get("name");
		String pid = redisMap(key).get("parentid");
		if (pid != null && !pid.isEmpty()) {
			redisSet(String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, pid)).remove(rid);
		}
		deleteKey(key);
		deleteKey(String.format(RedisKeyConstants.COMMONDATA_NAME_ID, name));

	}

	/**
	 * Resolves the name to an id through the name index, then copies the hash entries into a plain
	 * map for the mapper; returns null when the name is not indexed.
	 */
	public CommonObject getCommondataByName(String name) {
		String idName = String.format(RedisKeyConstants.COMMONDATA_NAME_ID, name);
		boolean hasKey = hasKey(idName);
		if(hasKey){
		String key = valueOps().get(idName);
		Set<Entry<String, String>> entitys = redisMap(String.format(RedisKeyConstants.COMMONDATA_BASE_INFO, key)).entrySet();
		Map<String, String> map = new HashMap<String, String>();
		for (Entry<String, String> entity : entitys) {
			map.put(entity.getKey(), entity.getValue());
		}
		return commonMapper.fromHash(map);
		}else{
			return null;
		}
	}

	/**
	 * Fetches every child of the named item with one Redis SORT over the parent's child set,
	 * reading each child's hash fields by pattern; returns null when the name is unknown or the
	 * item has no children.
	 */
	public List<CommonObject> getCommondataByParentName(String parentName) {
		String idName = String.format(RedisKeyConstants.COMMONDATA_NAME_ID, parentName);
		boolean hasKey = hasKey(idName);
		if(hasKey){
		String pid = (String) findKey(idName);
		boolean isEmpty = redisSet(String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, pid)).isEmpty();
		if (!isEmpty) {
			String key = String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, pid);
			// Redis replaces each * with a member id, so these patterns resolve only while
			// COMMONDATA_BASE_INFO yields keys of the form commondatas:<id>:info.
			SortQuery<String> query = SortQueryBuilder.sort(key)
					.noSort()
					.get("#")
					.get("commondatas:*:info->id")
					.get("commondatas:*:info->parentid")
					.get("commondatas:*:info->name")
					.get("commondatas:*:info->label")
					.get("commondatas:*:info->value")
					.get("commondatas:*:info->order")
					.get("commondatas:*:info->attribute")
					.build();
			// Values arrive in the order of the get() calls, eight per member, so these next()
			// calls must follow that order exactly.
			BulkMapper<CommonObject, String> hm = new BulkMapper<CommonObject, String>() {
				@Override
				public CommonObject mapBulk(List<String> bulk) {
					CommonObject o = new CommonObject();
					Iterator<String> iterator = bulk.iterator();
					iterator.next(); // "#": the member itself, the same id as the next value
					o.setId(iterator.next());
					o.setParentid(iterator.next());
					o.setName(iterator.next());
					o.setLabel(iterator.next());
					o.setValue(iterator.next());
					o.setOrder(iterator.next());
					o.setAttribute(iterator.next());
					return o;
				}
			};
			return getRedisTemplate().sort(query, hm);
		} else {
			return null;
		}
		}else{
			return null;
		}
	}

	/**
	 * Appends all descendant ids, not pid itself, to ids in depth-first pre-order and returns that
	 * list; for A with child B and grandchild C, a call with A appends B, then C.
	 */
	public ArrayList<String> getChildCommonByPid(String pid, ArrayList<String> ids) {
		String key = String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, pid);
		boolean isEmpty = redisSet(key).isEmpty();
		if (!isEmpty) {
			for (Iterator<String> it = redisSet(key).iterator(); it.hasNext();) {
				String id = it.next();
				ids.add(id);
				getChildCommonByPid(id, ids);
			}
		}
		return ids;
	}

	/**
	 * Deletes every commondatas:* key before writing the items again, one by one.
	 */
	public void initBaseSysData(List<CommonObject> list) {
		deleteAllBaseDataKey();
		for (CommonObject comObject : list) {
			addCommonData(comObject);
		}

	}

	private void deleteAllBaseDataKey() {
		Set<String> keys = fuzzyGetKeys("commondatas:*");
		if (!keys.isEmpty()) {
			deleteKeys(keys);
		}
	}

	/**
	 * Adds each item's hash key to its request in place. Unless oldParentId is the literal none,
	 * it also adds the child-set keys of the new and old parent, then passes the list on.
	 */
	public void updateSysCommonParentAndOrder(ArrayList<JSONObject> params) {
		for (JSONObject param : params) {
			param.put("idKey", String.format(RedisKeyConstants.COMMONDATA_BASE_INFO, param.getString("id")));
			if (!param.getString("oldParentId").equals("none")) {
				param.put("parentKey", String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, param.getString("parentId")));
				param.put("oldParentKey", String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, param.getString("oldParentId")));
			}
		}
		updateParentAndOrder(params, true);
	}

}
