/*
 * Takes every node of a tree and the matched nodes, and collects each match together with all of
 * its ancestors, each id only once, so that a pruned tree can still be rebuilt.
 */
package com.ralmetia.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 从全部树节点中选出匹配的节点及其全部上级节点 (按 id 去重), 以便重建带层次的树.
 * 节点的键: id, parentId.
 */
public class SelectTree {

	private List<JSONObject> all;
	private List<JSONObject> matched;

	public SelectTree(List<JSONObject> all, List<JSONObject> matched) {
		this.all = all;
		this.matched = matched;
	}

	public List<JSONObject> selectTreeNodes() {
		Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
		for (JSONObject jo : all) {
			byId.put(jo.getString("id"), jo);
		}
		// Insertion order is kept: each match comes first, followed by those of its ancestors not
		// yet collected; with A under root R and matches [A, R], the result is [A, R].
		Map<String, JSONObject> selected = new LinkedHashMap<String, JSONObject>();
		for (JSONObject jo : matched) {
			JSONObject node = jo;
			// 沿 parentId 向上, 遇到已选中的节点或找不到上级时停止
			while (node != null && !selected.containsKey(node.getString("id"))) {
				selected.put(node.getString("id"), node);
				node = byId.get(node.optString("parentId"));
			}
		}
		return new ArrayList<JSONObject>(selected.values());
	}
}
