/*
 * Drives the common-data tree controller through MockMvc and checks each effect twice: once in
 * SYS_COMMONDATAS and once in the commondatas:* Redis keys. Each test builds its own small tree
 * through the add helper, which posts a create and reads the new id from the JSON answer. setUp
 * makes a fresh JdbcTemplate and a per-test name prefix, so names never collide with seeded rows
 * or with other tests. The tests cover browsing and search, the combo tree, editing, name checks,
 * deleting a subtree, moving and reordering, and XML export and import.
 */
package com.ralmetia.core.web.baseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import com.ralmetia.common.entity.CommonTree;
import com.ralmetia.common.entity.CommonTreeData;
import com.ralmetia.common.entity.CommonTreeNode;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;

public class SysCommonControllerTest extends WebTestBase {

	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private DataSource dataSource;

	private JdbcTemplate jdbc;
	/** 每个测试自己的名称前缀 */
	private String n;

	@Before
	public void setUp() {
		jdbc = new JdbcTemplate(dataSource);
		// The prefix starts with "t" and takes 8 characters of a random GUID, so names like n +
		// "p" are unique enough for the name check and the name-to-id keys.
		n = "t" + new RandomGUID().getUUID32().substring(0, 8) + "_";
	}

	private String add(String name, String pid, int order) throws Exception {
		// A blank id makes the controller create a new entry, and a blank pid puts it at the top
		// level. The label is "L" plus the name. The call fails at once unless the status is
		// "success".
		String body = mvc.perform(post("/sysmng/saveSysCommon").param("id", "").param("pid", pid).param("name", name).param("label", "L" + name)
				.param("attribute", "").param("value", "v").param("order", String.valueOf(order)).param("desc", ""))
				.andExpect(jsonPath("$.status").value("success")).andReturn().getResponse().getContentAsString();
		return JSONObject.fromObject(body).getJSONObject("data").getString("id");
	}

	private Map<String, Object> row(String id) {
		// queryForMap expects exactly one row, so asking for a deleted id throws instead of
		// returning an empty map.
		return jdbc.queryForMap("SELECT PARENT_ID, NAME_, LABEL_, VALUE_, ORDER_ FROM SYS_COMMONDATAS WHERE ID_ = ?", id);
	}

	@Test
	public void browseTopLevelAndSearchWithAncestors() throws Exception {
		String p = add(n + "p", "", 0);
		add(n + "c", p, 0);
		// Listing node p gives only c. Since c has no children of its own, it comes back marked as
		// a leaf.
		mvc.perform(post("/sysmng/asynchronizeGetSysCommon").param("node", p).param("name", ""))
				.andExpect(jsonPath("$[0].name").value(n + "c")).andExpect(jsonPath("$[0].leaf").value(true));
		// 按名称搜索: 匹配的子项带着它的上级一起返回, 嵌在上级的 children 里
		mvc.perform(post("/sysmng/asynchronizeGetSysCommon").param("node", "root").param("name", n + "c"))
				.andExpect(jsonPath("$[0].id").value(p)).andExpect(jsonPath("$[0].children[0].name").value(n + "c"));
	}

	@Test
	public void comboTreeByNameAndEmptyName() throws Exception {
		// A dictionary named by name comes back as combo nodes whose second entry has value "1"
		// and is unchecked. A blank name gives an empty body even when a node is given.
		mvc.perform(get("/sysmng/asynchronizeGetSysCommonToComboxTree").param("name", "notificationStatus").param("node", ""))
				.andExpect(jsonPath("$[1].value").value("1")).andExpect(jsonPath("$[1].checked").value(false));
		mvc.perform(get("/sysmng/asynchronizeGetSysCommonToComboxTree").param("name", "").param("node", "d_notificationStatus"))
				.andExpect(content().string(""));
	}

	@Test
	public void addEditCommitAndNameCheck() throws Exception {
		String p = add(n + "p", "", 2);
		String c = add(n + "c", p, 1);
		// Creating a child sets its PARENT_ID and also adds it to the parent's children set in
		// Redis.
		assertEquals(p, row(c).get("PARENT_ID"));
		assertTrue(redis.opsForSet().isMember("commondatas:" + p + ":children", c));
		// 修改只改 label/value/attribute/desc; 服务类是 readOnly, 修改仍须提交
		mvc.perform(post("/sysmng/saveSysCommon").param("id", c).param("pid", p).param("name", "other").param("label", "new")
				.param("attribute", "").param("value", "v2").param("order", "9").param("desc", "")).andExpect(jsonPath("$.status").value("success"));
		Map<String, Object> r = row(c);
		assertEquals("new", r.get("LABEL_"));
		assertEquals("v2", r.get("VALUE_"));
		// The edit sent name "other" and order 9, yet name and order keep their first values, so
		// an edit cannot rename or reorder.
		assertEquals(n + "c", r.get("NAME_"));
		assertEquals(1, ((Number) r.get("ORDER_")).intValue());
		// The info hash is updated together with the row.
		assertEquals("new", redis.opsForHash().get("commondatas:" + c + ":info", "label"));
		// The name check answers true when the name already exists and false otherwise.
		mvc.perform(post("/sysmng/sysCommonNameCheck").param("name", n + "c")).andExpect(jsonPath("$.data").value(true));
		mvc.perform(post("/sysmng/sysCommonNameCheck").param("name", n + "nope")).andExpect(jsonPath("$.data").value(false));
	}

