/*
 * Tests the plain log query and the log export. The query filters by time, module list, user and
 * message. The export writes xls or csv depending on fileType, and switches from xls to csv once
 * the rows exceed what an Excel 2003 sheet holds. The queries themselves write logs under admin,
 * and the test counts on that. The bulk test deletes its rows in finally, so later tests do not
 * page through 65535 extra rows.
 */
package com.ralmetia.core.web.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.Test;

public class SysLogControllerTest extends LogTestBase {

	@Test
	public void sysLogQueryFiltersByTimeModuleUserAndText() throws Exception {
		log("l1mod", "1", user, "2030-01-02 10:00:00", "10.1.1.1", "hello world");
		log("l1other", "0", user, "2030-01-03 10:00:00", "10.1.1.1", "hello there");
		log("l1mod", "1", user, "2029-12-31 10:00:00", "10.1.1.1", "hello old");
		// a blank start time sets no lower bound
		mvc.perform(post("/sysmng/sysLogQuery").param("start", "0").param("limit", "20").param("startTime", "")
				.param("username", user)).andExpect(jsonPath("$.total").value(3));
		// The module list is comma-separated, and l1x matches nothing. The message matches in
		// part. The user has no SYS_USER row, so the name shows as user plus empty parentheses.
		mvc.perform(post("/sysmng/sysLogQuery").param("start", "0").param("limit", "20")
				.param("startTime", "2030-01-01T00:00").param("endTime", "2030-01-05T00:00")
				.param("moduleCode", "l1mod,l1x").param("username", user).param("message", "world"))
				.andExpect(jsonPath("$.total").value(1))
				.andExpect(jsonPath("$.elements[0].message").value("hello world"))
				.andExpect(jsonPath("$.elements[0].username").value(user + "()"))
				.andExpect(jsonPath("$.elements[0].logLevel").value("1"));
		// the queries above logged themselves through saveSysLog
		mvc.perform(post("/sysmng/sysLogQuery").param("start", "0").param("limit", "20").param("username", "admin")
				.param("message", user))
				.andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.elements[0].username").value("admin(系统管理员)"));
		// a module list without a code fails the search, and the answer says so
		mvc.perform(post("/sysmng/sysLogQuery").param("start", "0").param("limit", "20").param("moduleCode", ","))
				.andExpect(jsonPath("$.status").value("failure"));
	}

	@Test
	public void exportSysLogWritesXlsAndCsv() throws Exception {
		log("l2mod", "1", user, "2030-01-02 10:00:00", "10.1.1.2", "exported, with comma");
		// One header row and one log row. Columns used: 0 module, 3 time, 7 result (成功 for level
		// 1), 8 message.
		byte[] body = mvc.perform(get("/sysmng/exportSysLog").param("queryTotal", "true").param("fileType", "xls")
				.param("username", user)).andReturn().getResponse().getContentAsByteArray();
		List<List<String>> rows = xls(body);
		assertEquals("模块名称", rows.get(0).get(0));
		assertEquals(2, rows.size());
		assertEquals("l2mod", rows.get(1).get(0));
		assertEquals("2030-01-02 10:00:00", rows.get(1).get(3));
		assertEquals("成功", rows.get(1).get(7));
		assertEquals("exported, with comma", rows.get(1).get(8));

		body = mvc.perform(get("/sysmng/exportSysLog").param("fileType", "csv").param("start", "0")
				.param("limit", "10").param("username", user)).andReturn().getResponse().getContentAsByteArray();
		// The csv has a top line naming the exporting user (系统管理员), then the header, then one data
		// line. The message holds a comma, so it is quoted.
		List<String> lines = csv(body);
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).contains("系统管理员"));
		assertTrue(lines.get(1).startsWith("模块名称,用户名称,部门"));
		assertTrue(lines.get(2).startsWith("l2mod," + user + "(),,2030-01-02 10:00:00,10.1.1.2,"));
		assertTrue(lines.get(2).endsWith(",\"exported, with comma\""));

		// An unsupported file type such as pdf gives an empty body.
		mvc.perform(get("/sysmng/exportSysLog").param("queryTotal", "true").param("fileType", "pdf")
				.param("username", user)).andExpect(content().string(""));
		// without a file type the export fails, and the answer says so
		mvc.perform(get("/sysmng/exportSysLog").param("queryTotal", "true").param("username", user))
				.andExpect(status().isInternalServerError());
	}

	/** Excel 2003 holds 65536 rows with the heading: 65534 log rows stay xls, 65535 go to csv. */
	@Test
	public void exportSwitchesToCsvAt65535Rows() throws Exception {
		// SYSTEM_RANGE(a, b) yields rows with X from a to b, and the ID is the user followed by X,
		// so each inserted row gets its own id.
		String insert = "INSERT INTO SYS_LOGS (ID_, MODULE_CODE, LOG_LEVEL, QRYUSED_TIME, USERNAME_, RECORD_TIME, MESSAGE_) "
				+ "SELECT ? || X, ?, ?, ?, ?, ?, ? FROM SYSTEM_RANGE(?, ?)";
		try {
			jdbc.update(insert, user, "bulk", "1", 1, user, "2030-03-01 00:00:00", "m", 1, 65534);
			byte[] body = mvc.perform(get("/sysmng/exportSysLog").param("queryTotal", "true").param("fileType", "xls")
					.param("username", user)).andReturn().getResponse().getContentAsByteArray();
			// 65534 rows plus the heading make 65535 sheet rows, which still fit.
			assertEquals(65535, xls(body).size());
			// This adds the single row X = 65535.
			jdbc.update(insert, user, "bulk", "1", 1, user, "2030-03-01 00:00:00", "m", 65535, 65535);
			body = mvc.perform(get("/sysmng/exportSysLog").param("queryTotal", "true").param("fileType", "xls")
					.param("username", user)).andReturn().getResponse().getContentAsByteArray();
			List<String> lines = csv(body);
			// With 65535 rows the export becomes csv: the top line, the header and 65535 data
			// lines make 65537. Index 65536 is the last data line.
			assertEquals(65537, lines.size());
			assertTrue(lines.get(65536).startsWith("bulk," + user));
		} finally {
			// The bulk rows go even if an assertion fails, so later tests filtering on this user
			// do not read them.
			jdbc.update("DELETE FROM SYS_LOGS WHERE USERNAME_ = ?", user);
		}
	}
}
