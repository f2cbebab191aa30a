/*
 * Tests the log analysis screens over rows dated far from now, so seeded or live logs fall outside
 * the queried ranges. There are five kinds of checks: the general query, counts by login user and
 * by module, chart data, and statistic exports in xls or csv. Several endpoints take times in
 * either "yyyy-MM-ddTHH:mm:ss" or space-separated form, and both are used. One test calls
 * SysLogAnalyzeService.searchLogs directly instead of going through the controller.
 */
package com.ralmetia.core.web.log;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmng.SysLogs;
import com.ralmetia.core.service.log.SysLogAnalyzeService;

public class SysLogAnalyzeControllerTest extends LogTestBase {

	/**
	 * Formats the time amount units of field before now, e.g. ago(Calendar.DATE, 3) is three days
	 * ago as "yyyy-MM-dd HH:mm:ss".
	 */
	private static String ago(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, -amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/**
	 * The label shown for module code logQuery: its resource names joined by " - ".
	 */
	private static final String LOG_QUERY = "系统管理 - 日志管理 - 日志查询";

	@Autowired
	private SysLogAnalyzeService analyzeService;

	@Test
	public void analysisTablesCountByLogUserAndModule() throws Exception {
		sysUser(user, "分析用户");
		log("logQuery", "1", user, "2030-05-01 10:00:00", "10.3.0.1", "x");
		log("logQuery", "0", user, "2030-05-01 11:00:00", "10.3.0.1", "x");
		log("l3b", "1", user, "2030-05-02 10:00:00", "10.3.0.1", "x");
		log("l3c", "1", user, "2030-05-02 10:00:00", "10.3.0.1", "x");
		log("l3c", "1", user, "2030-05-02 10:30:00", "10.3.0.1", "x");
		// logLevel "0" keeps only the 11:00 logQuery row out of the five, so total is 1 and the
		// code shows as its label.
		mvc.perform(post("/extend/sysmng/qryGeneralLogInfo").param("startTime", "2030-05-01T00:00:00")
				.param("endTime", "2030-05-03T00:00:00").param("user", user).param("dept", "all").param("logLevel", "0"))
				.andExpect(jsonPath("$.status").value("success")).andExpect(jsonPath("$.data.total").value(1))
				.andExpect(jsonPath("$.data.elements[0].moduleCodeCn").value(LOG_QUERY))
				.andExpect(jsonPath("$.data.elements[0].recordTime").value("2030-05-01 11:00:00"));
		// The login count covers all five rows at every level and is given as the string "5",
		// under the full name from SYS_USER.
		mvc.perform(post("/extend/sysmng/statSysLogByLoginForChart").param("startTime", "2030-05-01 00:00:00")
				.param("endTime", "2030-05-03 00:00:00").param("user", user))
				.andExpect(jsonPath("$.data.elements[0].usernameCn").value("分析用户"))
				.andExpect(jsonPath("$.data.elements[0].count").value("5"));
		// Codes with no label are shown as the code itself. l3c has two rows and l3b one.
		mvc.perform(post("/extend/sysmng/searchLogsGroupByModule").param("startTime", "2030-05-01 00:00:00")
				.param("endTime", "2030-05-03 00:00:00").param("user", user).param("moduleCode", "all"))
				.andExpect(jsonPath("$.data.elements[*].moduleName", hasItems(LOG_QUERY, "l3b", "l3c")))
				.andExpect(jsonPath("$.data.elements[?(@.moduleName=='l3c')].count", is(asList("2"))))
				.andExpect(jsonPath("$.data.elements[?(@.moduleName=='l3b')].count", is(asList("1"))));
	}

	/** Codes listed together in syslog_statistic_module_rel become one row under its label, with the counts summed. */
	@Test
	public void moduleNamesMergeThroughDictionaryAndResourceTree() throws Exception {
		log("/sysmng/saveSysCommon", "1", user, "2030-05-05 10:00:00", "10.3.0.3", "x");
		log("/sysmng/saveSysCommon", "1", user, "2030-05-05 10:01:00", "10.3.0.3", "x");
		log("/sysmng/deleteSysCommon", "1", user, "2030-05-05 10:02:00", "10.3.0.3", "x");
		log("logQuery", "1", user, "2030-05-05 10:03:00", "10.3.0.3", "x");
		// Two saveSysCommon rows and one deleteSysCommon row merge into the single "数据字典" row with
		// count 3. Its moduleCode is the bracketed code list. logQuery stays a row of its own, so
		// there are two rows, with the merged one first.
		mvc.perform(post("/extend/sysmng/searchLogsGroupByModule").param("startTime", "2030-05-05 00:00:00")
				.param("endTime", "2030-05-06 00:00:00").param("user", user))
				.andExpect(jsonPath("$.data.elements.length()").value(2))
				.andExpect(jsonPath("$.data.elements[0].moduleName").value("数据字典"))
				.andExpect(jsonPath("$.data.elements[0].moduleCode")
						.value("[/sysmng/asynchronizeGetSysCommon,/sysmng/saveSysCommon,/sysmng/deleteSysCommon]"))
				.andExpect(jsonPath("$.data.elements[0].count").value("3"))
				.andExpect(jsonPath("$.data.elements[1].moduleName").value(LOG_QUERY));
	}

	/** With an area code the log rows are those whose mobile number falls in the area's GT segment. */
	@Test
	public void generalLogInfoByAreaJoinsMobileNumbersAndGtList() throws Exception {
		String id = log("logQuery", "1", user, "2030-05-07 10:00:00", "10.3.0.4", "x");
		log("logQuery", "1", user, "2030-05-07 10:01:00", "10.3.0.4", "x");
		// Only the first log gets a mobile number, and the GT row is keyed by an area code equal
		// to user. So the area filter finds that one log, not the second.
		jdbc.update("INSERT INTO SYS_LOGS_MOBILE (ID_, LOG_ID, MOBILE_NO) VALUES (?,?,?)", id, id, "13912345678");
		jdbc.update("INSERT INTO CUST_HLRGT_LIST (ID_, AREA_CODE_, START_GT_) VALUES (?,?,?)", id, user, "861391234");
		mvc.perform(post("/extend/sysmng/qryGeneralLogInfo").param("startTime", "2030-05-07 00:00:00")
				.param("endTime", "2030-05-08 00:00:00").param("areaCode", user))
				.andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.elements[0].id").value(id));
	}

	/** The log search's host and content filters match part of the host and of the text. */
	@Test
	public void searchLogsFiltersByHostAndContent() throws Exception {
		String id = log("l3e", "1", user, "2030-05-09 10:00:00", "10.3.9.1", "find the needle");
		log("l3e", "1", user, "2030-05-09 11:00:00", "10.3.8.1", "find the needle");
		log("l3e", "1", user, "2030-05-09 12:00:00", "10.3.9.2", "nothing here");
		// Content "needle" drops the third row, and host part "10.3.9" drops the second. Only the
		// first row is left on page 1 of size 20.
		Page page = analyzeService.searchLogs("2030-05-09 00:00:00", "2030-05-10 00:00:00", "", null, null, "",
				"needle", user, "", "10.3.9", 1, 20, true);
		assertEquals(1, page.getTotal());
		assertEquals(id, ((SysLogs) page.getElements().get(0)).getId());
	}

	/** With neither start nor end time the range is yesterday 00:00 until now. */
	@Test
	public void analysisDefaultsToYesterdayUntilNow() throws Exception {
		String id = log("l3d", "1", user, ago(Calendar.MINUTE, 1), "10.3.0.2", "x");
		// a row without a used time is read as well
		jdbc.update("UPDATE SYS_LOGS SET QRYUSED_TIME = NULL WHERE ID_ = ?", id);
		// Three days ago lies before yesterday 00:00, and 2099 lies after now, so of the three
		// rows only the one from a minute ago counts.
		log("l3d", "1", user, ago(Calendar.DATE, 3), "10.3.0.2", "x");
		log("l3d", "1", user, "2099-01-01 00:00:00", "10.3.0.2", "x");
		mvc.perform(post("/extend/sysmng/qryGeneralLogInfo").param("user", user))
				.andExpect(jsonPath("$.data.total").value(1));
	}

	@Test
	public void queryChartDataGivesModuleTimeAndUserCharts() throws Exception {
		sysUser(user, "图表用户");
		log("l4a", "1", user, "2030-06-01 10:10:00", "10.4.0.1", "x");
		log("l4a", "1", user, "2030-06-01 10:20:00", "10.4.0.1", "x");
		log("l4b", "1", user, "2030-06-01 12:00:00", "10.4.0.1", "x");
		String body = mvc.perform(post("/extend/sysmng/queryChartData").param("startTime", "2030-06-01T00:00:00")
				.param("endTime", "2030-06-02T00:00:00").param("user", user))
				.andExpect(jsonPath("$.status").value("success")).andReturn().getResponse().getContentAsString();
		// Each chart in data is itself a JSON string, so it is parsed a second time.
		JSONObject data = JSONObject.fromObject(body).getJSONObject("data");
		JSONObject module = JSONObject.fromObject(data.getString("module"));
		assertEquals("[\"l4a\",\"l4b\"]", module.getJSONArray("nameList").toString());
		// Module chart: l4a twice, then l4b once, with counts as strings.
		assertEquals("[\"2\",\"1\"]", module.getJSONArray("valueList").toString());
		JSONObject curve = JSONObject.fromObject(data.getString("log"));
		// The time curve is bucketed by hour, so 10:10 and 10:20 fall into one "2030-06-01 10"
		// point.
		assertEquals("[\"2030-06-01 10\",\"2030-06-01 12\"]", curve.getJSONArray("nameList").toString());
		JSONObject times = JSONObject.fromObject(data.getString("times"));
		assertEquals("[\"图表用户\"]", times.getJSONArray("nameList").toString());
		// The times chart names users by full name and counts all three rows.
		assertEquals("[\"3\"]", times.getJSONArray("valueList").toString());
	}

	@Test
	public void statexportWritesModuleCountAndTimeFiles() throws Exception {
		sysUser(user, "导出用户");
		log("logQuery", "1", user, "2030-07-01 10:00:00", "10.5.0.1", "x");
		log("logQuery", "0", user, "2030-07-01 11:00:00", "10.5.0.1", "x");
		byte[] body = mvc.perform(get("/extend/sysmng/statexport").param("type", "module").param("fileType", "xls")
				.param("queryTotal", "true").param("startTime", "2030-07-01T00:00:00")
				.param("endTime", "2030-07-02T00:00:00").param("user", user)).andReturn().getResponse().getContentAsByteArray();
		List<List<String>> rows = xls(body);
		// The module export counts both rows, success and failure, as 2 under the logQuery label.
		assertEquals("[模块名称, 使用次数]", rows.get(0).toString());
		assertEquals("[" + LOG_QUERY + ", 2]", rows.get(1).toString());
		body = mvc.perform(get("/extend/sysmng/statexport").param("type", "count").param("fileType", "csv")
				.param("start", "0").param("limit", "20").param("startTime", "2030-07-01 00:00:00")
				.param("endTime", "2030-07-02 00:00:00").param("user", user)).andReturn().getResponse().getContentAsByteArray();
		// In the csv count export, the third line holds the user's full name and total 2.
		assertEquals("导出用户,2", csv(body).get(2));
		body = mvc.perform(get("/extend/sysmng/statexport").param("type", "time").param("fileType", "xls")
				.param("queryTotal", "true").param("startTime", "2030-07-01 00:00:00")
				.param("endTime", "2030-07-02 00:00:00").param("user", user)).andReturn().getResponse().getContentAsByteArray();
		rows = xls(body);
		// The time export is a header plus one row per log. Row 1 is the level-0 row from 11:00,
		// shown as 失败. Its columns are module, result, user, host, app host, time and used time.
		assertEquals(3, rows.size());
		assertEquals("[" + LOG_QUERY + ", 失败, " + user + ", 10.5.0.1, 10.0.0.1, 2030-07-01 11:00:00, 5]", rows.get(1).toString());
		// An unknown export type gives an empty body.
		mvc.perform(get("/extend/sysmng/statexport").param("type", "foo").param("fileType", "xls")
				.param("queryTotal", "true").param("startTime", "2030-07-01").param("endTime", "2030-07-02"))
				.andExpect(content().string(""));
	}
}