	@Test
	public void deleteRemovesSubtree() throws Exception {
		String p = add(n + "p", "", 0);
		String c = add(n + "c", p, 0);
		String g = add(n + "g", c, 0);
		// Deleting p must also remove c and g below it: all three rows, the grandchild's info hash
		// and p's name-to-id key.
		mvc.perform(post("/sysmng/deleteSysCommon").param("id", p)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM SYS_COMMONDATAS WHERE ID_ IN (?,?,?)", Integer.class, p, c, g).intValue());
		assertFalse(redis.hasKey("commondatas:" + g + ":info"));
		assertFalse(redis.hasKey("commondatas:name:" + n + "p"));
	}

	@Test
	public void moveAndReorder() throws Exception {
		String a = add(n + "a", "", 0);
		String b = add(n + "b", "", 0);
		String c = add(n + "c", a, 0);
		// Each list item is a target parent with the children moved under it. Here c goes to b
		// with order 4, and its old parent a is named so a's set can lose it. The entry for a has
		// an empty string for childs, meaning nothing moves under a.
		String json = "[{\"id\":\"" + b + "\",\"childs\":[{\"id\":\"" + c + "\",\"order\":4,\"oldParentId\":\"" + a + "\"}]},"
				+ "{\"id\":\"" + a + "\",\"childs\":\"\"}]";
		mvc.perform(post("/sysmng/security/changeSysCommonParentAndOrder").param("jsonString", json)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(b, row(c).get("PARENT_ID"));
		assertEquals(4, ((Number) row(c).get("ORDER_")).intValue());
		assertFalse(redis.opsForSet().isMember("commondatas:" + a + ":children", c));
		assertTrue(redis.opsForSet().isMember("commondatas:" + b + ":children", c));
		// The order is stored in the hash as text, hence "4".
		assertEquals("4", redis.opsForHash().get("commondatas:" + c + ":info", "order"));
		// Input that does not parse as JSON gives a "failure" status rather than an error page.
		mvc.perform(post("/sysmng/security/changeSysCommonParentAndOrder").param("jsonString", "notjson")).andExpect(jsonPath("$.status").value("failure"));
	}

	@Test
	public void exportDeleteImportBringsTheTreeBack() throws Exception {
		String p = add(n + "p", "", 0);
		String c = add(n + "c", p, 3);
		String g = add(n + "g", c, 0);
		// The subtree of p is exported as XML and deleted, then imported again. The same ids,
		// parents and order must come back, along with the Redis children set.
		String xml = mvc.perform(get("/sysmng/exportTree").param("rootId", p)).andReturn().getResponse().getContentAsString();
		mvc.perform(post("/sysmng/deleteSysCommon").param("id", p));
		mvc.perform(fileUpload("/sysmng/importTree").file(new MockMultipartFile("file", xml.getBytes("UTF-8"))))
				.andExpect(jsonPath("$.status").value("success"));
		assertEquals(p, row(c).get("PARENT_ID"));
		assertEquals(c, row(g).get("PARENT_ID"));
		assertEquals(3, ((Number) row(c).get("ORDER_")).intValue());
		assertTrue(redis.opsForSet().isMember("commondatas:" + c + ":children", g));
		// 挂到不存在的父节点下: 失败
		mvc.perform(fileUpload("/sysmng/importTree").file(new MockMultipartFile("file", xml.getBytes("UTF-8"))).param("rootId", n + "none"))
				.andExpect(jsonPath("$.status").value("failure"));
	}

	@Test
	public void importOfARootlessTreeUnderAParentAddsAPlaceholder() throws Exception {
		String target = add(n + "t", "", 0);
		// 整棵导出的树, 其根是没有 id 的虚拟根
		Set<CommonTreeData> set = new HashSet<CommonTreeData>();
		String a = new RandomGUID().getUUID32();
		String b = new RandomGUID().getUUID32();
		set.add(data(a, "", n + "a"));
		set.add(data(b, a, n + "b"));
		// The tree is hung under a virtual root with blank id and name, the way a whole-tree
		// export looks. toTree places a under that root and b under a, and tree2XML is given both
		// classes so they can be written.
		CommonTree<CommonTreeData> tree = new CommonTree<CommonTreeData>(new CommonTreeNode(null, null, new CommonTreeData("", "")));
		tree.toTree(set, CommonTreeNode.class);
		String xml = tree.tree2XML(new Class[] { CommonTreeNode.class, CommonTreeData.class });
		mvc.perform(fileUpload("/sysmng/importTree").file(new MockMultipartFile("file", xml.getBytes("UTF-8"))).param("rootId", target))
				.andExpect(jsonPath("$.status").value("success"));
		// Importing a rootless tree under a target adds a placeholder between them. The
		// placeholder is a's new parent, sits under target, is named "importNode_…" and appears in
		// target's children set. Below it, b stays under a, and a's name key points to a again.
		String placeholder = (String) row(a).get("PARENT_ID");
		assertEquals(target, row(placeholder).get("PARENT_ID"));
		assertTrue(((String) row(placeholder).get("NAME_")).startsWith("importNode_"));
		assertTrue(redis.opsForSet().isMember("commondatas:" + target + ":children", placeholder));
		assertEquals(a, row(b).get("PARENT_ID"));
		assertEquals(a, redis.opsForValue().get("commondatas:name:" + n + "a"));
	}

	/**
	 * Builds one tree record with the given parent and order 0.
	 */
	private static CommonTreeData data(String id, String parentId, String name) {
		CommonTreeData d = new CommonTreeData(id, name);
		d.setParentId(parentId);
		d.setOrder(0);
		return d;
	}
}
