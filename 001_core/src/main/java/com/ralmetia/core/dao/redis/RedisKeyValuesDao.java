/*
 * Reads the Redis entries whose keys match a pattern and returns them as JSON. getKeyValues finds
 * the matching keys, picks a fetch path from the value type named in its first argument, and turns
 * each result into RedisBean key/value pairs before serializing the whole list with binder. For
 * Hash, Set, Zset and List, a pattern without "*" names one key, and each field or member of that
 * key becomes its own bean. A pattern with "*" yields one bean per matched key. The private
 * helpers differ only in how they shape the fetched values into beans.
 */
package com.ralmetia.core.dao.redis;

import com.ralmetia.common.dao.redis.BaseRedisDao;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Redis 缓存数据的批量查询.
 */
@Component
public class RedisKeyValuesDao extends BaseRedisDao {

  /**
   * type is matched case-insensitively against String, Hash, Set, Zset and List, and any other
   * value falls into the collection branch. If no key matches, beanList stays empty and that empty
   * list is still serialized and returned.
   */
  public String getKeyValues(String type, String regexp) {
    List<RedisBean> beanList = Lists.newArrayList();
    // 模糊查询获取key
    Set<String> keys = fuzzyGetKeys(regexp);
    if (!keys.isEmpty()) {

      // 通过key查询值
      if ("String".equalsIgnoreCase(type)) {
        // Values are paired with keys by position, so convertToStr walks the same key set in its
        // iteration order to line them up.
        List<String> stringValues = valueOps().multiGet(keys);// 批量获取String类型的值
        // 判断regexp是模糊查询还是单个值查询
        if (regexp.indexOf("*") == -1 && StringUtils.startsWith(stringValues.get(0), "{")) {
          // With no "*" the pattern names a single key, so only element 0 is read. A value that is
          // a JSON object is split, each of its entries becoming its own bean; any other value
          // takes the one-bean-per-key path below.
          beanList = stringToBeanList(stringValues.get(0));// 单个值
        } else {
          beanList = convertToStr(keys, stringValues);
        }
      } else if ("Hash".equalsIgnoreCase(type)) {
        List<Map<String, Object>> hashValues = batchHashGetAll(keys);// 批量获取Hash类型的值
        if (regexp.indexOf("*") == -1) {
          // Only the first fetched map is read, because the pattern names a single key, and each
          // field of that map becomes its own bean.
          beanList = mapToBeanList(hashValues.get(0));// 单个值
        } else {
          beanList = convertToJson(keys, hashValues);
        }
      } else {
        if (regexp.indexOf("*") == -1) {
          // The pattern itself is used as the key here, not the matched key set.
          beanList = getCollection(regexp, type);// 单个值
        } else {
          beanList = batchCollectionGetAll(keys, type, regexp);// 获取Set，Zset，List类型的值
        }
      }
    }
    // 返回Json数据
    return binder.toJson(beanList);
  }

  /**
   * Builds one bean per key, whose value is that key's member array serialized with binder.toJson.
   * For example, a Set key holding a and b gives one bean carrying the serialized two-element
   * array. An unrecognized type leaves the array empty, so each key still appears with an empty
   * array.
   */
  private List<RedisBean> batchCollectionGetAll(Set<String> keys, String type, String regexp) {
    List<RedisBean> beanList = Lists.newArrayList();
    for (String key : keys) {
      String[] value = new String[0];
      if ("Set".equalsIgnoreCase(type)) {
        value = redisSet(key).toArray(new String[0]);
      } else if ("Zset".equalsIgnoreCase(type)) {
        value = redisZSet(key).toArray(new String[0]);
      } else if ("List".equalsIgnoreCase(type)) {
        value = redisList(key).toArray(new String[0]);
      }
      RedisBean rBean = new RedisBean(key, binder.toJson(value));
      beanList.add(rBean);
    }
    return beanList;
  }

  /**
   * Gives one bean per member of a single collection, each bean repeating the same key. A List
   * holding x, y, x gives three beans, because list members keep their duplicates. An unrecognized
   * type yields no beans.
   */
  private List<RedisBean> getCollection(String key, String type) {
    List<RedisBean> beanList = Lists.newArrayList();
    String[] values = new String[0];
    if ("Set".equalsIgnoreCase(type)) {
      values = redisSet(key).toArray(new String[0]);
    } else if ("Zset".equalsIgnoreCase(type)) {
      values = redisZSet(key).toArray(new String[0]);
    } else if ("List".equalsIgnoreCase(type)) {
      values = redisList(key).toArray(new String[0]);
    }
    for (String value : values) {
      RedisBean rBean = new RedisBean(key, value);
      beanList.add(rBean);
    }
    return beanList;
  }

  /**
   * Parses a JSON object string into a HashMap and flattens it through mapToBeanList, so the bean
   * order follows the HashMap rather than the source text.
   */
  private List<RedisBean> stringToBeanList(String jsonString) {
    @SuppressWarnings("unchecked")
    Map<String, Object> map = binder.fromJson(jsonString, HashMap.class);
    return mapToBeanList(map);
  }

  private List<RedisBean> mapToBeanList(Map<String, Object> map) {
    List<RedisBean> beanList = Lists.newArrayList();
    for (java.util.Map.Entry<String, Object> entry : map.entrySet()) {
      RedisBean rBean = new RedisBean(entry.getKey(), entry.getValue());
      beanList.add(rBean);
    }
    return beanList;
  }

  /**
   * Pairs the i-th key with the i-th fetched map by position and stores each map serialized to
   * JSON as the bean value. values must hold at least as many entries as there are keys.
   */
  private List<RedisBean> convertToJson(Set<String> keys, Collection values) {
    Object[] objects = values.toArray();
    List<RedisBean> beanList = Lists.newArrayList();
    List<String> list = Lists.newArrayList(keys);
    int lsize = list.size();
    for (int i = 0; i < lsize; i++) {
      String rkey = list.get(i);
      Object value = objects[i];
      RedisBean rBean = new RedisBean(rkey, binder.toJson(value));
      beanList.add(rBean);
    }
    return beanList;
  }

  /**
   * Uses the same positional pairing for String values. A value longer than 1000 characters is cut
   * to its first 1000 (a 1500-character value keeps characters 0 to 999), and null values pass
   * through unchanged.
   */
  private List<RedisBean> convertToStr(Set<String> keys, List<String> values) {
    List<RedisBean> beanList = Lists.newArrayList();
    List<String> list = Lists.newArrayList(keys);
    int lsize = list.size();
    for (int i = 0; i < lsize; i++) {
      String rkey = list.get(i);
      String value = values.get(i);
      if (value != null && value.length() > 1000) {
        value = value.substring(0, 1000);
      }
      RedisBean rBean = new RedisBean(rkey, value);
      beanList.add(rBean);
    }
    return beanList;
  }

  /**
   * A key/value pair for the JSON output. Depending on the path that built it, value holds a raw
   * string, a parsed JSON value or an already serialized JSON string.
   */
  public static class RedisBean {
    private String key;
    private Object value;

    public RedisBean() {
    }

    public RedisBean(String key, Object value) {
      this.key = key;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }

  }

}
