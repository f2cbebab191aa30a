/*
 * Holds the fields of one dictionary entry for tree export and import, under the XML name
 * treeData. Identity rests on id alone: equals and hashCode compare only id, so a set of these
 * keeps one entry per id, and two entries without an id count as equal.
 */
package com.ralmetia.common.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 树节点的数据 (导出、导入用), 以 id 区分.
 */
@XStreamAlias("treeData")
public class CommonTreeData {

	private String id;
	private String parentId;
	private String name;
	private String label;
	private String value;
	/**
	 * An Integer here, where CommonObject stores order as a string.
	 */
	private Integer order;
	private String attribute;
	private String desc;

	public CommonTreeData() {
	}

	public CommonTreeData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CommonTreeData)) {
			return false;
		}
		String otherId = ((CommonTreeData) obj).id;
		// Null-safe: two null ids are equal, while a null and a non-null id are not; name, label
		// and the other fields play no part.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// Leaves out attribute and desc.
		return "CommonTreeData[id=" + id + ", parentId=" + parentId + ", name=" + name + ", label=" + label + ", value=" + value
				+ ", order=" + order + "]";
	}
}
