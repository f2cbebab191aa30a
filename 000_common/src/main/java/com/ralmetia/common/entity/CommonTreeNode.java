/*
 * Binds the tree node to CommonTreeData under the XML name node, reading the node's id and parent
 * id from its data.
 */
package com.ralmetia.common.entity;

import java.util.Set;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 数据为 {@link CommonTreeData} 的树节点.
 */
@XStreamAlias("node")
public class CommonTreeNode extends AbstractTreeNode<CommonTreeData> {

	public CommonTreeNode() {
	}

	public CommonTreeNode(AbstractTreeNode<CommonTreeData> parent, Set<AbstractTreeNode<CommonTreeData>> children, CommonTreeData data) {
		super(parent, children, data);
	}

	@Override
	public String getDataId() {
		// Null when the node has no data, which toTree and toSet treat as blank.
		return getData() == null ? null : getData().getId();
	}

	@Override
	public String getDataParentId() {
		return getData() == null ? null : getData().getParentId();
	}
}
