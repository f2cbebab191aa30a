/*
 * Tests the portal tab and portlet layout endpoints for a freshly signed-in user. It covers
 * default portal creation, adding tabs, listing gadgets, saving and resizing confs, removing tabs,
 * refusing the delete of a placed gadget, ordering, column grouping and layout changes. Fixtures
 * insert portals, gadgets and confs straight into the tables. place() reads a conf back as
 * "column,position" so positions can be asserted as short strings. newUser runs before every test,
 * so each test works on portals of its own user.
 */
package com.ralmetia.core.web.portal;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.jayway.jsonpath.JsonPath;
import com.ralmetia.core.WebTestBase;

public class PortletConfControllerTest extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	private JdbcTemplate jdbc;
	/**
	 * Doubles as the username passed to signIn, since the user is inserted with the id as its
	 * username.
	 */
	private String userId;

	/** Each test signs in a user of its own. */
	@Before
	public void newUser() {
		jdbc = new JdbcTemplate(dataSource);
		userId = uid();
		// USER_LEVEL is fixed at '1' for these users.
		jdbc.update("INSERT INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) VALUES (?,?,?,'1')", userId, userId, "Pat");
		signIn(userId);
	}

	private static String uid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A non-default tab of the current user; columnWidth is a comma list of widths whose count is
	 * the number of columns, e.g. "50,50" gives 2.
	 */
	private String portal(String order, String columnWidth) {
		String id = uid();
		jdbc.update("INSERT INTO SYS_PORTAL (ID_,NAME_,USER_ID,COLUMN_WIDTH,ORDER_,IS_DEFAULT,DESC_) VALUES (?,?,?,?,?,'0','')",
				id, "tab" + order, userId, columnWidth, order);
		return id;
	}

	private String gadget() {
		String id = uid();
		jdbc.update("INSERT INTO SYS_GADGETS (ID_,NAME_) VALUES (?,?)", id, "g" + id);
		return id;
	}

	/**
	 * Places a gadget on a portal at a zero-based column and position with the given height.
	 */
	private String conf(String portalId, String gadgetId, String col, String pos, String height) {
		String id = uid();
		jdbc.update("INSERT INTO SYS_PORTLET_CONF (ID_,PORTAL_ID,COLUMN_NUMBER,POSITIONSEQ_,GADGETS_ID,REFRESH_TIME,HEIGHT_) VALUES (?,?,?,?,?,'0',?)",
				id, portalId, col, pos, gadgetId, height);
		return id;
	}

	private String place(String confId) {
		// Oracle-style || concatenation yields e.g. "1,0" for column 1, position 0.
		return jdbc.queryForObject("SELECT COLUMN_NUMBER || ',' || POSITIONSEQ_ FROM SYS_PORTLET_CONF WHERE ID_ = ?", String.class, confId);
	}

	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void loadUserPortalCreatesTheDefaultPortalOnce() throws Exception {
		// The first load creates a default portal with two columns.
		mvc.perform(post("/portal/loadUserPortal")).andExpect(jsonPath("$.status").value("success"))
				.andExpect(jsonPath("$.data[0].name").value("默认Portal")).andExpect(jsonPath("$.data[0].columnNums").value(2));
		// A second load finds that portal and creates no other, so exactly one default row exists.
		mvc.perform(post("/portal/loadUserPortal")).andExpect(jsonPath("$.data.length()").value(1));
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_PORTAL WHERE USER_ID = ? AND IS_DEFAULT = '1'", userId));
	}

	@Test
	public void addNewPortalStoresATab() throws Exception {
		String body = mvc.perform(post("/portal/addNewPortal").param("name", "Tab2").param("order", "1"))
				.andExpect(jsonPath("$.status").value("success")).andReturn().getResponse().getContentAsString();
		String id = JsonPath.read(body, "$.data");
		// A new tab gets the default width "50,50" and is not the default portal.
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_PORTAL WHERE ID_ = ? AND USER_ID = ? AND NAME_ = 'Tab2' AND ORDER_ = '1' AND IS_DEFAULT = '0' AND COLUMN_WIDTH = '50,50'", id, userId));
	}

	@Test
	public void queryUserAddGadgetsLeavesOutThoseOnThePortal() throws Exception {
		String p = portal("0", "50,50");
		String used = gadget();
		String free = gadget();
		conf(p, used, "0", "0", "100");
		// Gadgets already placed on the portal are left out; the others are offered.
		mvc.perform(post("/portal/queryUserAddGadgets").param("portalId", p))
				.andExpect(jsonPath("$.data[?(@.id=='" + free + "')]").exists())
				.andExpect(jsonPath("$.data[?(@.id=='" + used + "')]").doesNotExist());
	}

	@Test
	public void savePortalConfAddsMovesRemovesAndResizes() throws Exception {
		String p = portal("0", "50,50");
		String old = conf(p, gadget(), "0", "0", "100");
		String moved = conf(p, gadget(), "0", "1", "100");
		String g = gadget();
		// One request does four things: sets the widths, deletes the confs in removeIds, moves
		// each "id,column,position" in confs (here moved goes from 0,1 to 1,0), and with addConf
		// true places gadget g at 0,0 with height 200.
		mvc.perform(post("/portal/savePortalConf").param("columnWidth", "30,70").param("portalId", p)
				.param("removeIds", old).param("confs", moved + ",1,0")
				.param("addConf", "true").param("gadgetsId", g).param("height", "200").param("columnNumber", "0").param("positionSeq", "0"))
				.andExpect(jsonPath("$.status").value("success"));
		assertEquals("30,70", jdbc.queryForObject("SELECT COLUMN_WIDTH FROM SYS_PORTAL WHERE ID_ = ?", String.class, p));
		assertEquals(0, count("SELECT COUNT(*) FROM SYS_PORTLET_CONF WHERE ID_ = ?", old));
		assertEquals("1,0", place(moved));
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_PORTLET_CONF WHERE PORTAL_ID = ? AND GADGETS_ID = ? AND HEIGHT_ = '200'", p, g));

		// Height and refresh time are updated on a single conf by its id.
		mvc.perform(post("/portal/updateHeightAndRefreshTime").param("id", moved).param("height", "333").param("refreshTime", "60"))
				.andExpect(jsonPath("$.status").value("success"));
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_PORTLET_CONF WHERE ID_ = ? AND HEIGHT_ = '333' AND REFRESH_TIME = '60'", moved));

		// columnWidth=false and nothing else changes nothing and succeeds
		mvc.perform(post("/portal/savePortalConf").param("columnWidth", "false")).andExpect(jsonPath("$.status").value("success"));
	}

	@Test
	public void removePortalAndConfsDeletesTheTabAndItsGadgets() throws Exception {
		String p = portal("1", "50,50");
		conf(p, gadget(), "0", "0", "100");
		mvc.perform(post("/portal/removePortalAndConfs").param("portalId", p)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, count("SELECT COUNT(*) FROM SYS_PORTAL WHERE ID_ = ?", p));
		assertEquals(0, count("SELECT COUNT(*) FROM SYS_PORTLET_CONF WHERE PORTAL_ID = ?", p));
	}

	// a gadget on a portal is not deleted, and the portal still loads
	@Test
	public void deletingAPlacedGadgetIsRefused() throws Exception {
		String g = gadget();
		conf(portal("0", "50,50"), g, "0", "0", "100");
		// The delete is refused with failure and the gadget row stays.
		mvc.perform(post("/portal/deletePortalFunction").param("id", g)).andExpect(jsonPath("$.status").value("failure"));
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_GADGETS WHERE ID_ = ?", g));
		mvc.perform(post("/portal/loadUserPortal")).andExpect(jsonPath("$.status").value("success"));
	}

	@Test
	public void loadUserPortalOrdersPortalsByNumber() throws Exception {
		// Orders are inserted as 10, 2, 0 and come back as 0, 2, 10: numeric order, where string
		// order would put 10 before 2.
		portal("10", "50,50");
		portal("2", "50,50");
		portal("0", "50,50");
		mvc.perform(post("/portal/loadUserPortal")).andExpect(jsonPath("$.data[0].order").value("0"))
				.andExpect(jsonPath("$.data[1].order").value("2")).andExpect(jsonPath("$.data[2].order").value("10"));
	}

	@Test
	public void loadUserPortalGroupsGadgetsByColumnAndPosition() throws Exception {
		String p = portal("0", "40,60");
		String c2 = conf(p, gadget(), "1", "2", "150");
		String c0 = conf(p, gadget(), "1", "0", "200");
		String c1 = conf(p, gadget(), "1", "1", "50");
		// Confs are inserted at positions 2, 0, 1 and returned sorted by position. The empty first
		// column still has an empty list, and totalHeight is 150 + 200 + 50 = 400.
		mvc.perform(post("/portal/loadUserPortal")).andExpect(jsonPath("$.data[0].columnNums").value(2))
				.andExpect(jsonPath("$.data[0].columnPortlets[0].confs.length()").value(0))
				.andExpect(jsonPath("$.data[0].columnPortlets[1].confs[0].id").value(c0))
				.andExpect(jsonPath("$.data[0].columnPortlets[1].confs[1].id").value(c1))
				.andExpect(jsonPath("$.data[0].columnPortlets[1].confs[2].id").value(c2))
				.andExpect(jsonPath("$.data[0].columnPortlets[1].totalHeight").value(400));

		// a gadget in a column the layout does not have fails the whole load
		conf(p, gadget(), "2", "0", "100");
		// Column 2 does not exist under the width "40,60", and the load answers failure.
		mvc.perform(post("/portal/loadUserPortal")).andExpect(jsonPath("$.status").value("failure"));
	}

	@Test
	public void changeLayoutSpreadsGadgetsOverTheNewColumns() throws Exception {
		// Columns start as [a, b], [c], [d, e, f].
		String p = portal("0", "33,33,34");
		String a = conf(p, gadget(), "0", "0", "1"), b = conf(p, gadget(), "0", "1", "1"), c = conf(p, gadget(), "1", "0", "1");
		String d = conf(p, gadget(), "2", "0", "1"), e = conf(p, gadget(), "2", "1", "1"), f = conf(p, gadget(), "2", "2", "1");

		// three columns to two: the third column's gadgets are shared out, the rest goes to the first
		mvc.perform(post("/portal/changeLayout").param("portalId", p).param("columnWidth", "50,50")
				.param("colItemIds", a + "," + b + "-" + c + "-" + d + "," + e + "," + f)).andExpect(jsonPath("$.status").value("success"));
		assertEquals("50,50", jdbc.queryForObject("SELECT COLUMN_WIDTH FROM SYS_PORTAL WHERE ID_ = ?", String.class, p));
		// Traced: a and b stay at 0,0 and 0,1, and c stays at 1,0. The third column is dealt out
		// alternately: d to 0,2, e to 1,1, f to 0,3.
		assertEquals("0,0 0,1 0,2 0,3 1,0 1,1",
				place(a) + " " + place(b) + " " + place(d) + " " + place(f) + " " + place(c) + " " + place(e));

		// two columns to three: each column keeps its share, the overflow fills the new column
		mvc.perform(post("/portal/changeLayout").param("portalId", p).param("columnWidth", "30,30,40")
				.param("colItemIds", a + "," + b + "," + d + "," + f + "-" + c + "," + e));
		// Traced: six gadgets over three columns is two each. Column 0 keeps a and b, its extra d
		// and f move to the new column as 2,0 and 2,1, and column 1 keeps c and e.
		assertEquals("0,0 0,1 2,0 2,1 1,0 1,1",
				place(a) + " " + place(b) + " " + place(d) + " " + place(f) + " " + place(c) + " " + place(e));

		// the same number of columns changes the widths only
		mvc.perform(post("/portal/changeLayout").param("portalId", p).param("columnWidth", "20,40,40")
				.param("colItemIds", f + "-" + a + "-" + b));
		assertEquals("20,40,40", jdbc.queryForObject("SELECT COLUMN_WIDTH FROM SYS_PORTAL WHERE ID_ = ?", String.class, p));
		// a stays at 0,0 even though colItemIds now lists f first.
		assertEquals("0,0", place(a));
	}
}
