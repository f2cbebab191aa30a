/*
 * Keeps system arguments in Redis as one hash per type, under a key built from the
 * SYSTEM_ARGUMENTS pattern.
 */
package com.ralmetia.core.dao.configuration;

import com.ralmetia.common.dao.redis.BaseRedisDao;
import com.ralmetia.common.utils.RedisKeyConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.data.redis.support.collections.RedisMap;
import org.springframework.stereotype.Component;

/**
 * 配置 redis 操作
 */
@Component
public class ArgumentsConfigurateRedisDao extends BaseRedisDao {

	/**
	 * 将拼好的参数以Map形式放入Redis
	 * @param args
	 */
	public void putAllArguments(String type, Map<String, String> args) {
		RedisMap<String, String> map = redisMap(String.format(RedisKeyConstants.SYSTEM_ARGUMENTS, type));
		// Clearing before putAll replaces the whole hash, so names absent from args are dropped
		// rather than kept.
		map.clear();
		map.putAll(args);
	}

	public void initRedisData(Map<String, Map<String, String>> args) {
		// 清除redis中遗留数据
		Set<String> keys = fuzzyGetKeys(String.format(RedisKeyConstants.SYSTEM_ARGUMENTS, "*"));
		// Passing * as the type makes the pattern cover every type's key, and those hashes are
		// deleted before the maps in args are written back.
		if (!keys.isEmpty()) {
			deleteKeys(keys);
		}
		
		// 初始化一次性置放redis数据
		for (String module : args.keySet()) {
			this.putAllArguments(module, args.get(module));
		}
	}
	
	/**
	 * 从Redis中获取系统参数，以Map形式返回
	 * 
	 * @return
	 */
	public Map getSysArguments(String type) {
		Map map = new HashMap();
		String key = String.format(RedisKeyConstants.SYSTEM_ARGUMENTS, type);
		// A missing key yields a new empty map; otherwise the entries are copied into a plain
		// HashMap.
		if(hasKey(key)){
			Set<Map.Entry<String, String>> entitys = redisMap(key).entrySet();
			for(Map.Entry<String, String> entity : entitys){
				map.put(entity.getKey(), entity.getValue());
			}
		}else {
			return new HashMap();
		}
		return map;
	}
}
