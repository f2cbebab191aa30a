/*
 * Covers the monitoring controller end to end: resources and their configuration, indicator
 * definitions, mappings of indicators to resources, the tree and overview, alarms, and the
 * per-metric history tables and charts. The helpers resource, indicator and mapping each insert
 * one row and return its id, and later rows refer to that id. Save and delete go through MockMvc
 * and are then checked against the tables with the JdbcTemplate built before each test. Names
 * carry a random id suffix, so rows left by other tests do not change the counts or clash with the
 * unique-name check.
 */
package com.ralmetia.core.web.sysmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;

/**
 * 系统监控: 资源、指标、分配关系、监控树、告警、历史数据与图表. 采集程序写的表由测试用 JdbcTemplate 写入.
 */
public class MonitorControllerTest extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	private JdbcTemplate jdbc;

	@Before
	public void setUpJdbc() {
		// A new JdbcTemplate over the injected DataSource before each test; every helper below
		// relies on this field being set.
		jdbc = new JdbcTemplate(dataSource);
	}

	/**
	 * One random id per call, used both as a primary key and as a unique suffix for names.
	 */
	private static String uid() {
		return new RandomGUID().getUUID32();
	}

	private String resource(String name, String type) {
		String id = uid();
		jdbc.update("INSERT INTO MONITOR_RESOURCE (ID_, NAME_, TYPE_, REMARK_) VALUES (?, ?, ?, 'r')", id, name, type);
		return id;
	}

	private String indicator(int type, int subType) {
		String id = uid();
		// Every indicator made here has operator > and reference threshold 0.8; the mapping test
		// later reads 0.8 back as thresholdRef1.
		jdbc.update("INSERT INTO MONITOR_INDICATOR (ID_, TYPE_, SUB_TYPE, OPERATOR_, THRESHOLD_REF_1) VALUES (?, ?, ?, '>', '0.8')", id, type, subType);
		return id;
	}

	private String mapping(String serverId, String indicatorId, String instanceName) {
		String id = uid();
		// Each mapping made here gets threshold 0.85 and the instance name passed in, which alarms
		// and the overview use as the label.
		jdbc.update("INSERT INTO MONITOR_MAPPING (ID_, SERVER_ID, INDICATOR_ID, INSTANCE_NAME, THRESHOLD_1) VALUES (?, ?, ?, ?, '0.85')",
				id, serverId, indicatorId, instanceName);
		return id;
	}

	/**
	 * Returns the raw body, so it suits endpoints that return a JSON array as well as an object.
	 */
	private String body(MockHttpServletRequestBuilder req) throws Exception {
		return mvc.perform(req).andReturn().getResponse().getContentAsString();
	}

	private JSONObject call(MockHttpServletRequestBuilder req) throws Exception {
		// json-lib parses an object here, so this helper is only used for endpoints whose body is
		// a JSON object.
		return JSONObject.fromObject(body(req));
	}

	@Test
	public void browseResources() throws Exception {
		String name = "s1-" + uid();
		String id = resource(name, "0101");
		jdbc.update("INSERT INTO MONITOR_RESOURCE_CONF (ID_, RESOURCE_ID, KEY_, NAME_, VALUE_) VALUES (?, ?, 'port', 'Port', '8080')", uid(), id);
		String esm = uid();
		jdbc.update("INSERT INTO ESM_INTERFACE (ID_, METHOD_, DESC_) VALUES (?, 'm1', 'd1')", esm);
		String func = uid();
		jdbc.update("INSERT INTO SYS_RESCOURCE (ID_, NAME_, NAME_CN, KIND_) VALUES (?, 'f1', 'F1', '0')", func);

		// name.substring(3) drops the s1- prefix and keeps the unique id, so the name filter
		// matches on part of the name, and a total of 1 shows that only this resource qualifies.
		mvc.perform(post("/sysmonitor/MonitorServerList").param("name", name.substring(3)).param("type", "0101"))
				.andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.elements[0].id").value(id));
		// resConf joins each configuration row as key&&&name&&&value followed by ;#;, which gives
		// port&&&Port&&&8080;#; for the single row inserted above.
		mvc.perform(post("/sysmonitor/queryMonitorServer").param("id", id))
				.andExpect(jsonPath("$.data.name").value(name)).andExpect(jsonPath("$.data.resConf").value("port&&&Port&&&8080;#;"));
		mvc.perform(post("/sysmonitor/queryResourceConfDetail").param("resourceId", id)).andExpect(jsonPath("$.data[0].value").value("8080"));
		// An empty resourceId gives an empty data array rather than an error.
		mvc.perform(post("/sysmonitor/queryResourceConfDetail").param("resourceId", "")).andExpect(jsonPath("$.data.length()").value(0));
		// Type 5 lists ESM_INTERFACE rows with DESC_ as the text, and type 6 lists SYS_RESCOURCE
		// rows with NAME_CN; a resource type such as 0101 lists the resources of that type.
		assertTrue(body(post("/sysmonitor/getAllMonitorServer").param("type", "5")).contains("\"id\":\"" + esm + "\",\"text\":\"d1\""));
		assertTrue(body(post("/sysmonitor/getAllMonitorServer").param("type", "6")).contains("\"id\":\"" + func + "\",\"text\":\"F1\""));
		assertTrue(body(post("/sysmonitor/getAllMonitorServer").param("type", "0101")).contains(id));
		// With no type parameter the list is empty.
		mvc.perform(post("/sysmonitor/getAllMonitorServer")).andExpect(content().string("[]"));
	}

	@Test
	public void addAndEditResourceWithConfiguration() throws Exception {
		String name = "s2-" + uid();
		// editFlag 0 adds a resource: the new id comes back in data.id, and each confRes value in
		// key&&&name&&&value form becomes its own configuration row, hence the count of 2 below.
		JSONObject saved = call(post("/sysmonitor/saveMonitorServer").param("editFlag", "0").param("id", "").param("name", name).param("type", "0101")
				.param("confRes", "port&&&Port&&&8080", "ip&&&IP&&&10.0.0.1"));
		String id = saved.getJSONObject("data").getString("id");
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM MONITOR_RESOURCE_CONF WHERE RESOURCE_ID = ?", Integer.class, id).intValue());
		// 同名不可重复添加
		mvc.perform(post("/sysmonitor/saveMonitorServer").param("editFlag", "0").param("name", name).param("type", "0102"))
				.andExpect(jsonPath("$.status").value("failure")).andExpect(jsonPath("$.msg").value("该服务器名称已经存在，不可重复添加！"));
		// The rejected duplicate must leave exactly one row under the name.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM MONITOR_RESOURCE WHERE NAME_ = ?", Integer.class, name).intValue());

		// editFlag 1 edits by id. The name is not sent, yet the stored name is kept, and the
		// configuration is replaced: queryForObject below would fail if two rows remained, and it
		// must return 9090.
		mvc.perform(post("/sysmonitor/saveMonitorServer").param("editFlag", "1").param("id", id).param("type", "0102").param("remark", "x")
				.param("confRes", "port&&&Port&&&9090")).andExpect(jsonPath("$.status").value("success"));
		Map<String, Object> row = jdbc.queryForMap("SELECT NAME_, TYPE_, REMARK_ FROM MONITOR_RESOURCE WHERE ID_ = ?", id);
		assertEquals(name, row.get("NAME_"));
		assertEquals("0102", row.get("TYPE_"));
		assertEquals("x", row.get("REMARK_"));
		assertEquals("9090", jdbc.queryForObject("SELECT VALUE_ FROM MONITOR_RESOURCE_CONF WHERE RESOURCE_ID = ?", String.class, id));
	}

	@Test
	public void deleteResourcesWithTheirConfiguration() throws Exception {
		String a = resource("s3a-" + uid(), "0101");
		String b = resource("s3b-" + uid(), "0101");
		jdbc.update("INSERT INTO MONITOR_RESOURCE_CONF (ID_, RESOURCE_ID, KEY_, NAME_, VALUE_) VALUES (?, ?, 'k', 'n', 'v')", uid(), b);
		// ids is comma-separated; deleting b also removes its configuration row.
		mvc.perform(post("/sysmonitor/delMonitorServer").param("ids", a + "," + b)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM MONITOR_RESOURCE WHERE ID_ IN (?, ?)", Integer.class, a, b).intValue());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM MONITOR_RESOURCE_CONF WHERE RESOURCE_ID = ?", Integer.class, b).intValue());
		// With no ids parameter at all the request ends in HTTP 400, not in a JSON failure.
		mvc.perform(post("/sysmonitor/delMonitorServer")).andExpect(status().isBadRequest());
	}

	@Test
	public void indicatorDefinitions() throws Exception {
		String remark = "s4-" + uid();
		// On an add the posted id is ignored and a new one is generated, which the next assertion
		// checks.
		JSONObject saved = call(post("/sysmonitor/saveMonitorIndicator").param("editFlag", "0").param("id", "ignored").param("type", "2")
				.param("subType", "0").param("operator", ">").param("thresholdRef1", "0.8").param("remark", remark));
		String id = saved.getJSONObject("data").getString("id");
		assertNotEquals("ignored", id);
		// The unique remark finds the row without relying on the returned id.
		assertEquals(2, jdbc.queryForObject("SELECT TYPE_ FROM MONITOR_INDICATOR WHERE REMARK_ = ?", Integer.class, remark).intValue());

		// The edit sends only the operator and the threshold; the query below shows that type is
		// still 2.
		mvc.perform(post("/sysmonitor/saveMonitorIndicator").param("editFlag", "1").param("id", id).param("operator", "<").param("thresholdRef1", "0.5"))
				.andExpect(jsonPath("$.status").value("success"));
		mvc.perform(post("/sysmonitor/queryMonitorIndicator").param("id", id)).andExpect(jsonPath("$.data.type").value("2"))
				.andExpect(jsonPath("$.data.operator").value("<")).andExpect(jsonPath("$.data.thresholdRef1").value("0.5"));
		// 列表的 subType 参数按指标类型过滤, 空值不过滤
		assertTrue(call(post("/sysmonitor/MonitorIndicatorList").param("subType", "2").param("limit", "1000")).toString().contains(id));
		// An indicator of type 2 must not appear under subType 3, which shows the filter is
		// applied; limit 1000 keeps paging from hiding the new row.
		assertTrue(!call(post("/sysmonitor/MonitorIndicatorList").param("subType", "3").param("limit", "1000")).toString().contains(id));
		assertTrue(call(post("/sysmonitor/MonitorIndicatorList").param("subType", "").param("limit", "1000")).toString().contains(id));
		assertTrue(body(post("/sysmonitor/getAllMonitorIndicator")).contains(id));

		mvc.perform(post("/sysmonitor/delMonitorIndicator").param("ids", id)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM MONITOR_INDICATOR WHERE ID_ = ?", Integer.class, id).intValue());
	}

	@Test
	public void mappingsOfIndicatorsToResources() throws Exception {
		String name = "s5-" + uid();
		String server = resource(name, "0101");
		// Type 0 with sub-type 1 gives the memory-usage label that indicatorName shows below, so
		// that name comes from the indicator's type pair.
		String ind = indicator(0, 1);
		JSONObject saved = call(post("/sysmonitor/saveMonitorMapping").param("editFlag", "0").param("serverId", server).param("indicatorId", ind)
				.param("instanceName", "mem").param("threshold1", "0.9").param("param1", "p"));
		String id = saved.getJSONObject("data").getString("id");

		// serverName resolves SERVER_ID to the resource's name.
		mvc.perform(post("/sysmonitor/queryMonitorMappingList").param("serverId", server)).andExpect(jsonPath("$.data.total").value(1))
				.andExpect(jsonPath("$.data.elements[0].id").value(id)).andExpect(jsonPath("$.data.elements[0].serverName").value(name))
				.andExpect(jsonPath("$.data.elements[0].indicatorName").value("内存使用率"));
		mvc.perform(post("/sysmonitor/saveMonitorMapping").param("editFlag", "1").param("id", id).param("instanceName", "cpu2").param("threshold1", "0.7"))
				.andExpect(jsonPath("$.status").value("success"));
		// In the single view serverId holds the resource name rather than its id, and
		// thresholdRef1 comes from the indicator row (0.8), while threshold1 reflects the edit.
		mvc.perform(post("/sysmonitor/queryMonitorMapping").param("id", id)).andExpect(jsonPath("$.data.instanceName").value("cpu2"))
				.andExpect(jsonPath("$.data.threshold1").value("0.7")).andExpect(jsonPath("$.data.thresholdRef1").value("0.8"))
				.andExpect(jsonPath("$.data.serverId").value(name));
		// 未知的分配关系: 成功, 空对象
		mvc.perform(post("/sysmonitor/queryMonitorMapping").param("id", "nope")).andExpect(jsonPath("$.status").value("success"))
				.andExpect(content().string("{\"status\":\"success\",\"msg\":\"查询成功\",\"data\":{}}"));

		// The mapping row must be gone from the table, not merely hidden.
		mvc.perform(post("/sysmonitor/delMonitorMapping").param("ids", id)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM MONITOR_MAPPING WHERE ID_ = ?", Integer.class, id).intValue());
	}

	/** 树按资源类型归类: 同类型的资源在同一节点下, 节点下是各资源的分配关系. */
	@Test
	public void monitoringTreeGroupsServersByType() throws Exception {
		String a = resource("s6a-" + uid(), "0101");
		String b = resource("s6b-" + uid(), "0101");
		String c = resource("s6c-" + uid(), "0102");
		// Only resource a gets a mapping, so its node has a child that can be checked below.
		String m = mapping(a, indicator(0, 0), "cpu-s6");
		JSONArray tree = call(post("/sysmonitor/findServerByTreeView")).getJSONArray("data");
		JSONObject catA = null, catB = null, catC = null, nodeA = null;
		// The resources are searched for rather than indexed, because rows from other tests share
		// the tables; each category keeps its resources under data, and the loop records which
		// category held a, b and c.
		for (int i = 0; i < tree.size(); i++) {
			JSONArray servers = tree.getJSONObject(i).getJSONArray("data");
			for (int j = 0; j < servers.size(); j++) {
				String id = servers.getJSONObject(j).optString("id");
				if (a.equals(id)) {
					catA = tree.getJSONObject(i);
					nodeA = servers.getJSONObject(j);
				} else if (b.equals(id)) {
					catB = tree.getJSONObject(i);
				} else if (c.equals(id)) {
					catC = tree.getJSONObject(i);
				}
			}
		}
		assertNotNull(catA);
		// Reference equality works because getJSONObject returns the stored element itself, so a
		// and b under one category yield the same object.
		assertTrue(catA == catB);
		assertTrue(catC != null && catC != catA);
		// A child id joins the resource id and the mapping id as <resource>@0#<mapping>@0.
		assertEquals(a + "@0#" + m + "@0", nodeA.getJSONArray("data").getJSONObject(0).getString("id"));
		// The tree ends with two categories whose first children have ids 5 and 6.
		assertEquals("5", tree.getJSONObject(tree.size() - 2).getJSONArray("data").getJSONObject(0).getString("id"));
		assertEquals("6", tree.getJSONObject(tree.size() - 1).getJSONArray("data").getJSONObject(0).getString("id"));

		mvc.perform(post("/sysmonitor/findResourceTree")).andExpect(jsonPath("$.status").value("success")).andExpect(jsonPath("$.data").isArray());
	}

	/** 概览取每个指标的最新一条: CPU 按资源 id, 进程按分配关系 id. */
	@Test
	public void overviewShowsTheLatestValuePerIndicator() throws Exception {
		String server = resource("s6v-" + uid(), "0101");
		mapping(server, indicator(0, 0), "cpu-v");
		String proc = mapping(server, indicator(0, 6), "proc-v");
		// The three CPU rows are out of time order; the row with the latest TIME_ holds 0.25, so
		// the CPU entry must read 25.00%, not 90.00% or 50.00%.
		jdbc.update("INSERT INTO MONITOR_LOG_CPU (ID_, TIME_, VALUE_) VALUES (?, '20240101100000', '0.9'), (?, '20240102100000', '0.25'), (?, '20231231100000', '0.5')",
				server, server, server);
		// Process values are keyed by mapping id; the latest holds 0, which is shown as is.
		jdbc.update("INSERT INTO MONITOR_LOG_PROC (MAPPING_ID, TIME_, VALUE_) VALUES (?, '20240102100000', '0'), (?, '20240101100000', '1')", proc, proc);
		JSONArray view = call(post("/sysmonitor/findServerViewData").param("id", server)).getJSONArray("data");
		// One entry for each of the two mappings on the resource.
		assertEquals(2, view.size());
		for (int i = 0; i < view.size(); i++) {
			JSONObject o = view.getJSONObject(i);
			// The entry's text serves as the assertion message, so a failure names the mapping.
			assertEquals(o.getString("text"), "cpu-v".equals(o.getString("text")) ? "25.00%" : "0", o.getString("monitorValue"));
		}
		// 无 id 时按类型列出资源
		assertTrue(call(post("/sysmonitor/findServerViewData").param("type", "0101")).toString().contains(server));
	}

	@Test
	public void alarmsCurrentRealTimeAndHistory() throws Exception {
		String server = resource("s7-" + uid(), "0101");
		String m = mapping(server, indicator(0, 0), "cpu-s7");
		jdbc.update("INSERT INTO MONITOR_LOG_CPU (ID_, TIME_, VALUE_) VALUES (?, '20240101100000', '0.3'), (?, '20240102100000', '0.9')", server, server);
		String alarm = "INSERT INTO MONITOR_ALARM (ID_, TIME_, NAME_, MAPPING_ID, INSTANCE_NAME, VALUE_, ALARM_THRESHOLD, ALARM_LEVEL) VALUES (?, ?, ?, ?, 'cpu-s7', ?, '0.85', ?)";
		// Both alarms belong to one mapping; only the one at the resource's latest CPU time counts
		// as current, and its 0.9 shows as 90.00% with the time in yyyy-MM-dd HH:mm form.
		jdbc.update(alarm, server, "20240102100000", "now", m, "0.9", "1");
		jdbc.update(alarm, server, "20240101100000", "old", m, "0.3", "3");
		jdbc.update("INSERT INTO MONITOR_INSTANT_ALARM (ID_, NAME_, MAPPING_ID, VALUE_, ALARM_LEVEL, UPDATE_TIME) VALUES (?, 'rt', ?, '0.9', '2', '20240102100000')",
				server, m);

		// 当前告警只取该资源最新采集时刻的告警
		mvc.perform(post("/sysmonitor/queryOverSysMonitorList").param("id", server)).andExpect(jsonPath("$.data.length()").value(1))
				.andExpect(jsonPath("$.data[0].name").value("now")).andExpect(jsonPath("$.data[0].value").value("90.00%"))
				.andExpect(jsonPath("$.data[0].time").value("2024-01-02 10:00"));
		// Real-time alarms come from MONITOR_INSTANT_ALARM, with the stored level passed through.
		mvc.perform(post("/sysmonitor/queryRealTimeOverSysMonitorList").param("id", server)).andExpect(jsonPath("$.data.length()").value(1))
				.andExpect(jsonPath("$.data[0].alarmLevel").value("2"));
		// A type other than the resource's own (0102 against 0101) yields no real-time alarms.
		mvc.perform(post("/sysmonitor/queryRealTimeOverSysMonitorList").param("id", server).param("type", "0102")).andExpect(jsonPath("$.data.length()").value(0));
		// The history window covers only the first collection day, so only the old alarm falls
		// inside it.
		mvc.perform(post("/sysmonitor/querySysMonitorAlarmHistory").param("mappingId", m).param("startTime", "2024-01-01 00:00")
				.param("endTime", "2024-01-01 23:59")).andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].name").value("old"));
		// An empty mappingId still succeeds, with an empty list.
		mvc.perform(post("/sysmonitor/querySysMonitorAlarmHistory").param("mappingId", "").param("startTime", "2024-01-01 00:00"))
				.andExpect(jsonPath("$.status").value("success")).andExpect(jsonPath("$.data.length()").value(0));
	}

	/** 各采集表各写一行, id_ 与 mapping_id 都是 id. */
	private void writeMetrics(String id) {
		// Each insert takes the same single bind for ID_ or MAPPING_ID, so one id reaches all
		// twelve tables at one shared time.
		String t = "'20240101100000'";
		String[] sql = {
				"INSERT INTO MONITOR_LOG_CPU (ID_, TIME_, VALUE_, REMARK_) VALUES (?, " + t + ", '0.25', 'r')",
				"INSERT INTO MONITOR_LOG_MEM (ID_, TIME_, VALUE_, REMARK_) VALUES (?, " + t + ", '0.5', 'r')",
				"INSERT INTO MONITOR_LOG_DISK (ID_, TIME_, VALUE_, DISK_HOME) VALUES (?, " + t + ", '0.75', '/data')",
				"INSERT INTO MONITOR_LOG_NET (ID_, TIME_, VALUE_RECEIVE, VALUE_SEND, NETWORK_CARD_IP) VALUES (?, " + t + ", '2000', '3000', '10.0.0.1')",
				"INSERT INTO MONITOR_LOG_IO (ID_, TIME_, VALUE_, DISK_NAME) VALUES (?, " + t + ", '12', 'sda')",
				"INSERT INTO MONITOR_LOG_LOADAVERAGE (ID_, TIME_, VALUE_1, VALUE_5, VALUE_15) VALUES (?, " + t + ", '1.5', '1.2', '0.9')",
				"INSERT INTO MONITOR_LOG_PROC (MAPPING_ID, TIME_, VALUE_, PROC_INFO) VALUES (?, " + t + ", '1', 'java')",
				"INSERT INTO MONITOR_LOG_DATABASE (MAPPING_ID, TIME_, TYPE_, VALUE_) VALUES (?, " + t + ", '0102', '42')",
				"INSERT INTO MONITOR_LOG_JK (ID_, TIME_, NAME_, VALUE_) VALUES (?, " + t + ", 'jk', '120')",
				"INSERT INTO MONITOR_LOG_GN (ID_, TIME_, VALUE_, NAME_) VALUES (?, " + t + ", '5', 'gn')",
				"INSERT INTO MONITOR_LOG_MQ (MAPPING_ID, TIME_, TYPE_, VALUE_) VALUES (?, " + t + ", '0101', '7')",
				"INSERT INTO MONITOR_LOG_CACHE (ID_, TIME_, TYPE_, VALUE_) VALUES (?, " + t + ", '0101', '33')" };
		for (String s : sql) {
			jdbc.update(s, id);
		}
	}

	@Test
	public void metricHistoryTables() throws Exception {
		String id = uid();
		writeMetrics(id);
		// Each case holds an endpoint suffix, a field and the expected value; Proc shows the
		// stored 1 as the text 正常, while Esm and Func read the JK and GN tables.
		String[][] cases = { { "Cpu", "value", "0.25" }, { "Mem", "value", "0.5" }, { "Disk", "diskHome", "/data" },
				{ "Net", "valueSend", "3000" }, { "Io", "diskName", "sda" }, { "Loadaverage", "value15", "0.9" },
				{ "Proc", "value", "正常" }, { "Database", "value", "42" }, { "Esm", "name", "jk" }, { "Func", "name", "gn" },
				{ "Mq", "value", "7" }, { "Cache", "value", "33" } };
		for (String[] c : cases) {
			// A total of 1 shows that each query filters by the id, and the stored time comes back
			// as yyyy-MM-dd HH:mm.
			mvc.perform(post("/sysmonitor/queryMonitorLog" + c[0]).param("id", id)).andExpect(jsonPath("$.data.total").value(1))
					.andExpect(jsonPath("$.data.elements[0]." + c[1]).value(c[2]))
					.andExpect(jsonPath("$.data.elements[0].time").value("2024-01-01 10:00"));
		}
	}

	@Test
	public void metricCharts() throws Exception {
		String id = uid();
		writeMetrics(id);
		// CPU, memory and disk ratios become whole percentages (0.25 gives 25), network values are
		// divided by 1000 (2000 gives 2, 3000 gives 3), and the other charts pass stored strings
		// through; chart 5 puts the 15-minute load in valueList2.
		String[][] cases = { { "0", "\"valueList\":[25]" }, { "1", "\"valueList\":[50]" }, { "2", "\"valueList\":[75]" },
				{ "3", "\"valueList\":[2],\"valueList1\":[3]" }, { "4", "\"valueList\":[\"12\"]" }, { "5", "\"valueList2\":[\"0.9\"]" },
				{ "7", "\"valueList\":[\"42\"]" }, { "8", "\"valueList\":[\"7\"]" }, { "12", "\"valueList\":[\"33\"]" } };
		for (String[] c : cases) {
			// module is a JSON string nested in data, so it is checked by substring.
			String module = call(post("/sysmonitor/queryChartMonitor" + c[0]).param("id", id).param("startTime", "2024-01-01 00:00")
					.param("endTime", "2024-01-02 00:00")).getJSONObject("data").getString("module");
			assertTrue(c[0] + ": " + module, module.contains(c[1]) && module.contains("\"nameList\":[\"2024-01-01 10:00\"]"));
		}
		// Without an id the chart request is rejected with HTTP 400.
		mvc.perform(post("/sysmonitor/queryChartMonitor0").param("startTime", "").param("endTime", "")).andExpect(status().isBadRequest());
	}

	/** 页面的 yyyy-MM-dd HH:mm 转成库中的 yyyyMMddHHmmss, 两端都含; 空的起止时间不限. */
	@Test
	public void timeBoundsTurnIntoStoredForm() throws Exception {
		String id = uid();
		// The outer two times fall one second outside 11:00 to 12:00, so inclusive bounds keep
		// exactly the middle two rows.
		String[] times = { "20300101105959", "20300101110000", "20300101120000", "20300101120001" };
		for (String t : times) {
			jdbc.update("INSERT INTO MONITOR_LOG_CPU (ID_, TIME_, VALUE_) VALUES (?, ?, '0.1')", id, t);
		}
		mvc.perform(post("/sysmonitor/queryMonitorLogCpu").param("id", id).param("startTime", "2030-01-01 11:00").param("endTime", "2030-01-01 12:00"))
				.andExpect(jsonPath("$.data.total").value(2));
		// With no start bound the earlier row is also admitted, giving 3.
		mvc.perform(post("/sysmonitor/queryMonitorLogCpu").param("id", id).param("startTime", "").param("endTime", "2030-01-01 12:00"))
				.andExpect(jsonPath("$.data.total").value(3));
		// With no end bound the later row is admitted instead, so the chart has 3 points from
		// 11:00 on.
		String module = call(post("/sysmonitor/queryChartMonitor0").param("id", id).param("startTime", "2030-01-01 11:00").param("endTime", ""))
				.getJSONObject("data").getString("module");
		assertEquals(3, JSONObject.fromObject(module).getJSONArray("nameList").size());
	}
}
