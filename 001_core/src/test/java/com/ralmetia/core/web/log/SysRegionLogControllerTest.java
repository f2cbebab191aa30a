/*
 * Tests the region, department and module online-log endpoints against a department tree of their
 * own. The rows are dated from the current date, so the month and day filters can be checked.
 * rows() uses MERGE keyed by ID, so running it before each test does not duplicate anything. The
 * queries take timeType A (all), M (this month), D (today) or X with an sTime/eTime range. A
 * department's figures include those of its descendants, and the chart endpoints forward to JSP
 * chart views while still carrying the JSON data.
 */
package com.ralmetia.core.web.log;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.core.WebTestBase;

/**
 * L9-L12 over a department tree of its own: r6-root > r6-a > r6-a1, and r6-b beside it.
 */
public class SysRegionLogControllerTest extends WebTestBase {

	/**
	 * Used only to build the JdbcTemplate that seeds the rows.
	 */
	@Autowired
	private DataSource dataSource;

	/**
	 * Today as yyyyMMdd, fixed once when the class loads and shared with
	 * SysUserOnlineLogControllerTest.
	 */
	static final String TODAY = day(0);
	/** another day of this month */
	static final String OTHER_DAY = TODAY.substring(0, 6) + (TODAY.endsWith("01") ? "02" : "01");
	/**
	 * The 15th of last month. Only the yyyyMM part of day(-1) is kept, so day-of-month clamping
	 * does not matter: 20310115 gives 20301215.
	 */
	static final String LAST_MONTH = day(-1).substring(0, 6) + "15";

	/**
	 * Shifts the current time by whole months and formats it as yyyyMMdd; Calendar.add clamps the
	 * day, so March 31 minus one month lands on the last day of February.
	 */
	static String day(int months) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	@Before
	public void rows() {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Builds the tree r6-root > r6-a > r6-a1, with r6-b as a second top-level department.
		String dept = "MERGE INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, ORDER_, PARENT_ID) KEY (ID_) VALUES (?,?,?,1,?)";
		jdbc.update(dept, "r6-root", "r6root", "R6总部", null);
		jdbc.update(dept, "r6-a", "r6a", "R6分部", "r6-root");
		jdbc.update(dept, "r6-a1", "r6a1", "R6营业部", "r6-a");
		jdbc.update(dept, "r6-b", "r6b", "R6另部", null);
		// r6user1 belongs to the deepest department, r6-a1, so its rows count toward r6-a and
		// r6-root as well.
		jdbc.update("MERGE INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) KEY (ID_) VALUES ('r6-u1','r6user1','R6用户一','2')");
		jdbc.update("MERGE INTO SYS_USERDEPARTMENT (USER_ID, DEPT_ID) KEY (USER_ID, DEPT_ID) VALUES ('r6-u1','r6-a1')");
		// Login counts per subtree: r6-root has 1 today, 10 on another day this month and 100 last
		// month; r6-b has 50 last month and 2 today.
		String region = "MERGE INTO SYS_REGION_ONLINE_LOG (ID_, TIME_ID, DEPARTMENT_ID, LIVE_TIME, LOGIN_COUNT) KEY (ID_) VALUES (?,?,?,?,?)";
		jdbc.update(region, "r6-rl1", TODAY, "r6-a1", 10, 1);
		jdbc.update(region, "r6-rl2", OTHER_DAY, "r6-a", 100, 10);
		jdbc.update(region, "r6-rl3", LAST_MONTH, "r6-root", 1000, 100);
		jdbc.update(region, "r6-rl4", LAST_MONTH, "r6-b", 500, 50);
		jdbc.update(region, "r6-rl5", TODAY, "r6-b", 20, 2);
		// Two day totals for r6user1: 30 s and 3 logins today, 60 s and 6 logins last month.
		String user = "MERGE INTO SYS_USER_ONLINE_LOG_D (ID_, TIME_ID, USER_NAME, LIVE_TIME, LOGIN_COUNT) KEY (ID_) VALUES (?,?,'r6user1',?,?)";
		jdbc.update(user, "r6-ud1", TODAY, 30, 3);
		jdbc.update(user, "r6-ud2", LAST_MONTH, 60, 6);
		// Module counts: r6modA 5 and r6modB 7 sit under r6-a1, inside the root tree; r6modA 100
		// sits under r6-b, outside it.
		String module = "MERGE INTO SYS_MODULE_LOGS (ID_, TIME_ID, DEPARTMENT_ID, MODULE_CODE, OPT_TIMES) KEY (ID_) VALUES (?,?,?,?,?)";
		jdbc.update(module, "r6-ml1", TODAY, "r6-a1", "r6modA", 5);
		jdbc.update(module, "r6-ml2", LAST_MONTH, "r6-a1", "r6modB", 7);
		jdbc.update(module, "r6-ml3", LAST_MONTH, "r6-b", "r6modA", 100);
		// Three SYS_LOGS rows of r6user1 at a fixed time, two of module r6modA and one login.
		String log = "MERGE INTO SYS_LOGS (ID_, MODULE_CODE, USERNAME_, RECORD_TIME) KEY (ID_) VALUES (?,?,'r6user1','2020-01-15 10:00:00')";
		jdbc.update(log, "r6-l1", "r6modA");
		jdbc.update(log, "r6-l2", "r6modA");
		jdbc.update(log, "r6-l3", "login");
	}

