package com.ralmetia.core.service.security;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 授权表格: 全部可选的行, 已授权的行标为 checked.
 */
public class AccreditGrid {

	private Map<String, Object> checkedMap;

	private Map<String, Object> allMap;

	private AccreditGrid(Map<String, Object> checkedMap, Map<String, Object> allMap) {
		this.checkedMap = checkedMap;
		this.allMap = allMap;
	}

	/**
	 * 两个 Map 都以行的 id 为键, 以查询的行为值.
	 */
	public static AccreditGrid makeAccreditGrid(Map<String, Object> checkedMap, Map<String, Object> allMap) {
		return new AccreditGrid(checkedMap, allMap);
	}

	/**
	 * allMap 的每一行一个 JSONObject: attributeList 的第 i 个属性取行的第 start + i 列, 另加 checked (该行的 id 在 checkedMap 中).
	 */
	public List<JSONObject> getJsonObjectList(LinkedList<String> attributeList, int start) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Entry<String, Object> entry : allMap.entrySet()) {
			JSONArray row = JSONArray.fromObject(entry.getValue());
			JSONObject jo = new JSONObject();
			for (int i = 0; i < attributeList.size(); i++) {
				jo.put(attributeList.get(i), row.get(start + i));
			}
			jo.put("checked", checkedMap.containsKey(entry.getKey()));
			list.add(jo);
		}
		return list;
	}
}
