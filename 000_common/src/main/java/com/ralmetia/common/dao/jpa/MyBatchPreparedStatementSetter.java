/*
 * Adapts a list of typed string rows to Spring's batch setter: getBatchSize reports the row count,
 * and setValues binds one row's pairs to the statement by position.
 */
package com.ralmetia.common.dao.jpa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

/**
 * 批量参数: 每行为 String[][], 每个 "?" 一对 {类型, 值}, 类型为 "string" 或 "int".
 */
@SuppressWarnings("rawtypes")
public class MyBatchPreparedStatementSetter implements BatchPreparedStatementSetter {

	private final List rows;

	public MyBatchPreparedStatementSetter(List rows) {
		this.rows = rows;
	}

	@Override
	public void setValues(PreparedStatement ps, int i) throws SQLException {
		String[][] row = (String[][]) rows.get(i);
		for (int j = 0; j < row.length; j++) {
			// Type int is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException; every other type, not only string, binds as a string.
			if ("int".equals(row[j][0])) {
				ps.setInt(j + 1, Integer.parseInt(row[j][1]));
			} else {
				ps.setString(j + 1, row[j][1]);
			}
		}
	}

	@Override
	public int getBatchSize() {
		// A null list counts as zero rows.
		return rows == null ? 0 : rows.size();
	}
}
