/*
 * Wraps one Jackson ObjectMapper for object-to-JSON and JSON-to-object conversion, turning
 * Jackson's checked IOException into an unchecked IllegalArgumentException.
 */
package com.ralmetia.common.utils;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON 与对象互转 (Jackson).
 */
public class JsonBinder {

	private final ObjectMapper mapper = new ObjectMapper();

	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			throw new IllegalArgumentException("对象转换JSON失败", e);
		}
	}

	public <T> T fromJson(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (IOException e) {
			// The message includes the JSON text that failed to parse.
			throw new IllegalArgumentException("JSON转换对象失败: " + json, e);
		}
	}
}
