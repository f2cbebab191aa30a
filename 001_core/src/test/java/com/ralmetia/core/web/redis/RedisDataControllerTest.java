/*
 * Covers the Redis inspection endpoints: getKeyValues lists the keys that match a glob, with their
 * values, for a given data type, and deleteKey removes one key. Each test writes its keys under
 * the test: prefix straight through StringRedisTemplate. It then checks the JSON response, or
 * Redis itself.
 */
package com.ralmetia.core.web.redis;

import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import com.ralmetia.core.WebTestBase;

public class RedisDataControllerTest extends WebTestBase {

	@Autowired
	private StringRedisTemplate redis;

	@Test
	public void getKeyValuesReadsStringsAndHashes() throws Exception {
		redis.opsForValue().set("test:r2:s1", "v1");
		redis.opsForHash().put("test:r2:h1", "f", "x");
		// For type String the regexp works as a Redis glob, so test:r2:s* matches test:r2:s1 and
		// each entry pairs the key with its value.
		mvc.perform(post("/redis/getKeyValues").param("type", "String").param("regexp", "test:r2:s*"))
				.andExpect(jsonPath("$[0].key").value("test:r2:s1")).andExpect(jsonPath("$[0].value").value("v1"));
		// 单个键, 值是普通文本而不是 JSON 对象
		redis.opsForValue().set("test:r2:plain", "v2");
		// The body is compared verbatim, so the value must come back as a quoted JSON string
		// inside a one-element array.
		mvc.perform(post("/redis/getKeyValues").param("type", "String").param("regexp", "test:r2:plain"))
				.andExpect(content().string("[{\"key\":\"test:r2:plain\",\"value\":\"v2\"}]"));
		// For type Hash the entries are the fields of the matched hash, so key holds the field
		// name f, not the hash key.
		mvc.perform(post("/redis/getKeyValues").param("type", "Hash").param("regexp", "test:r2:h1"))
				.andExpect(jsonPath("$[0].key").value("f")).andExpect(jsonPath("$[0].value").value("x"));
		// A pattern that matches nothing returns an empty array rather than an error.
		mvc.perform(post("/redis/getKeyValues").param("type", "Set").param("regexp", "test:nomatch*"))
				.andExpect(content().string("[]"));
	}

	@Test
	public void deleteKeyRemovesIt() throws Exception {
		redis.opsForValue().set("test:r3", "gone");
		mvc.perform(post("/redis/deleteKey").param("key", "test:r3")).andExpect(jsonPath("$.status").value("success"));
		assertFalse(redis.hasKey("test:r3"));
	}
}