	@Test
	public void departmentTreeNestsChildren() throws Exception {
		// The nested JSON puts r6-a1 as the first grandchild of r6-root, and the expanded flag
		// from the request is copied onto the node.
		mvc.perform(get("/sysmng/getAllRegionLogData").param("expanded", "true"))
				.andExpect(jsonPath("$[?(@.id=='r6-root')].children[0].children[0].id", is(asList("r6-a1"))))
				.andExpect(jsonPath("$[?(@.id=='r6-root')].expanded", is(asList(true))));
	}

	/** A department counts with its children; A, M, D and a custom range cut time_id. */
	@Test
	public void loginRankingCutsTimeIdByMonthAndDay() throws Exception {
		String url = "/sysmng/qryTopRegionOnlineLogs";
		// Under A the root subtree sums to 1 + 10 + 100 = 111 and r6-b to 50 + 2 = 52, and the
		// higher value comes first.
		mvc.perform(get(url).param("timeType", "A").param("departmentIds", "r6-root,r6-b"))
				.andExpect(jsonPath("$.data.elements[*].yvalue", is(asList("111", "52"))))
				.andExpect(jsonPath("$.data.elements[0].departmentId").value("r6-root"))
				.andExpect(forwardedUrl("/WEB-INF/views//onlinelog/regionLogCharXml.jsp"));
		// This month only: the root has 1 + 10 = 11 and r6-b has 2.
		mvc.perform(get(url).param("timeType", "M").param("departmentIds", "r6-root,r6-b"))
				.andExpect(jsonPath("$.data.elements[*].yvalue", is(asList("11", "2"))));
		// Today only: r6-b's 2 now ranks ahead of the root's 1, which shows the list is ordered by
		// value, not by the order of departmentIds.
		mvc.perform(get(url).param("timeType", "D").param("departmentIds", "r6-root,r6-b"))
				.andExpect(jsonPath("$.data.elements[*].departmentId", is(asList("r6-b", "r6-root"))))
				.andExpect(jsonPath("$.data.elements[*].yvalue", is(asList("2", "1"))));
		// Turns LAST_MONTH into yyyy-MM-15 so a one-day custom range catches exactly the 100 and
		// 50 rows.
		String last = LAST_MONTH.substring(0, 4) + "-" + LAST_MONTH.substring(4, 6) + "-15";
		mvc.perform(get(url).param("timeType", "X").param("departmentIds", "r6-root,r6-b").param("sTime", last).param("eTime", last))
				.andExpect(jsonPath("$.data.elements[*].yvalue", is(asList("100", "50"))));
	}

