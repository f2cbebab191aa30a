/*
 * Shared set-up for the log controller tests. Before each test it makes a JdbcTemplate and a
 * random user name. The helpers insert into SYS_LOGS, SYS_LOGS_STAT and SYS_USER. Subclasses send
 * that user as a filter so their results hold only their own rows. xls and csv turn an exported
 * response body back into text, so tests can compare headers and cells.
 */
package com.ralmetia.core.web.log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;

/**
 * Log rows written straight into the tables the log screens read, and the exported files read back.
 */
public abstract class LogTestBase extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	protected JdbcTemplate jdbc;

	/** A user name no other test uses. */
	protected String user;

	@Before
	public void setUpLogs() {
		jdbc = new JdbcTemplate(dataSource);
		// "u" plus 12 GUID characters. Rows inserted under this name are not visible to other
		// tests' filters.
		user = "u" + new RandomGUID().getUUID32().substring(0, 12);
	}

	protected String log(String module, String level, String username, String time, String host, String message) {
		String id = new RandomGUID().getUUID32();
		jdbc.update("INSERT INTO SYS_LOGS (ID_, MODULE_CODE, LOG_LEVEL, OPERATE_TYPE, HOST_, APP_HOST, QRYUSED_TIME, MESSAGE_, USERNAME_, RECORD_TIME) VALUES (?,?,?,?,?,?,?,?,?,?)",
				id, module, level, "01", host, "10.0.0.1", 5, message, username, time);
		return id;
	}

	/**
	 * Writes one statistics row: times operations for the module and user in the given time
	 * bucket.
	 */
	protected void stat(String timeId, String timeType, String module, String username, long times) {
		jdbc.update("INSERT INTO SYS_LOGS_STAT (ID_, TIME_ID, TIME_TYPE, MODULE_CODE, USERNAME_, OPT_TIMES) VALUES (?,?,?,?,?,?)",
				new RandomGUID().getUUID32(), timeId, timeType, module, username, times);
	}

	/**
	 * A SYS_USER row supplies the full name that results show for the user.
	 */
	protected void sysUser(String username, String fullName) {
		jdbc.update("INSERT INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) VALUES (?,?,?,?)",
				new RandomGUID().getUUID32(), username, fullName, "1");
	}

	/** The cells of every row of the first sheet, as text. */
	protected static List<List<String>> xls(byte[] body) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		// try-with-resources closes the workbook once all rows are read.
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(body))) {
			HSSFSheet sheet = wb.getSheetAt(0);
			DataFormatter fmt = new DataFormatter();
			for (Row row : sheet) {
				List<String> cells = new ArrayList<String>();
				// getLastCellNum is one past the last cell index, so the loop reads every cell of
				// the row.
				for (int i = 0; i < row.getLastCellNum(); i++) {
					cells.add(fmt.formatCellValue(row.getCell(i)));
				}
				rows.add(cells);
			}
		}
		return rows;
	}

	/** The lines of a csv body, without the byte-order mark. */
	protected static List<String> csv(byte[] body) throws Exception {
		String text = new String(body, "UTF-8");
		// The export writes a UTF-8 byte-order mark. Stripping it lets the first line be compared
		// as plain text.
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		List<String> lines = new ArrayList<String>();
		// Lines end with CRLF. split drops trailing empty strings, so a final line break adds no
		// empty line.
		for (String line : text.split("\r\n")) {
			lines.add(line);
		}
		return lines;
	}
}
