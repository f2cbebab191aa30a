/*
 * Checks two shared framework behaviours against the real database. First, paged HQL and SQL
 * queries report the total of all matching rows, however the select list, order and page window
 * are set. Second, a CommonTree survives conversion to XML and back, with blank and "null" parent
 * ids both treated as roots.
 */
package com.ralmetia.core.dao;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.entity.AbstractTreeNode;
import com.ralmetia.common.entity.CommonTree;
import com.ralmetia.common.entity.CommonTreeData;
import com.ralmetia.common.entity.CommonTreeNode;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;
import com.ralmetia.core.dao.baseinfo.SysCommonDao;

public class FrameworkRulesTest extends WebTestBase {

	@Autowired
	private SysCommonDao sysCommonDao;
	@Autowired
	private DataSource dataSource;

	@Test
	public void pagedCountIgnoresSelectListAndOrderBy() {
		// A random prefix keeps these rows apart from other data, so the like pattern matches only
		// the three rows inserted here.
		String n = "p" + new RandomGUID().getUUID32().substring(0, 8) + "_";
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		for (String s : new String[] { "a", "b", "c" }) {
			jdbc.update("INSERT INTO SYS_COMMONDATAS (ID_, NAME_, ORDER_) VALUES (?, ?, 0)", new RandomGUID().getUUID32(), n + s);
		}
		// Start 0 and size 2 over three rows sorted descending gives a total of 3 and a page of 2,
		// and the first row is the "c" one.
		Page page = sysCommonDao.pagedQuery("select c.id, c.name from Commondatas c where c.name like ? order by c.name desc", 0, 2, n + "%");
		assertEquals(3, page.getTotal());
		assertEquals(2, page.getElements().size());
		assertEquals(n + "c", ((Object[]) page.getElements().get(0))[1]);
		// Start 2 and size 2 over three rows leaves only the third row on the page, while the
		// total still counts all 3.
		page = sysCommonDao.pagedSQLQuery("SELECT NAME_ FROM SYS_COMMONDATAS WHERE NAME_ LIKE ? ORDER BY NAME_", 2, 2, n + "%");
		assertEquals(3, page.getTotal());
		assertEquals(1, page.getElements().size());
	}

	@Test
	public void treeGoesToXmlAndBackWithBlankAndNullParentsAsRoots() {
		Set<CommonTreeData> set = new HashSet<CommonTreeData>();
		set.add(data("a", ""));
		set.add(data("b", "null"));
		set.add(data("c", "a"));
		// The root holds empty data and acts as a virtual root. toTree hangs a and b under it and
		// c under a.
		CommonTree<CommonTreeData> tree = new CommonTree<CommonTreeData>(new CommonTreeNode(null, null, new CommonTreeData("", "")));
		tree.toTree(set, CommonTreeNode.class);
		Class[] classes = new Class[] { CommonTreeNode.class, CommonTreeData.class };
		// Both the node class and the data class are passed, so the XML conversion can map those
		// types in both directions.
		CommonTree<CommonTreeData> back = tree.xml2Tree(tree.tree2XML(classes), classes);
		assertEquals(2, back.getRoot().getChildren().size());
		// 虚拟根不计入
		assertEquals(set, back.toSet());
		for (AbstractTreeNode<CommonTreeData> node : back.getRoot().getChildren()) {
			assertEquals("a".equals(node.getData().getId()) ? 1 : 0, node.getChildren().size());
			// data() gives each entry its own id as its name, so a mismatch here means the two
			// fields got mixed up in the round trip.
			assertEquals(node.getData().getId(), node.getData().getName());
		}
	}

	private static CommonTreeData data(String id, String parentId) {
		CommonTreeData d = new CommonTreeData(id, id);
		d.setParentId(parentId);
		return d;
	}
}
