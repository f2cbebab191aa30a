/*
 * Caches notification data in Redis. Each notification's JSON sits under its own key, which
 * expires at its effect end. Each relation id has a set of notification ids, and each user has a
 * set of read ids. loadValidNocToRedis, addNotificationAndUsersRel and addReadNocToUsers fill
 * these entries. clearNotExsistNoc and deleteNocFromRedis prune them. getRelsNoc, getUserReadIds
 * and getNocInfo read them back.
 */
package com.ralmetia.core.dao.notification;

import com.ralmetia.common.dao.redis.BaseRedisDao;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.RedisKeyConstants;
import com.ralmetia.core.entity.notification.NotificationObject;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class NotificationRedisDao extends BaseRedisDao {
	/**
	 * 加载有效通告信息到redis
	 * 
	 * @param nocs
	 * @param init
	 */
	public void loadValidNocToRedis(Set<NotificationObject> nocs, boolean init) {
		// init first deletes every key matching the base-info pattern, so notifications missing
		// from nocs do not stay cached.
		if (init) {
			// delete keys first,then insert all keys
			String pattern = String.format(RedisKeyConstants.NOTIFICATION_BASE_INFO, "*");
			Set<String> keys = fuzzyGetKeys(pattern);
			if (!keys.isEmpty()) {
				deleteKeys(keys);
			}
		}

		Map<String, String> map = Maps.newHashMap();
		Map<String, Long> keyValues = Maps.newHashMap();

		// insert notification base info
		for (NotificationObject noc : nocs) {
			String nocid = noc.getId();
			// A millisecond value from DateUtil based on the effect end time; it becomes the key's
			// time-to-live.
			long difference = DateUtil.getCalueteMillisecond(noc.getEffectEndTime());
			String key = String.format(RedisKeyConstants.NOTIFICATION_BASE_INFO, nocid);
			map.put(key, binder.toJson(noc));
			keyValues.put(key, difference);
		}
		// All values are written in one multiSet. Expirations are then set key by key, because
		// multiSet takes no time-to-live.
		valueOps().multiSet(map);
		// set expire time
		for (Map.Entry<String, Long> entry : keyValues.entrySet()) {
			getRedisTemplate().expire(entry.getKey(), entry.getValue(), TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 为所有部门、岗位、用户加上通告id
	 * 
	 * @param nocid
	 * @param relIds
	 */
	public void addNotificationAndUsersRel(String nocid, List<String> relIds) {
		for (String relId : relIds) {
			String relKey = getNocRelKey(relId);
			redisSet(relKey).add(nocid);
		}
	}

	/**
	 * 剔除关系中已经不存在的通告id
	 * 
	 * @param rels
	 * @param nocIds
	 */
	public void clearNotExsistNoc(List<String> rels, List<String> nocIds) {
		for (String rel : rels) {
			String relKey = getNocRelKey(rel);
			// Only relation sets that exist are touched; missing keys are skipped.
			if (hasKey(relKey)) {
				redisSet(relKey).removeAll(nocIds);
			}
		}
	}

	/**
	 * 记录用户已读的通告(同步到redis)
	 * 
	 * @param userId
	 * @param nocIds
	 */
	public void addReadNocToUsers(String userId, String[] nocIds) {
		String userKey = getUserReadKey(userId);
		// An empty array writes nothing to the user's read set.
		if (nocIds.length > 0) {
			List<String> nocs = Arrays.asList(nocIds);
			redisSet(userKey).addAll(nocs);
		}
	}

	/**
	 * @param rels 用户关系
	 * @return 用户对应的全部通告
	 */
	public Set<String> getRelsNoc(List<String> rels) {
		Set<String> nocIds = new HashSet<String>();
		if (rels != null && !rels.isEmpty()) {
			for (String rel : rels) {
				String relKey = getNocRelKey(rel);
				if (hasKey(relKey)) {
					// The relation sets are unioned, so an id that reaches the user through
					// several relations appears once.
					nocIds.addAll(redisSet(relKey));
				}
			}
		}
		return nocIds;
	}

	/**
	 * 获得用户已读的通告
	 * 
	 * @param userId
	 * @return 已读通告id集合
	 */
	public Set<String> getUserReadIds(String userId) {
		String userKey = getUserReadKey(userId);
		// A missing key gives a new empty HashSet.
		return hasKey(userKey) ? redisSet(userKey) : new HashSet<String>();
	}

	/**
	 * 从redis批量删除通告
	 * 
	 * @param ids
	 */
	public void deleteNocFromRedis(String[] ids) {
		if (ids != null && ids.length > 0) {
			@SuppressWarnings("unchecked")
			Collection<String> c = Arrays.asList(ids);
			Collection<String> keys = new ArrayList<String>();
			for (String key : c) {
				// Only the base-info keys are deleted. The relation and read sets are not touched
				// here; clearNotExsistNoc prunes relation sets.
				String rkey = String.format(RedisKeyConstants.NOTIFICATION_BASE_INFO, key);
				keys.add(rkey);
			}
			deleteKeys(keys);
		}
	}

	/**
	 * 通过nocid 批量获得通告信息
	 * 
	 * @param nocids
	 * @return 通告信息，nocids为空时返回null
	 */
	public List<String> getNocInfo(Collection<String> nocids) {
		Collection<String> keys = new ArrayList<String>();
		for (String key : nocids) {
			keys.add(String.format(RedisKeyConstants.NOTIFICATION_BASE_INFO, key));
		}
		// For an empty collection, null is returned and multiGet is not called. Otherwise values
		// follow the iteration order of nocids, with null for ids whose key is gone, for example
		// after it expired.
		return nocids.isEmpty() ? null : valueOps().multiGet(keys);
	}

	/**
	 * redis 中的 key 规则
	 * 
	 * @param relId
	 * @return 关系对应的key
	 */
	private String getNocRelKey(String relId) {
		return String.format(RedisKeyConstants.NOTICE_REL_NOTIFICATIONS, relId);
	}

	private String getUserReadKey(String userId) {
		return String.format(RedisKeyConstants.NOTICE_USER_READ_NOTIFICATIONS, userId);
	}

}
