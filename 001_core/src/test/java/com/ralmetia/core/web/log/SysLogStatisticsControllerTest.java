/*
 * Tests the system-log statistics endpoints through MockMvc, working from the statistic rows that
 * rows() seeds for one user. Each test seeds those rows first and then checks three kinds of
 * request: paged table searches read through JSON paths, chart queries that take no paging, and
 * exports whose bytes are parsed back into rows or lines. The table searches list only the periods
 * that have rows. The charts fill every period of the range, and zero fills the empty ones. The
 * export picks its query from tableType and its format from fileType.
 */
package com.ralmetia.core.web.log;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.Test;

public class SysLogStatisticsControllerTest extends LogTestBase {

	/**
	 * Seeds two modules on 2031-01-01 (login 2, l6mod 4), login 1 on 2031-01-03 and a month row of
	 * login 3 for 2031-01, so the daily login counts read back are 2 and 1.
	 */
	private void rows() {
		stat("2031-01-01", "D", "login", user, 2);
		stat("2031-01-01", "D", "l6mod", user, 4);
		stat("2031-01-03", "D", "login", user, 1);
		stat("2031-01", "M", "login", user, 3);
	}

	@Test
	public void statisticsTablesCountUsesUsersAndLogins() throws Exception {
		rows();
		// two codes of one dictionary group merge within a day; a module keeps one row per day
		stat("2031-01-01", "D", "/sysmng/saveSysCommon", user, 1);
		stat("2031-01-01", "D", "/sysmng/deleteSysCommon", user, 2);
		// Four rows come back: l6mod, the merged dictionary row (1 + 2 = 3) and login on the 1st,
		// then login on the 3rd. The month row is left out because timeType is D, and the first
		// row is the highest count of the first day.
		mvc.perform(post("/sysmng/searchUsingTimes").param("timeType", "D").param("startTime", "2031-01-01")
				.param("endTime", "2031-01-03").param("userName", user).param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.elements.length()").value(4))
				.andExpect(jsonPath("$.data.elements[0].timeId").value("2031-01-01"))
				.andExpect(jsonPath("$.data.elements[0].moduleName").value("l6mod"))
				.andExpect(jsonPath("$.data.elements[0].usingTimes").value("4"))
				.andExpect(jsonPath("$.data.elements[0].userCount").value("1"))
				.andExpect(jsonPath("$.data.elements[?(@.moduleName=='数据字典')].usingTimes", is(asList("3"))))
				.andExpect(jsonPath("$.data.elements[3].timeId").value("2031-01-03"))
				.andExpect(jsonPath("$.data.elements[3].usingTimes").value("1"));
		// The only month row gives one period with one visiting user.
		mvc.perform(post("/sysmng/searchVisistUsers").param("timeType", "M").param("startTime", "2031-01")
				.param("endTime", "2031-01").param("userName", user).param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.total").value(1))
				.andExpect(jsonPath("$.data.elements[0].timeId_v").value("2031-01"))
				.andExpect(jsonPath("$.data.elements[0].sysVisistUsers").value("1"));
		// Only the days that have login rows are listed, so the 3rd is the second element and no
		// zero row stands for the 2nd.
		mvc.perform(post("/sysmng/searchLoginTimes").param("timeType", "D").param("startTime", "2031-01-01")
				.param("endTime", "2031-01-03").param("userName", user).param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.elements[1].timeId_l").value("2031-01-03"))
				.andExpect(jsonPath("$.data.elements[1].sysVisistTimes").value("1"));
		// timeType X applies no time filter: the daily and the monthly rows all count
		mvc.perform(post("/sysmng/searchLoginTimes").param("timeType", "X").param("userName", user)
				.param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.total").value(3));
		// Counts the SYS_LOGS rows written as admin whose message holds the user name; two are
		// expected from the requests above, so a change in which searches are logged shows up
		// here.
		assertEquals(Integer.valueOf(2), jdbc.queryForObject(
				"SELECT COUNT(*) FROM SYS_LOGS WHERE USERNAME_ = ? AND MESSAGE_ LIKE ?", Integer.class, "admin", "%" + user + "%"));
	}

	@Test
	public void statisticsChartsFillEveryDayAndRankModules() throws Exception {
		rows();
		// Unlike the table search, the chart returns one entry per day of the range: three
		// entries, with 2031-01-02 present as 0.
		mvc.perform(post("/sysmng/loginTimesChart").param("timeType", "D").param("startTime", "2031-01-01")
				.param("endTime", "2031-01-03").param("userName", user))
				.andExpect(jsonPath("$.data.length()").value(3))
				.andExpect(jsonPath("$.data[0].sysVisistTimes").value("2"))
				.andExpect(jsonPath("$.data[1].timeId_l").value("2031-01-02"))
				.andExpect(jsonPath("$.data[1].sysVisistTimes").value("0"));
		// The month range 2031-01 to 2031-02 gives two entries, and February, which has no row, is
		// filled with 0.
		mvc.perform(post("/sysmng/visistUsersChart").param("timeType", "M").param("startTime", "2031-01")
				.param("endTime", "2031-02").param("userName", user))
				.andExpect(jsonPath("$.data[0].sysVisistUsers").value("1"))
				.andExpect(jsonPath("$.data[1].sysVisistUsers").value("0"));
		// Modules are ranked by their total over the range: l6mod 4 first, then login at 3 (2 + 1
		// across the two days); the month row is outside a D query.
		mvc.perform(post("/sysmng/usingTimesChart").param("timeType", "D").param("startTime", "2031-01-01")
				.param("endTime", "2031-01-03").param("userName", user))
				.andExpect(jsonPath("$.data[0].moduleName").value("l6mod"))
				.andExpect(jsonPath("$.data[0].countUsingTimes").value("4"))
				.andExpect(jsonPath("$.data[1].countUsingTimes").value("3"));
		// With timeType X there is no range to fill, so the chart is empty, while the table search
		// under X counts every row.
		mvc.perform(post("/sysmng/visistUsersChart").param("timeType", "X").param("userName", user))
				.andExpect(jsonPath("$.data.length()").value(0));
	}

	@Test
	public void exportSysLogStatisticsWritesFiles() throws Exception {
		rows();
		// The xls export with queryTotal gives a header row of column titles and then the rows;
		// the first data row is l6mod on the 1st with 4.
		byte[] body = mvc.perform(get("/sysmng/exportSysLogStatistics").param("tableType", "usingTimes")
				.param("fileType", "xls").param("queryTotal", "true").param("timeType", "D")
				.param("startTime", "2031-01-01").param("endTime", "2031-01-03").param("userName", user))
				.andReturn().getResponse().getContentAsByteArray();
		List<List<String>> rows = xls(body);
		assertEquals("[统计时间, 模块名称, 使用次数]", rows.get(0).toString());
		assertEquals("[2031-01-01, l6mod, 4]", rows.get(1).toString());
		// The csv lines are the exporter line, the header and one line per day that has logins;
		// 2031-01-02 does not appear.
		body = mvc.perform(get("/sysmng/exportSysLogStatistics").param("tableType", "loginTimes")
				.param("fileType", "csv").param("start", "0").param("limit", "20").param("timeType", "D")
				.param("startTime", "2031-01-01").param("endTime", "2031-01-03").param("userName", user))
				.andReturn().getResponse().getContentAsByteArray();
		assertEquals("[导出人：系统管理员, 统计时间,系统访问次数(次), 2031-01-01,2, 2031-01-03,1]", csv(body).toString());
		// An unknown tableType writes an empty body and no file.
		mvc.perform(get("/sysmng/exportSysLogStatistics").param("tableType", "foo").param("fileType", "xls")
				.param("timeType", "D").param("startTime", "2031-01-01").param("endTime", "2031-01-03"))
				.andExpect(content().string(""));
	}
}
