/*
 * Tests the online-time endpoints for the user r6user2, using day totals, one session and that
 * session's two requests. These rows are merged before each test and reuse the dates of
 * SysRegionLogControllerTest. Table queries page with start/limit and switch from day totals to
 * sessions when xTime names a day. Chart queries forward to a JSP view and put their data in the
 * model. A session's request trail can be listed or exported.
 */
package com.ralmetia.core.web.log;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.core.WebTestBase;

/**
 * L13-L15 for the user r6user2: two day totals, one session and its two requests.
 */
public class SysUserOnlineLogControllerTest extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	static final String TODAY = SysRegionLogControllerTest.TODAY;
	static final String LAST_MONTH = SysRegionLogControllerTest.LAST_MONTH;
	/**
	 * The dashed form of today, e.g. 20310115 becomes 2031-01-15; it is the form used by the
	 * session strings and by the timeId in the responses.
	 */
	static final String TODAY_DASH = TODAY.substring(0, 4) + "-" + TODAY.substring(4, 6) + "-" + TODAY.substring(6);

	@Before
	public void rows() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.update("MERGE INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) KEY (ID_) VALUES ('r6-u2','r6user2','R6用户二','2')");
		String day = "MERGE INTO SYS_USER_ONLINE_LOG_D (ID_, TIME_ID, USER_NAME, LIVE_TIME, LOGIN_COUNT) KEY (ID_) VALUES (?,?,'r6user2',?,?)";
		jdbc.update(day, "r6-od1", TODAY, 3600, 4);
		jdbc.update(day, "r6-od2", LAST_MONTH, 80, 8);
		// Epoch milliseconds of 09:00 today in the default time zone; the session ends 3600000 ms
		// later, which matches the 3600 s live time of today's day row.
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(TODAY_DASH + " 09:00:00").getTime();
		jdbc.update("MERGE INTO SYS_USER_ONLINE_LOG (ID_, SESSION_ID, USER_NAME, CLIENT_IP, START_TIME, END_TIME, START_TIME_STR, END_TIME_STR)"
				+ " KEY (ID_) VALUES ('r6-ol1','r6-s1','r6user2','10.0.0.6',?,?,?,?)", start, start + 3600000L,
				TODAY_DASH + " 09:00:00", TODAY_DASH + " 10:00:00");
		// Two requests of session r6-s1 a minute (60000 ms) apart: /r6/a at 09:00, then /r6/b at
		// 09:01.
		String req = "MERGE INTO SYS_USER_REQ_LOG (ID_, SESSION_ID, USER_NAME, REQ_URL, CLIENT_IP, SERVER_IP, REQ_TIME, REQ_TIME_STR)"
				+ " KEY (ID_) VALUES (?,'r6-s1','r6user2',?,'10.0.0.6','10.0.0.1',?,?)";
		jdbc.update(req, "r6-rq1", "/r6/a", start, TODAY_DASH + " 09:00:00");
		jdbc.update(req, "r6-rq2", "/r6/b", start + 60000L, TODAY_DASH + " 09:01:00");
	}

	/** Day totals of one user; a day given as xTime lists that day's sessions. */
	@Test
	public void onlineTimeTableByDayAndSessions() throws Exception {
		// Both day totals are listed, today's before last month's, with the full name joined from
		// SYS_USER.
		mvc.perform(get("/sysmng/qryOnlineLogs").param("timeType", "A").param("users", "r6user2").param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.total").value(2))
				.andExpect(jsonPath("$.data.elements[0].timeId").value(TODAY_DASH))
				.andExpect(jsonPath("$.data.elements[0].fullName").value("R6用户二"));
		// An xTime in yyyyMMdd form switches the result to that day's sessions, here the single
		// one from 10.0.0.6.
		mvc.perform(get("/sysmng/qryOnlineLogs").param("timeType", "A").param("users", "r6user2").param("xTime", TODAY)
				.param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.elements[0].sessionId").value("r6-s1"))
				.andExpect(jsonPath("$.data.elements[0].clientIp").value("10.0.0.6"));
	}

	@Test
	public void onlineTimeChartsOfOneUser() throws Exception {
		// The day chart plots each session by its start string, and its value of 3600 is the
		// one-hour session; the view model gets xtype fulltime.
		mvc.perform(get("/sysmng/qryTopOnlineLogs").param("timeType", "D").param("users", "r6user2"))
				.andExpect(jsonPath("$.data.elements[0].yvalue").value(3600))
				.andExpect(jsonPath("$.data.elements[0].xvalue").value(TODAY_DASH + " 09:00:00"))
				.andExpect(forwardedUrl("/WEB-INF/views//onlinelog/charXml.jsp")).andExpect(model().attribute("xtype", "fulltime"));
		// The body of a forwarded view is empty, so the chart data is read from the model; a
		// yyyyMM xTime lists that month's day rows, and the first is LAST_MONTH.
		List<?> sub = (List<?>) mvc.perform(get("/sysmng/qryTopOnlineLogsSub").param("users", "r6user2").param("xTime", LAST_MONTH.substring(0, 6)))
				.andExpect(content().string("")).andReturn().getModelAndView().getModel().get("charDataList");
		assertEquals(LAST_MONTH, ((JSONObject) sub.get(0)).getString("xvalue"));
		// a time type the query does not know fails: the JSON answer still comes, with no chart data
		mvc.perform(get("/sysmng/qryTopOnlineLogs").param("timeType", "Q").param("users", "r6user2"))
				.andExpect(jsonPath("$.data").doesNotExist()).andExpect(view().name("/onlinelog/charXml"));
	}

	@Test
	public void requestTrailOfASessionAndItsExport() throws Exception {
		// Both requests of the session are listed, newest first, so /r6/b leads.
		mvc.perform(get("/sysmng/qrySysUserReqLogs").param("sessionId", "r6-s1").param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.total").value(2))
				.andExpect(jsonPath("$.data.elements[0].reqUrl").value("/r6/b"));
		// The csv columns run user, URL, server IP, then client IP.
		mvc.perform(get("/sysmng/exportSysUserReqLogs").param("sessionId", "r6-s1").param("queryTotal", "true").param("fileType", "csv"))
				.andExpect(content().string(containsString("r6user2,/r6/a,10.0.0.1,10.0.0.6")));
	}
}