	@Test
	public void loginTableListsUsersOfTheDepartmentTree() throws Exception {
		// Both day rows of r6user1 are found through the root tree, and each row names the queried
		// department, not r6-a1; the first row is the 6-login one.
		mvc.perform(get("/sysmng/qryDeptLogData").param("timeType", "A").param("departmentIds", "r6-root"))
				.andExpect(jsonPath("$.data.total").value(2))
				.andExpect(jsonPath("$.data.elements[0].deptName").value("R6总部"))
				.andExpect(jsonPath("$.data.elements[0].fullName").value("R6用户一"))
				.andExpect(jsonPath("$.data.elements[0].loginCount").value(6));
		// A start value that is not a number makes the query fail, and the answer is a failure
		// status with a message, not an error response.
		mvc.perform(get("/sysmng/qryDeptLogData").param("timeType", "A").param("departmentIds", "r6-root").param("start", "abc"))
				.andExpect(jsonPath("$.status").value("failure")).andExpect(jsonPath("$.msg").value("查询失败！"));
	}

	@Test
	public void topModulesAndUsersOfADepartment() throws Exception {
		// Only modules inside the root tree are ranked: r6modB 7, then r6modA 5. r6-b's 100 is
		// left out, and these values are numbers, not strings.
		mvc.perform(get("/sysmng/qryModuleLogsByDeptId").param("timeType", "A").param("departmentId", "r6-root"))
				.andExpect(jsonPath("$.data.elements[*].xvalue", is(asList("r6modB", "r6modA"))))
				.andExpect(jsonPath("$.data.elements[*].yvalue", is(asList(7, 5))))
				.andExpect(forwardedUrl("/WEB-INF/views//onlinelog/moduleLogCharXml.jsp"));
		// moduleCode "undefined" is passed the way a page sends it when no module is chosen; the
		// top value of 2 matches the two r6modA log rows.
		mvc.perform(get("/sysmng/qryUserLogsByDeptId").param("timeType", "A").param("departmentId", "r6-root").param("moduleCode", "undefined"))
				.andExpect(jsonPath("$.data.elements[0].yvalue").value(2))
				.andExpect(forwardedUrl("/WEB-INF/views//onlinelog/userLogCharXml.jsp"));
		// The first row pairs r6modA with its 2 log rows and reports the queried department's
		// name.
		mvc.perform(get("/sysmng/qryUserLogData").param("timeType", "A").param("departmentId", "r6-root").param("moduleCode", "undefined"))
				.andExpect(jsonPath("$.data.elements[0].moduleCode").value("r6modA"))
				.andExpect(jsonPath("$.data.elements[0].deptName").value("R6总部"))
				.andExpect(jsonPath("$.data.elements[0].optTimes").value(2));
	}

	@Test
	public void emptyIdListMatchesNoRow() throws Exception {
		// "," splits into no ids, and an empty id list matches nothing instead of everything.
		mvc.perform(get("/sysmng/qryModuleLogsByDeptId").param("timeType", "A").param("departmentId", ","))
				.andExpect(jsonPath("$.data.total").value(0));
	}

	@Test
	public void exportsWriteTheRowsOrNothing() throws Exception {
		// Each csv line holds department, full name, live time and login count, one line for each
		// of the user's two day rows.
		mvc.perform(get("/sysmng/exportDeptLog").param("type", "module").param("fileType", "csv").param("timeType", "A")
				.param("departmentIds", "r6-root").param("queryTotal", "true"))
				.andExpect(content().string(containsString("R6总部,R6用户一,60,6")))
				.andExpect(content().string(containsString("R6总部,R6用户一,30,3")));
		// The xls export is sent as an attachment whose file name ends in .xls.
		mvc.perform(get("/sysmng/exportUserLog").param("type", "module").param("fileType", "xls").param("timeType", "A")
				.param("departmentId", "r6-root").param("moduleCode", "r6modA"))
				.andExpect(header().string("Content-Disposition", containsString(".xls")));
		// An unknown type writes an empty body.
		mvc.perform(get("/sysmng/exportDeptLog").param("type", "x").param("fileType", "csv"))
				.andExpect(content().string(""));
	}
}
