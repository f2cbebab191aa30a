/*
 * Checks the control-panel view and the system-argument endpoints. Arguments are grouped by type,
 * stored in SYS_CONF and mirrored in a Redis hash named sysargs:<type>. One test covers reading
 * all groups or one group. The other writes the same random key twice and checks that the second
 * write updates the row, the hash and what the read endpoint returns.
 */
package com.ralmetia.core.web.configuration;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;

public class ArgumentsConfigurateControllerTest extends WebTestBase {

	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private DataSource dataSource;

	@Test
	public void controlPanelView() throws Exception {
		// The view is a forward to the JSP, so only its path can be checked here.
		mvc.perform(get("/config")).andExpect(forwardedUrl("/WEB-INF/views/controlpanel/controlpanel.jsp"));
	}

	@Test
	public void blankTypeReadsAllThreeGroups() throws Exception {
		// A blank type returns all three groups (startup, startup2, security). A named type
		// returns only that group, so startup is absent when "security" is asked for.
		mvc.perform(post("/configurate/getSysArguments").param("type", "")).andExpect(jsonPath("$.status").value("success"))
				.andExpect(jsonPath("$.data.startup.defaultPageSize").exists()).andExpect(jsonPath("$.data.startup2").exists())
				.andExpect(jsonPath("$.data.security.loginArgs").exists());
		mvc.perform(post("/configurate/getSysArguments").param("type", "security")).andExpect(jsonPath("$.data.startup").doesNotExist());
	}

	@Test
	public void updateWritesTableAndRedis() throws Exception {
		// The random key is absent before the first call, so the first call inserts and the second
		// must update the same row.
		String key = "k" + new RandomGUID().getUUID32().substring(0, 8);
		mvc.perform(post("/configurate/updateArgs").param("type", "startup2").param(key, "v1")).andExpect(jsonPath("$.status").value("success"));
		mvc.perform(post("/configurate/updateArgs").param("type", "startup2").param(key, "v2"));
		// 第二次是更新, 不再插入
		assertEquals("v2", new JdbcTemplate(dataSource).queryForObject(
				"SELECT VALUE_ FROM SYS_CONF WHERE MODULE_ = 'startup2' AND SUB_MODULE = 'default' AND NAME_ = ?", String.class, key));
		// The hash holds the new value as well, so a later read does not see "v1".
		assertEquals("v2", redis.opsForHash().get("sysargs:startup2", key));
		mvc.perform(post("/configurate/getSysArguments").param("type", "startup2")).andExpect(jsonPath("$.data.startup2." + key).value("v2"));
	}
}
