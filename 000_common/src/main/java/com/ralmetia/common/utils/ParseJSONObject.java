/*
 * Turns query rows into JSONObjects, keyed by a comma-separated name list matched to the columns
 * by position.
 */
package com.ralmetia.common.utils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 把查询结果的 Object[] 行按位置转为 JSONObject.
 */
public class ParseJSONObject {

	/**
	 * @param keys 逗号分隔的键, 与列按位置对应; 空列取 "", 数字保持数字
	 */
	@SuppressWarnings("rawtypes")
	public static List<JSONObject> parse(String keys, List rows) {
		String[] names = keys.split(",");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object row : rows) {
			// A row that is not an array, as from a single-column query, is treated as one column.
			Object[] cols = row instanceof Object[] ? (Object[]) row : new Object[] { row };
			JSONObject jo = new JSONObject();
			for (int i = 0; i < names.length; i++) {
				Object v = i < cols.length ? cols[i] : null;
				// Example: keys id,name with row {7, null} give {id: 7, name: ""}; names beyond
				// the row's columns also get "".
				jo.element(names[i].trim(), v == null ? "" : v instanceof Number ? v : v.toString());
			}
			list.add(jo);
		}
		return list;
	}
}
