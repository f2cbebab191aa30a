/*
 * Drives the Redis reload endpoint through MockMvc and checks the live Redis afterwards to confirm
 * that each reload action fills its keys again. Each pass of the first test clears the keys for
 * one action, posts that action and expects both a timing message and at least one key back. The
 * notice helper writes a notification and its user relation only into the database, so the notice
 * can reach Redis only through a reload. The last test calls NotificationRedisService directly: it
 * checks the user's id list, the reload, and how the unread poll drops a stale relation.
 */
package com.ralmetia.core.web.redis;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;
import com.ralmetia.core.service.notification.NotificationRedisService;

public class InitRedisDataControllerTest extends WebTestBase {

	/** Each reload action with a key it writes. */
	private static final String[][] ACTIONS = { { "initBaseData", "commondatas:name:customRedisBtns" },
			{ "initConfiguration", "sysargs:%" }, { "initDeptRel", "depts:dept-hq:children" },
			{ "initResource", "resources:namecn:logQuery" }, { "initResourceRole", "roles:role-admin:resources" },
			{ "initUserRole", "users:admin:roles" }, { "initNotice", "notification:info:%" } };

	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private DataSource dataSource;
	@Autowired
	private NotificationRedisService notificationRedisService;

	/**
	 * Fails the test unless the JSON status is success, then returns the msg text, which the tests
	 * match against the timing wording.
	 */
	private String action(String action) throws Exception {
		String body = mvc.perform(post("/redis/operateRedisDb").param("action", action))
				.andExpect(jsonPath("$.status").value("success")).andReturn().getResponse().getContentAsString();
		return com.jayway.jsonpath.JsonPath.read(body, "$.msg");
	}

	/** A valid published notice for the user, only in the database. */
	private String notice(String userId) {
		String id = new RandomGUID().getUUID32();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The effect window opens in the past and ends far ahead, so the notice counts as current
		// whenever the suite runs.
		jdbc.update("INSERT INTO SYS_NOTIFICATION (ID_, TITLE_, TYPE_, PUBLISH_TIME, EFFECT_STARTTIME, EFFECT_ENDTIME, LEVEL_, ISTOP, STATUS_) "
				+ "VALUES (?, 'r1', '01', '2020-01-01 00:00:00', '2020-01-01 00:00:00', '2099-01-01 00:00:00', '1', 'N', '1')", id);
		jdbc.update("INSERT INTO SYS_NOTIFICATION_REL (ID_, NOTIFICATION_ID, REL_ID, REL_TYPE) VALUES (?, ?, ?, 'U')",
				new RandomGUID().getUUID32(), id, userId);
		return id;
	}

	@Test
	public void eachActionRebuildsItsCache() throws Exception {
		String notice = notice("admin");
		for (String[] a : ACTIONS) {
			// For initNotice the pattern becomes notification:info:<new id>, so the check needs
			// that exact notice to be loaded, not just any notice.
			String key = a[1].replace("%", a[0].equals("initNotice") ? notice : "*");
			// Deleting first means the non-empty check below can pass only if the action wrote the
			// keys again.
			redis.delete(redis.keys(key));
			// The message must have text before the comma and end with the timing suffix.
			assertTrue(action(a[0]).matches(".+,费时\\d+毫秒。"));
			assertFalse(a[0], redis.keys(key).isEmpty());
		}
	}

	@Test
	public void clearAllFlushesAndUnknownActionOnlyTimes() throws Exception {
		redis.opsForValue().set("test:r1", "x");
		// clearAll gives only the comma and the timing, with nothing before them, and it flushes
		// keys outside the cached data too, such as test:r1.
		assertTrue(action("clearAll").matches(",费时\\d+毫秒。"));
		assertFalse(redis.hasKey("test:r1"));
		// Every action runs again so the flushed caches are refilled before other tests use them.
		for (String[] a : ACTIONS) {
			action(a[0]);
		}
		// An unknown action still succeeds and reports only the timing.
		assertTrue(action("foo").matches(",费时\\d+毫秒。"));
	}

	@Test
	public void loadCustomOptBtnsFromTheDictionary() throws Exception {
		// The filter picks the button entries whose action is initNotice and requires the
		// dictionary label among their text values.
		mvc.perform(post("/redis/loadCustomOptBtns")).andExpect(jsonPath("$[?(@.action == 'initNotice')].text").value(hasItem("初始化公告")));
	}

	/** The public calls of NotificationRedisService: the user's ids, the reload and the unread poll. */
	@Test
	public void notificationRedisServiceCalls() throws Exception {
		List<String> ids = notificationRedisService.getCurrentUserDeptOrRole("user-zhang");
		// The expected order is the user id first, then the department, then the role.
		assertEquals(Arrays.asList("user-zhang", "dept-sh", "role-user"), ids);
		String id = notice("user-zhang");
		redis.opsForSet().add("notification:rel:user-zhang", id);
		notificationRedisService.loadAllValidNotificationToRedis();
		assertTrue(redis.hasKey("notification:info:" + id));
		assertTrue(notificationRedisService.intervalGetNocInfo("user-zhang").toString().contains(id));
		// With the info key gone, the set entry points at nothing; the next poll is expected to
		// remove that id from the user's relation set.
		redis.delete("notification:info:" + id);
		notificationRedisService.intervalGetNocInfo("user-zhang");
		assertFalse(redis.opsForSet().isMember("notification:rel:user-zhang", id));
	}
}
