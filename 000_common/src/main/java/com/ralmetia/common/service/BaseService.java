/*
 * Reads a data dictionary cached in Redis through three kinds of keys: a name maps to an id, an id
 * maps to a hash of fields, and a parent id maps to a set of child ids. Each key is built by
 * String.format from a RedisKeyConstants pattern. getCommonList turns a parent name into its
 * sorted children. The other public methods filter those children, or look up one named entry, and
 * pick a field by name through field().
 */
package com.ralmetia.common.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.utils.RedisKeyConstants;

/**
 * 业务层基类, 提供缓存中数据字典的查询.
 */
public class BaseService {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private RedisTemplate<String, String> redisTemplate;

	private CommonObject toCommonObject(Map<Object, Object> hash) {
		CommonObject obj = new CommonObject();
		// Each hash field is cast to String; a field missing from the hash leaves its property
		// null.
		obj.setId((String) hash.get("id"));
		obj.setParentid((String) hash.get("parentid"));
		obj.setName((String) hash.get("name"));
		obj.setLabel((String) hash.get("label"));
		obj.setValue((String) hash.get("value"));
		obj.setOrder((String) hash.get("order"));
		obj.setAttribute((String) hash.get("attribute"));
		obj.setDesc((String) hash.get("desc"));
		return obj;
	}

	private CommonObject getByName(String name) {
		String id = redisTemplate.opsForValue().get(String.format(RedisKeyConstants.COMMONDATA_NAME_ID, name));
		if (id == null) {
			return null;
		}
		// A name whose id has no hash still yields an object with all fields null, since reading a
		// missing hash gives an empty map.
		return toCommonObject(redisTemplate.opsForHash().entries(String.format(RedisKeyConstants.COMMONDATA_BASE_INFO, id)));
	}

	private static String field(CommonObject obj, String field) {
		// Field names must match exactly, except parentid, which ignores case; any other name
		// throws IllegalArgumentException.
		if ("id".equals(field)) {
			return obj.getId();
		} else if ("parentid".equalsIgnoreCase(field)) {
			return obj.getParentid();
		} else if ("name".equals(field)) {
			return obj.getName();
		} else if ("label".equals(field)) {
			return obj.getLabel();
		} else if ("value".equals(field)) {
			return obj.getValue();
		} else if ("order".equals(field)) {
			return obj.getOrder();
		} else if ("attribute".equals(field)) {
			return obj.getAttribute();
		} else if ("desc".equals(field)) {
			return obj.getDesc();
		}
		throw new IllegalArgumentException("未知字段: " + field);
	}

	/**
	 * 名为 parentName 的字典项的子项, 按顺序号排列; 没有该项或没有子项时为 null.
	 */
	public List<CommonObject> getCommonList(String parentName) {
		String pid = redisTemplate.opsForValue().get(String.format(RedisKeyConstants.COMMONDATA_NAME_ID, parentName));
		if (pid == null) {
			return null;
		}
		Set<String> ids = redisTemplate.opsForSet().members(String.format(RedisKeyConstants.COMMONDATA_RELATIONSHIP, pid));
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		List<CommonObject> list = new ArrayList<CommonObject>();
		// One hash read per child id. Set members come back in no defined order, so the sort below
		// sets the order.
		for (String id : ids) {
			list.add(toCommonObject(redisTemplate.opsForHash().entries(String.format(RedisKeyConstants.COMMONDATA_BASE_INFO, id))));
		}
		Collections.sort(list, new Comparator<CommonObject>() {
			@Override
			public int compare(CommonObject a, CommonObject b) {
				// NumberUtils.toInt turns null or non-numeric text into 0, so orders 10, 2 and abc
				// sort as abc, 2, 10. The sort is stable, so equal orders keep the order in which
				// they were read.
				return Integer.compare(NumberUtils.toInt(a.getOrder()), NumberUtils.toInt(b.getOrder()));
			}
		});
		return list;
	}

	/**
	 * parentName 的子项中 matchField 属于 matchValues (逗号分隔, 空则全部) 的, 返回 matchField 值到 returnField 值.
	 */
	public HashMap<String, String> getCommonMultiFieldValue(String parentName, String matchField, String matchValues, String returnField) {
		HashMap<String, String> map = new HashMap<String, String>();
		List<CommonObject> list = getCommonList(parentName);
		if (list == null) {
			return map;
		}
		// split does not trim, so 01, 02 leaves a value with a leading space, which only matches a
		// field that has the same space.
		List<String> values = StringUtils.isEmpty(matchValues) ? null : Arrays.asList(matchValues.split(","));
		for (CommonObject obj : list) {
			String key = field(obj, matchField);
			if (values == null || values.contains(key)) {
				// Example: matchField value, matchValues 01,03 and returnField label give {01:
				// label of 01, 03: label of 03}. If two children share a key, the later one in
				// sorted order wins.
				map.put(key, field(obj, returnField));
			}
		}
		return map;
	}

	/**
	 * parentName 的子项中 matchField 等于 matchValue 的那一项的 returnField; 没有则为 null.
	 */
	public String getCommonFieldValue(String parentName, String matchField, String matchValue, String returnField) {
		List<CommonObject> list = getCommonList(parentName);
		if (list != null) {
			for (CommonObject obj : list) {
				// The first match in sorted order wins; StringUtils.equals is null-safe, so a null
				// matchValue matches a child whose field is null.
				if (StringUtils.equals(field(obj, matchField), matchValue)) {
					return field(obj, returnField);
				}
			}
		}
		return null;
	}

	/**
	 * 名为 name 的字典项的 field; 没有该项时为 null.
	 */
	public String getCommonFieldValueByName(String name, String field) {
		CommonObject obj = getByName(name);
		return obj == null ? null : field(obj, field);
	}
}
