/*
 * Checks the redis loaders against the database. The dictionary loader rebuilds name and children
 * keys from SYS_COMMONDATAS and removes keys no row backs. The arguments loader groups security
 * settings by sub-module. The project info service reads the login page from the dictionary cache
 * in redis. The first and last tests change shared redis and table data and put it back
 * afterwards.
 */
package com.ralmetia.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;
import com.ralmetia.core.service.baseinfo.SysCommonService;
import com.ralmetia.core.service.configuration.ArgumentsConfigurateService;
import com.ralmetia.core.service.projectInfo.ProjectInfoConfigService;

public class CacheLoadersAndProjectInfoTest extends WebTestBase {

	@Autowired
	private SysCommonService sysCommonService;
	@Autowired
	private ArgumentsConfigurateService argumentsConfigurateService;
	@Autowired
	private ProjectInfoConfigService projectInfoConfigService;
	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private DataSource dataSource;

	@Test
	public void dictionaryLoaderRebuildsFromTheTable() throws Exception {
		String id = new RandomGUID().getUUID32();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.update("INSERT INTO SYS_COMMONDATAS (ID_, PARENT_ID, NAME_, LABEL_, VALUE_, ORDER_) VALUES (?, ?, ?, ?, ?, ?)",
				id, "d_operateStatus", "n" + id, "中", "9", 5);
		// Adds a key under the commondatas:name: prefix that no row backs; the reload must remove
		// it.
		redis.opsForValue().set("commondatas:name:stale" + id, "x");
		sysCommonService.loadMemoryData();
		// After the reload, the row's name maps to its id, and its parent's children set contains
		// the id.
		assertEquals(id, redis.opsForValue().get("commondatas:name:n" + id));
		assertTrue(redis.opsForSet().isMember("commondatas:d_operateStatus:children", id));
		assertFalse(redis.hasKey("commondatas:name:stale" + id));
		// The lookup passes "operateStatus" without the d_ prefix, yet it finds the row stored
		// under d_operateStatus and returns that row's label for value 9.
		assertEquals("中", sysCommonService.getCommonFieldValue("operateStatus", "value", "9", "label"));
		// Deleting the row and reloading again leaves redis without it for later tests.
		jdbc.update("DELETE FROM SYS_COMMONDATAS WHERE ID_ = ?", id);
		sysCommonService.loadMemoryData();
	}

	@Test
	public void argumentsLoaderGroupsSecurityBySubModule() throws Exception {
		String name = "n" + new RandomGUID().getUUID32().substring(0, 8);
		new JdbcTemplate(dataSource).update("INSERT INTO SYS_CONF (ID_, MODULE_, SUB_MODULE, NAME_, VALUE_) VALUES (?, 'security', 'loginArgs', ?, NULL)",
				new RandomGUID().getUUID32(), name);
		argumentsConfigurateService.initConfigurationRedisData();
		String loginArgs = (String) redis.opsForHash().get("sysargs:security", "loginArgs");
		// A NULL VALUE_ appears as an empty string inside the loginArgs JSON text.
		assertTrue(loginArgs, loginArgs.contains("\"" + name + "\":\"\""));
		// The defaultPageSize of 20 comes from existing SYS_CONF data, not from this test.
		assertEquals("20", redis.opsForHash().get("sysargs:startup", "defaultPageSize"));
	}

	@Test
	public void projectInfoAnswersFromTheDictionary() throws Exception {
		assertTrue(projectInfoConfigService.isConfigExsist());
		assertEquals("login/default/index.jsp", projectInfoConfigService.getLoginUrl());
		// 登录页地址为空: 配置不完整, 用默认登录页
		String saved = (String) redis.opsForHash().get("commondatas:d_customLoginPageURL:info", "value");
		redis.opsForHash().put("commondatas:d_customLoginPageURL:info", "value", "");
		try {
			// With an empty custom login URL, the configuration counts as incomplete and the
			// default login page is returned.
			assertFalse(projectInfoConfigService.isConfigExsist());
			assertEquals("login/default/index.jsp", projectInfoConfigService.getLoginUrl());
			redis.opsForHash().put("commondatas:d_customLoginPageURL:info", "value", "custom/login.jsp");
			assertEquals("custom/login.jsp", projectInfoConfigService.getLoginUrl());
		} finally {
			redis.opsForHash().put("commondatas:d_customLoginPageURL:info", "value", saved);
		}
	}
}
