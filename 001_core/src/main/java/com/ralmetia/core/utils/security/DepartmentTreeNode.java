/*
 * Builds a department tree from query rows and renders it as nested JSON, marking the departments
 * that are checked. makeAccreditTree turns each row into a node and hangs the nodes under a root
 * whose id is "". getAccreditTreeJson then walks the tree recursively and emits the top-level
 * departments, each with its descendants.
 */
package com.ralmetia.core.utils.security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 部门树的节点. 行为 [ID_, DESC_, NAME_, NAME_CN, ORDER_, PARENT_ID]; PARENT_ID 为空的是顶级部门.
 */
public class DepartmentTreeNode {

	private String id;

	private String parentId;

	private String nameCn;

	private boolean checked;

	private List<DepartmentTreeNode> children = new ArrayList<DepartmentTreeNode>();

	/**
	 * 由 allRows 建树 (返回的节点是虚根, 其下为顶级部门), id 出现在 checkedRows 中的部门标为 checked.
	 */
	public static DepartmentTreeNode makeAccreditTree(List checkedRows, List allRows) {
		Set<String> checkedIds = new HashSet<String>();
		for (Object o : checkedRows) {
			// Only column 0 (the id) of a checked row is read, so checked rows need no other
			// columns.
			checkedIds.add(String.valueOf(((Object[]) o)[0]));
		}
		List<DepartmentTreeNode> nodes = new ArrayList<DepartmentTreeNode>();
		for (Object o : allRows) {
			Object[] row = (Object[]) o;
			DepartmentTreeNode node = new DepartmentTreeNode();
			node.id = String.valueOf(row[0]);
			node.nameCn = row[3] == null ? "" : row[3].toString();
			// A null PARENT_ID becomes "", which equals the root's id, so such departments become
			// top level. A row [d1, …, null] lands directly under the root.
			node.parentId = row[5] == null ? "" : row[5].toString();
			node.checked = checkedIds.contains(node.id);
			nodes.add(node);
		}
		DepartmentTreeNode root = new DepartmentTreeNode();
		root.id = "";
		root.addChildren(nodes);
		return root;
	}

	/**
	 * Scans the whole list for each attached node, so building takes time quadratic in the
	 * department count. A node whose parentId matches no attached id is never attached and does
	 * not appear in the JSON.
	 */
	private void addChildren(List<DepartmentTreeNode> nodes) {
		for (DepartmentTreeNode node : nodes) {
			if (id.equals(node.parentId)) {
				children.add(node);
				node.addChildren(nodes);
			}
		}
	}

	private JSONObject toJson() {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("parentId", parentId);
		jo.put("nameCn", nameCn);
		jo.put("checked", checked);
		// leaf is true exactly when a node has no children, and the children key is written only
		// for non-leaves.
		jo.put("leaf", children.isEmpty());
		if (!children.isEmpty()) {
			jo.put("children", childrenJson());
		}
		return jo;
	}

	private JSONArray childrenJson() {
		JSONArray array = new JSONArray();
		for (DepartmentTreeNode child : children) {
			array.add(child.toJson());
		}
		return array;
	}

	/**
	 * 顶级部门组成的 JSON 数组, 各带其下级.
	 */
	public String getAccreditTreeJson() {
		return childrenJson().toString();
	}
}
