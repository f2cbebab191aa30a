/*
 * Holds one node's data, its ordered set of children and a back link to its parent. Subclasses say
 * how to read an id and a parent id from the data, which CommonTree uses to link nodes.
 */
package com.ralmetia.common.entity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 树节点: 数据与子节点. 父节点不写入 XML.
 */
public abstract class AbstractTreeNode<T> {

	/**
	 * Being transient, the back link is not restored when a node is read back either, so such a
	 * node has a null parent.
	 */
	private transient AbstractTreeNode<T> parent;
	private Set<AbstractTreeNode<T>> children = new LinkedHashSet<AbstractTreeNode<T>>();
	private T data;

	public AbstractTreeNode() {
	}

	public AbstractTreeNode(AbstractTreeNode<T> parent, Set<AbstractTreeNode<T>> children, T data) {
		this.parent = parent;
		if (children != null) {
			this.children = children;
		}
		this.data = data;
	}

	/** 数据的 id */
	public abstract String getDataId();

	/** 数据的父节点 id */
	public abstract String getDataParentId();

	public AbstractTreeNode<T> getParent() {
		return parent;
	}

	public Set<AbstractTreeNode<T>> getChildren() {
		// Recreated if null, as when an instance is built without running field initializers.
		if (children == null) {
			children = new LinkedHashSet<AbstractTreeNode<T>>();
		}
		return children;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	void addChild(AbstractTreeNode<T> child) {
		// The back link is set before the add, so the child's getParent matches the set it sits
		// in. Since no node class overrides equals, the set tells nodes apart by identity.
		child.parent = this;
		getChildren().add(child);
	}
}
