/*
 * Gives Redis-backed DAOs one injected RedisTemplate with string keys and values, plus helpers
 * over it. redisSet, redisZSet, redisList and redisMap each return a new view bound to one key;
 * every read or write on a view goes to Redis, and nothing is held locally. The key helpers wrap
 * existence checks, deletion, pattern lookup and hash reads. binder is there for subclasses to
 * turn objects into JSON strings before storing them.
 */
package com.ralmetia.common.dao.redis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.support.collections.DefaultRedisList;
import org.springframework.data.redis.support.collections.DefaultRedisMap;
import org.springframework.data.redis.support.collections.DefaultRedisSet;
import org.springframework.data.redis.support.collections.DefaultRedisZSet;
import org.springframework.data.redis.support.collections.RedisList;
import org.springframework.data.redis.support.collections.RedisMap;
import org.springframework.data.redis.support.collections.RedisSet;
import org.springframework.data.redis.support.collections.RedisZSet;

import com.ralmetia.common.utils.JsonBinder;

/**
 * Redis 访问基类: 字符串键值, 集合视图直接读写 Redis.
 */
public class BaseRedisDao {

	protected JsonBinder binder = new JsonBinder();

	@Autowired
	private RedisTemplate<String, String> redisTemplate;

	public RedisTemplate<String, String> getRedisTemplate() {
		return redisTemplate;
	}

	public ValueOperations<String, String> valueOps() {
		return redisTemplate.opsForValue();
	}

	protected RedisSet<String> redisSet(String key) {
		return new DefaultRedisSet<String>(key, redisTemplate);
	}

	protected RedisZSet<String> redisZSet(String key) {
		return new DefaultRedisZSet<String>(key, redisTemplate);
	}

	protected RedisList<String> redisList(String key) {
		return new DefaultRedisList<String>(key, redisTemplate);
	}

	protected RedisMap<String, String> redisMap(String key) {
		return new DefaultRedisMap<String, String>(key, redisTemplate);
	}

	public boolean hasKey(String key) {
		return redisTemplate.hasKey(key);
	}

	public void deleteKey(String key) {
		redisTemplate.delete(key);
	}

	protected void deleteKeys(Collection<String> keys) {
		// Redis DEL needs at least one key, so an empty collection sends nothing.
		if (!keys.isEmpty()) {
			redisTemplate.delete(keys);
		}
	}

	protected Set<String> fuzzyGetKeys(String pattern) {
		// Runs KEYS with a glob pattern such as user:*; a null reply becomes an empty set, so
		// callers can iterate without a check.
		Set<String> keys = redisTemplate.keys(pattern);
		return keys == null ? new HashSet<String>() : keys;
	}

	protected Object findKey(String key) {
		return valueOps().get(key);
	}

	/**
	 * 按集合的遍历顺序读取每个 Hash 的全部字段.
	 */
	protected List<Map<String, Object>> batchHashGetAll(Set<String> keys) {
		List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
		for (String key : keys) {
			// One HGETALL per key; a missing key gives an empty map, so the list holds exactly one
			// map per key.
			values.add(redisTemplate.<String, Object> opsForHash().entries(key));
		}
		return values;
	}

	public void flushDB() {
		redisTemplate.execute(new RedisCallback<Object>() {
			@Override
			public Object doInRedis(RedisConnection connection) {
				// FLUSHDB empties the whole currently selected database, not just the keys written
				// through this class.
				connection.flushDb();
				return null;
			}
		});
	}
}
