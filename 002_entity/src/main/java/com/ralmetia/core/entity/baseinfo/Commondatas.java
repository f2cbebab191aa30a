/*
 * Stores tree-shaped dictionary entries in SYS_COMMONDATAS: each row names its parent through
 * PARENT_ID, and a parent reaches its rows through a lazily loaded child set. getJSONdata flattens
 * one node into a JSON record with leaf and child-count values. clone copies a node and keeps its
 * id, parent and child set.
 */
package com.ralmetia.core.entity.baseinfo;

import com.ralmetia.common.entity.IdEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import net.sf.json.JSONObject;

/**
 * 数据字典（下拉框，树节点信息）类。
 */
@Entity
@Table(name = "SYS_COMMONDATAS")
public class Commondatas extends IdEntity {

	private String name;// 枚举值
	private String label;// 枚举值名称
	private String value;// 枚举值
	private int order = 0;// 显示顺序
	private String attribute;
	private String extend;// 扩展字段
	private String desc;
	/**
	 * Starts empty, so a new node reports no children and getJSONdata gives leaf true.
	 */
	private Set<Commondatas> childCommons = new HashSet<Commondatas>();// 一个节点的子节点
	private Commondatas parent;// 一个节点的父节点

	public Commondatas() {
		super();
	}

	/**
	 * The child side owns the link through mappedBy, so only setParent on a child changes
	 * PARENT_ID. REMOVE cascades, so deleting a node also deletes its children and, through their
	 * own mapping, every level below.
	 */
	@OneToMany(cascade = { CascadeType.REFRESH, CascadeType.REMOVE }, mappedBy = "parent", fetch = FetchType.LAZY)
	public Set<Commondatas> getChildCommons() {
		return childCommons;
	}

	public void setChildCommons(Set<Commondatas> childCommons) {
		this.childCommons = childCommons;
	}

	@ManyToOne(cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "PARENT_ID")
	public Commondatas getParent() {
		return parent;
	}

	public void setParent(Commondatas parent) {
		this.parent = parent;
	}

	@Column(name = "NAME_", length = 100, nullable = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "LABEL_", length = 200)
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Column(name = "VALUE_", length = 200)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Column(name = "ORDER_")
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Column(name = "ATTRIBUTE_", length = 100)
	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	@Column(name = "DESC_", length = 255)
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Column(name = "EXTEND_", length = 300)
	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	/**
	 * 最终返回JSONObject对象。
	 */
	public JSONObject getJSONdata(Commondatas common) {
		// Reads each value from the argument, not from this instance; extend is not written.
		JSONObject record = new JSONObject();
		record.put("id", common.getId());
		record.put("name", common.getName());
		record.put("label", common.getLabel());
		record.put("value", common.getValue());
		record.put("order", common.getOrder());
		record.put("attribute", common.getAttribute());
		record.put("desc", common.getDesc());
		// Counting loads the lazy set; three children give leaf false and totalChildnum 3, and no
		// children give leaf true and 0.
		int size = common.getChildCommons().size();
		record.put("leaf", size <= 0);// 如果leaf为true没有子节点了。
		record.put("totalChildnum", size);// 子节点总数
		return record;
	}

	@Override
	public Commondatas clone() {
		Commondatas cc = new Commondatas();
		cc.setAttribute(this.getAttribute());
		// The copy gets this same set object and this same parent, so changes to either node's
		// children show on both.
		cc.setChildCommons(this.getChildCommons());
		cc.setDesc(this.getDesc());
		cc.setExtend(this.getExtend());
		cc.setId(this.getId());
		cc.setLabel(this.getLabel());
		cc.setName(this.getName());
		cc.setOrder(this.getOrder());
		cc.setValue(this.getValue());
		cc.setParent(this.getParent());
		return cc;
	}

}
