/*
 * Carries one dictionary record as read from a Redis hash, with every field kept as a string,
 * order included. BaseService fills it field by field from the hash and picks fields by name when
 * matching and returning values.
 */
package com.ralmetia.common.entity;

/**
 * 缓存中的数据字典记录.
 */
public class CommonObject {

	private String id;
	private String parentid;
	private String name;
	private String label;
	private String value;
	/**
	 * Stored as text; BaseService sorts on its integer value and counts a missing or non-numeric
	 * value as 0.
	 */
	private String order;
	private String attribute;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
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
}
