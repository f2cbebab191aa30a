/*
 * Exercises the FTP server list, create, edit and delete endpoints through MockMvc. Rows are often
 * inserted directly with insertServer and read back with JdbcTemplate. Each test uses a name with
 * a random GUID suffix, so its queries by name see only the rows it made. Bad numeric input must
 * be answered with a "failure" status and must write nothing.
 */
package com.ralmetia.core.web.ftp;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;

public class FtpServerControllerTest extends WebTestBase {

	@Autowired
	private DataSource dataSource;
	private JdbcTemplate jdbc;

	@Before
	public void setUpJdbc() {
		jdbc = new JdbcTemplate(dataSource);
	}

	/**
	 * The INSERT lists no columns, so the values go in by the table's column order: id, name,
	 * protocol, ip, port, user, password, path, description. Changing the table's columns breaks
	 * this helper.
	 */
	private String insertServer(String name, int port) {
		String id = new RandomGUID().getUUID32();
		jdbc.update("INSERT INTO FTP_SERVER_INFO VALUES(?, ?, 'ftp', '127.0.0.1', ?, 'u', 'p', '/in', 'd')", id, name, port);
		return id;
	}

	@Test
	public void searchFiltersServers() throws Exception {
		String name = "f2-" + new RandomGUID().getUUID32();
		insertServer(name, 2121);
		insertServer(name, 990);
		// Both rows share the name. The filters match on parts of values: port "212" matches 2121
		// but not 990, and protocol "ft" matches "ftp". That leaves exactly one row.
		mvc.perform(post("/FtpServerController/qryFtpServerInfo").param("start", "0").param("limit", "10")
				.param("serverName", name).param("port", "212").param("protocol", "ft"))
				.andExpect(jsonPath("$.status").value("success")).andExpect(jsonPath("$.data.total").value(1))
				.andExpect(jsonPath("$.data.elements[0].name").value(name))
				.andExpect(jsonPath("$.data.elements[0].port").value(2121));
	}

	@Test
	public void addThenEditServer() throws Exception {
		String name = "f3-" + new RandomGUID().getUUID32();
		// A blank id creates a server. The new row is then found by name, and its id must be 32
		// characters long.
		mvc.perform(post("/FtpServerController/editFtpServerInfo").param("id", "").param("serverName", name)
				.param("protocol", "ftp").param("ip", "127.0.0.1").param("port", "21").param("username", "u")
				.param("password", "p").param("filePath", "/").param("desc", ""))
				.andExpect(jsonPath("$.status").value("success"));
		String id = jdbc.queryForObject("SELECT ID_ FROM FTP_SERVER_INFO WHERE NAME_ = ?", String.class, name);
		assertEquals(32, id.length());

		// A non-blank id updates that row, changing every field sent.
		mvc.perform(post("/FtpServerController/editFtpServerInfo").param("id", id).param("serverName", name + "x")
				.param("protocol", "ftp").param("ip", "10.0.0.1").param("port", "2121").param("username", "u2")
				.param("password", "p2").param("filePath", "/out").param("desc", "d2"))
				.andExpect(jsonPath("$.status").value("success"));
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM FTP_SERVER_INFO WHERE ID_ = ?", id);
		assertEquals(name + "x", row.get("NAME_"));
		assertEquals(2121, row.get("PORT_"));
		assertEquals("/out", row.get("FILE_PATH"));
	}

	@Test
	public void deleteSeveralServers() throws Exception {
		String name = "f4-" + new RandomGUID().getUUID32();
		String a = insertServer(name, 21), b = insertServer(name, 21), c = insertServer(name, 21);
		// ids is a comma list whose items may be wrapped in single or double quotes, with spaces
		// around them. Here a and b go, and c stays. queryForObject would throw if more than one
		// row were left.
		mvc.perform(post("/FtpServerController/deleteFtpServerInfo").param("ids", "'" + a + "', \"" + b + "\""))
				.andExpect(jsonPath("$.status").value("success"));
		assertEquals(c, jdbc.queryForObject("SELECT ID_ FROM FTP_SERVER_INFO WHERE NAME_ = ?", String.class, name));

		// A list holding only empty or empty-quoted items is still accepted, and it deletes
		// nothing, so the count stays 1.
		mvc.perform(post("/FtpServerController/deleteFtpServerInfo").param("ids", ",,''"))
				.andExpect(jsonPath("$.status").value("success"));
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM FTP_SERVER_INFO WHERE NAME_ = ?", Integer.class, name));
	}

	@Test
	public void wrongPortAnswersFailure() throws Exception {
		String name = "bad-" + new RandomGUID().getUUID32();
		// A non-numeric port fails both the search and the save, and no row with that name is left
		// behind.
		mvc.perform(post("/FtpServerController/qryFtpServerInfo").param("start", "0").param("limit", "10").param("port", "abc"))
				.andExpect(jsonPath("$.status").value("failure"));
		mvc.perform(post("/FtpServerController/editFtpServerInfo").param("id", "").param("serverName", name).param("port", "abc"))
				.andExpect(jsonPath("$.status").value("failure"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM FTP_SERVER_INFO WHERE NAME_ = ?", Integer.class, name));
	}
}
