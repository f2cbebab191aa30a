/*
 * Builds a tree under a given root from a flat set of data, writes it to XML with XStream and
 * reads it back, and flattens it into a set again. toTree links nodes through getDataId and
 * getDataParentId; toSet walks the children depth first, with each parent before its children.
 */
package com.ralmetia.common.entity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.thoughtworks.xstream.XStream;

/**
 * 由数据按 parentId 与 id 的关系建成的树, 可与 XML 互转.
 */
public class CommonTree<T> {

	private AbstractTreeNode<T> root;

	public CommonTree(AbstractTreeNode<T> root) {
		this.root = root;
	}

	public AbstractTreeNode<T> getRoot() {
		return root;
	}

	/**
	 * 把数据挂到根节点下: parentId 为空、为 "null" 或找不到父节点的挂在根下. 与根 id 相同的数据不再重复建节点.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void toTree(Set<T> datas, Class<? extends AbstractTreeNode> nodeClass) {
		// Works in two passes: first one node per datum, keyed by id, then each node is attached
		// to its parent. A later datum with an id already seen replaces the earlier node. Example
		// with root id R: A (parent null), B (parent A) and C (parent X, unknown) give R with
		// children A and C, and A with child B.
		String rootId = root.getDataId();
		Map<String, AbstractTreeNode<T>> nodes = new HashMap<String, AbstractTreeNode<T>>();
		for (T data : datas) {
			AbstractTreeNode<T> node;
			try {
				// nodeClass needs an accessible no-argument constructor.
				node = nodeClass.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("无法创建树节点: " + nodeClass, e);
			}
			node.setData(data);
			if (StringUtils.isNotBlank(rootId) && rootId.equals(node.getDataId())) {
				continue;
			}
			nodes.put(node.getDataId(), node);
		}
		for (AbstractTreeNode<T> node : nodes.values()) {
			String pid = node.getDataParentId();
			AbstractTreeNode<T> parent = null;
			if (StringUtils.isNotBlank(pid) && !"null".equals(pid)) {
				parent = pid.equals(rootId) ? root : nodes.get(pid);
			}
			(parent == null ? root : parent).addChild(node);
		}
	}

	private static XStream xstream(Class<?>[] classes) {
		XStream xs = new XStream();
		// processAnnotations registers the node and treeData aliases of the given classes;
		// allowTypes permits fromXML to create those classes.
		xs.processAnnotations(classes);
		xs.allowTypes(classes);
		return xs;
	}

	public String tree2XML(Class<?>[] classes) {
		return xstream(classes).toXML(root);
	}

	@SuppressWarnings("unchecked")
	public CommonTree<T> xml2Tree(String xml, Class<?>[] classes) {
		// Returns a new tree and leaves this one unchanged; the root element must read back as an
		// AbstractTreeNode.
		return new CommonTree<T>((AbstractTreeNode<T>) xstream(classes).fromXML(xml));
	}

	/**
	 * 全部节点的数据; 根节点的数据没有 id 时 (虚拟根) 不计入.
	 */
	public Set<T> toSet() {
		Set<T> set = new LinkedHashSet<T>();
		if (root.getData() != null && StringUtils.isNotBlank(root.getDataId())) {
			set.add(root.getData());
		}
		addChildren(root, set);
		return set;
	}

	private void addChildren(AbstractTreeNode<T> node, Set<T> set) {
		for (AbstractTreeNode<T> child : node.getChildren()) {
			// Preorder: each child is added before its own children, the LinkedHashSet keeps that
			// order, and equal data appear only once.
			set.add(child.getData());
			addChildren(child, set);
		}
	}
}
