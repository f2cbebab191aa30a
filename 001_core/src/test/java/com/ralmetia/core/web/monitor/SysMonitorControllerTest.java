/*
 * Tests the /monitor endpoints for servers, indicators (targets), server–indicator bindings and
 * recorded values. The helpers insert plain rows through JdbcTemplate, and the tests read the
 * results through JSON paths or count queries. A new suffix is built before each test, and the
 * server, indicator and binding keys carry it, so rows left by other tests or runs do not clash
 * with the ones checked. Together the tests cover lookup lists, the tree view, latest values
 * measured against thresholds, save, edit and delete with their duplicate checks, and refusal when
 * nobody is signed in.
 */
package com.ralmetia.core.web.monitor;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.core.WebTestBase;

public class SysMonitorControllerTest extends WebTestBase {

	private JdbcTemplate jdbc;
	/** unique suffix of this test's rows */
	private String u;

	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	@Before
	public void suffix() {
		// nanoTime written in base 36 keeps the suffix short enough to append to IPs and indicator
		// codes.
		u = Long.toString(System.nanoTime(), 36);
	}

	private void server(String ip, String useKind) {
		// Only the IP and use kind vary; the fixed aix, access type 1, port 22, account a and
		// password p are what the later read and edit checks expect.
		jdbc.update("insert into sys_monitor_n_server (ip_,os_type,access_type,use_kind,port_,account_,password_,cycle_,path_,remark_) values (?,'aix',1,?,22,'a','p','5','/a','r')", ip, useKind);
	}

	private void indicator(String ind, String cn, int thresholdType, String operator, String ref) {
		// The cycle columns 5 and m come back from the details endpoints as the expression
		// CYCLE_=5,CYCLE_LEVEL=m.
		jdbc.update("insert into sys_monitor_n_indicator (indicator_,indicator_cn,type_,threshold_type,operator,threshold_ref,sigar_ref,cycle_,cycle_level,create_time) values (?,?,'0',?,?,?,'sr','5','m',current_timestamp)", ind, cn, thresholdType, operator, ref);
	}

	private void mapping(String ip, String ind, String threshold) {
		// Every binding gets level 2 and operator '>'; a test passes an empty threshold so that
		// the indicator's reference applies.
		jdbc.update("insert into sys_monitor_n_mapping (ip_,indicator_,threshold_,level_,sigar_opr) values (?,?,?,2,'>')", ip, ind, threshold);
	}

	private void record(String ip, String ind, String time, String value) {
		jdbc.update("insert into sys_monitor_n (ip_,indicator_,create_time,value_thr) values (?,?,?,?)", ip, ind, time, value);
	}

	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void pickListsNameServersIndicatorsAndBindings() throws Exception {
		String ip = "m1" + u, ind = "i1" + u;
		server(ip, "host");
		indicator(ind, "cpu" + u, 1, ">", "80");
		mapping(ip, ind, "70");
		// The server list leaves the password out of its JSON.
		mvc.perform(post("/monitor/sysMonitorNServerList")).andExpect(jsonPath("$.data[?(@.ip=='" + ip + "')].osType").value("aix"))
				.andExpect(jsonPath("$.data[?(@.ip=='" + ip + "')].password").doesNotExist());
		mvc.perform(post("/monitor/sysMonitorNIndicatorList")).andExpect(jsonPath("$.data[?(@.indicator=='" + ind + "')].indicatorCn").value("cpu" + u));
		// A binding is keyed by a composite id, so its IP sits under id.ip.
		mvc.perform(post("/monitor/findSysMonitorN")).andExpect(jsonPath("$.data[?(@.id.ip=='" + ip + "')].threshold").value("70"));
		// These two lookups return a bare array, not a data wrapper.
		mvc.perform(post("/monitor/getAllHostIp")).andExpect(jsonPath("$[?(@.ip=='" + ip + "')].ip").value(ip));
		mvc.perform(post("/monitor/getAllIndicator")).andExpect(jsonPath("$[?(@.indicator=='" + ind + "')].thresholdRef").value("80"));
	}

	@Test
	public void treeViewAndHomeOverview() throws Exception {
		String ip = "m2" + u, ind = "i2" + u, kind = "k" + u;
		server(ip, kind);
		indicator(ind, "mem" + u, 1, ">", "80");
		// The binding's threshold is empty, so the main list falls back to the indicator's
		// reference of 80.
		mapping(ip, ind, "");
		record(ip, ind, "2024-01-01 10:00:00", "90");
		record(ip, ind, "2024-01-01 11:00:00", "75");
		mvc.perform(post("/monitor/findServerByTreeView"))
				.andExpect(jsonPath("$.data[?(@.text=='" + kind + "')].data[0].data[0].id").value(ind + "@" + ip));
		// Asked by IP, the view lists the server's indicators by their Chinese name; asked by use
		// kind, it lists servers without their passwords.
		mvc.perform(post("/monitor/findServerViewData").param("ip", ip)).andExpect(jsonPath("$.data[0].text").value("mem" + u));
		mvc.perform(post("/monitor/findServerViewData").param("useKind", kind)).andExpect(jsonPath("$.data[0].text").value(ip))
				.andExpect(jsonPath("$.data[0].password").doesNotExist());
		// latest value 75 against the target's threshold 80 under ">": marked with the binding's level
		mvc.perform(post("/monitor/querySysMonitorMainList").param("ip", ip))
				.andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.elements[0].valueThr").value("75"))
				.andExpect(jsonPath("$.data.elements[0].threshold").value("80")).andExpect(jsonPath("$.data.elements[0].level").value("2"));
	}

	@Test
	public void treeViewGroupsAFirstServerWithoutUseKind() throws Exception {
		// the first server listed has no use kind, another follows
		jdbc.update("delete from sys_monitor_n_server");
		// The table was emptied first, so t1 is the first server listed; its null use kind groups
		// it under a node with empty text, and host still gets its own node.
		server("t1" + u, null);
		server("t2" + u, "host");
		mvc.perform(post("/monitor/findServerByTreeView")).andExpect(jsonPath("$.data[?(@.text=='')].data[0].text").value("t1" + u))
				.andExpect(jsonPath("$.data[?(@.text=='host')].data[0].text").value("t2" + u));
	}

	@Test
	public void recordsLatestValueAndChart() throws Exception {
		String ip = "m3" + u, ind = "i3" + u;
		// Threshold type 2 with a percent reference; this IP has no server row, which the record
		// queries do not need.
		indicator(ind, "disk" + u, 2, ">", "90%");
		mapping(ip, ind, "");
		record(ip, ind, "2024-01-01 10:00:00", "21%");
		record(ip, ind, "2024-01-01 11:00:00", "35%");
		mvc.perform(post("/monitor/sysMonitorNList").param("start", "0").param("limit", "5")).andExpect(jsonPath("$.status").value("success"));
		// startTime 10:30 drops the 10:00 record and leaves only 35%.
		mvc.perform(post("/monitor/querySysMonitorNList").param("id.ip", ip).param("id.indicator", ind)
				.param("startTime", "2024-01-01 10:30:00").param("start", "0").param("limit", "20"))
				.andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.elements[0].valueThr").value("35%"));
		mvc.perform(post("/monitor/querySysMonitorNewInfo").param("ip", ip).param("indicator", ind))
				.andExpect(jsonPath("$.data.valueThr").value("35%")).andExpect(jsonPath("$.data.cycle").value("CYCLE_=5,CYCLE_LEVEL=m"));
		// Leaving out the IP gives 400, since the request cannot be bound without it.
		mvc.perform(post("/monitor/querySysMonitorNewInfo").param("indicator", ind)).andExpect(status().isBadRequest());
		// The chart strips the percent sign, writes the values as decimals and lists them newest
		// first, 35.0 then 21.0.
		mvc.perform(post("/monitor/queryChartMonitor").param("ip", ip).param("indicator", ind)
				.param("startTime", "2024-01-01 00:00:00").param("endTime", "2024-01-02 00:00:00"))
				.andExpect(jsonPath("$.data.module").value(containsString("\"valueList\":[\"35.0\",\"21.0\"]")));
	}

	@Test
	public void anomaliesAreLatestValuesOnTheWrongSideOfTheThreshold() throws Exception {
		String ind = "i4" + u;
		indicator(ind, "load" + u, 1, ">", "80");
		mapping("a" + u, ind, "");
		record("a" + u, ind, "2024-01-01 10:00:00", "90");
		record("a" + u, ind, "2024-01-01 11:00:00", "75");
		mapping("b" + u, ind, "");
		record("b" + u, ind, "2024-01-01 11:00:00", "90");
		// The operator states what a healthy value meets: against > 80, host a's latest 75 fails
		// and is listed, while b's 90 passes. a's earlier 90 does not count, because only the
		// latest value is judged.
		mvc.perform(post("/monitor/queryOverSysMonitorNList").param("id.indicator", ind))
				.andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].ip").value("a" + u))
				.andExpect(jsonPath("$.data[0].valueThr").value("75")).andExpect(jsonPath("$.data[0].thresholdRef").value("80"));
		// a mapping whose indicator has no row: no operator
		mapping("c" + u, "g" + u, "5");
		record("c" + u, "g" + u, "2024-01-01 11:00:00", "5");
		// The query still answers success when the binding's indicator has no row to supply an
		// operator.
		mvc.perform(post("/monitor/queryOverSysMonitorNList").param("id.ip", "c" + u)).andExpect(jsonPath("$.status").value("success"));
	}

	@Test
	public void serversListReadSaveDelete() throws Exception {
		String ip = "m5" + u;
		server(ip, "host");
		// The list shows the port as the string 22 and blanks the stored password.
		mvc.perform(post("/monitor/querySysMonitorNServerList").param("ip", ip)).andExpect(jsonPath("$.data.elements[0].port").value("22"))
				.andExpect(jsonPath("$.data.elements[0].password").value(""));
		mvc.perform(post("/monitor/querySysMonitorNServer").param("ip", ip)).andExpect(jsonPath("$.data.accessType").value("1"))
				.andExpect(jsonPath("$.data.password").value(""));
		// editFlag 0 is a create, and an IP that already exists is refused with a message pointing
		// to edit.
		mvc.perform(post("/monitor/saveSysMonitorNServer").param("editFlag", "0").param("ip", ip))
				.andExpect(jsonPath("$.status").value("failure")).andExpect(jsonPath("$.msg").value("该信息已存在，您只能编辑该信息"));
		// On create the response carries the port as the number 2222.
		mvc.perform(post("/monitor/saveSysMonitorNServer").param("editFlag", "0").param("ip", "n" + ip).param("osType", "linux")
				.param("accessType", "0").param("useKind", "host").param("port", "2222").param("account", "root")
				.param("password", "pw").param("cycle", "1").param("path", "/b").param("remark", "x"))
				.andExpect(jsonPath("$.msg").value("保存成功")).andExpect(jsonPath("$.data.port").value(2222));
		assertEquals(1, count("select count(*) from sys_monitor_n_server where ip_ = ?", "n" + ip));
		// ipsStr takes a comma-separated list, and both servers are deleted.
		mvc.perform(post("/monitor/delSysMonitorNServer").param("ipsStr", ip + ",n" + ip)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, count("select count(*) from sys_monitor_n_server where ip_ in (?,?)", ip, "n" + ip));
	}

	@Test
	public void editedServerTakesEveryFieldButItsIp() throws Exception {
		String ip = "m6" + u;
		server(ip, "host");
		// The edit changes every field but the IP; the password goes out of the response but is
		// stored, as the count that follows checks.
		mvc.perform(post("/monitor/saveSysMonitorNServer").param("editFlag", "1").param("ip", ip).param("osType", "linux")
				.param("accessType", "0").param("useKind", "db").param("port", "2222").param("account", "root")
				.param("password", "pw").param("cycle", "1").param("path", "/b").param("remark", "x"))
				.andExpect(jsonPath("$.msg").value("更新成功")).andExpect(jsonPath("$.data.ip").value(ip))
				.andExpect(jsonPath("$.data.osType").value("linux")).andExpect(jsonPath("$.data.accessType").value(0))
				.andExpect(jsonPath("$.data.port").value(2222)).andExpect(jsonPath("$.data.remark").value("x"))
				.andExpect(jsonPath("$.data.password").doesNotExist());
		assertEquals(1, count("select count(*) from sys_monitor_n_server where ip_ = ? and password_ = ?", ip, "pw"));
	}

	@Test
	public void editedServerKeepsWhatTheEditLeavesOut() throws Exception {
		String ip = "m9" + u;
		server(ip, "host");
		// no access type, port or account; the password left blank as the details give it
		mvc.perform(post("/monitor/saveSysMonitorNServer").param("editFlag", "1").param("ip", ip).param("osType", "linux")
				.param("useKind", "db").param("password", "").param("remark", "x")).andExpect(jsonPath("$.msg").value("更新成功"));
		// The fields left out keep their stored values (access 1, port 22, account a), and a blank
		// password keeps p.
		assertEquals(1, count("select count(*) from sys_monitor_n_server where ip_ = ? and os_type = ? and use_kind = ? and remark_ = ?"
				+ " and access_type = ? and port_ = ? and account_ = ? and password_ = ?", ip, "linux", "db", "x", 1, 22, "a", "p"));
	}

	@Test
	public void targetsListReadSaveDelete() throws Exception {
		String ind = "i7" + u;
		indicator(ind, "net" + u, 1, ">", "80");
		// The list filters on the Chinese name and finds the indicator by its code.
		mvc.perform(post("/monitor/querySysMonitorTargetList").param("indicatorCn", "net" + u)).andExpect(jsonPath("$.data.elements[0].indicator").value(ind));
		mvc.perform(post("/monitor/querySysMonitorTarget").param("indicator", ind)).andExpect(jsonPath("$.data.cycle").value("CYCLE_=5,CYCLE_LEVEL=m"));
		mvc.perform(post("/monitor/saveSysMonitorTarget").param("editFlag", "0").param("indicator", ind).param("type", "0"))
				.andExpect(jsonPath("$.msg").value("该信息已存在，您只能编辑该信息"));
		// type 1 is an existence check: its operator and reference are forced
		mvc.perform(post("/monitor/saveSysMonitorTarget").param("editFlag", "0").param("indicator", "n" + ind).param("indicatorCn", "proc")
				.param("type", "1").param("thresholdType", "1").param("operator", ">").param("thresholdRef", "9"))
				.andExpect(jsonPath("$.msg").value("保存成功")).andExpect(jsonPath("$.data.operator").value("="))
				.andExpect(jsonPath("$.data.thresholdRef").value("EXISTENCE"));
		// indicators takes a comma-separated list, and both rows go.
		mvc.perform(post("/monitor/delSysMonitorTarget").param("indicators", ind + ",n" + ind)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, count("select count(*) from sys_monitor_n_indicator where indicator_ in (?,?)", ind, "n" + ind));
	}

	@Test
	public void authTokenSaveRefusedWhenNotSignedIn() throws Exception {
		// signOut clears the session, so the save is answered 401 and the count shows that no row
		// was written.
		signOut();
		mvc.perform(post("/monitor/saveSysMonitorTarget").param("editFlag", "0").param("indicator", "a" + u).param("type", "0"))
				.andExpect(status().isUnauthorized());
		assertEquals(0, count("select count(*) from sys_monitor_n_indicator where indicator_ = ?", "a" + u));
	}

	@Test
	public void targetCycleExpressionGivesCycleAndLevel() throws Exception {
		// The stored expression is split into cycle 5 and level m.
		mvc.perform(post("/monitor/saveSysMonitorTarget").param("editFlag", "0").param("indicator", "c" + u).param("indicatorCn", "c")
				.param("type", "0").param("thresholdType", "1").param("cycle", "CYCLE_=5,CYCLE_LEVEL=m"))
				.andExpect(jsonPath("$.data.cycle").value("5")).andExpect(jsonPath("$.data.cycleLevel").value("m"));
		// without a comma the expression is refused and nothing is saved
		mvc.perform(post("/monitor/saveSysMonitorTarget").param("editFlag", "0").param("indicator", "d" + u).param("indicatorCn", "d")
				.param("type", "0").param("thresholdType", "1").param("cycle", "5"))
				.andExpect(jsonPath("$.status").value("failure")).andExpect(jsonPath("$.msg").value("监控周期表达式有误，请检查后重新填写"));
		assertEquals(0, count("select count(*) from sys_monitor_n_indicator where indicator_ = ?", "d" + u));
	}

	@Test
	public void bindingsSaveReadDelete() throws Exception {
		String ip = "m8" + u, ind = "i8" + u;
		// editFlag 0 creates the binding, and the same IP and indicator a second time are refused.
		mvc.perform(post("/monitor/saveSysMonitor").param("ip", ip).param("indicator", ind).param("threshold", "80").param("sigarOpr", ">")
				.param("exceptionMail", "true").param("exceptionSms", "false").param("level", "1").param("editFlag", "0"))
				.andExpect(jsonPath("$.msg").value("保存成功"));
		mvc.perform(post("/monitor/saveSysMonitor").param("ip", ip).param("indicator", ind).param("threshold", "85").param("sigarOpr", ">")
				.param("exceptionMail", "true").param("exceptionSms", "false").param("level", "1").param("editFlag", "0"))
				.andExpect(jsonPath("$.status").value("failure")).andExpect(jsonPath("$.msg").value("该信息已存在，您只能编辑该信息"));
		// editFlag 1 updates threshold, level and the mail and SMS flags of the binding.
		mvc.perform(post("/monitor/saveSysMonitor").param("ip", ip).param("indicator", ind).param("threshold", "85").param("sigarOpr", ">")
				.param("exceptionMail", "false").param("exceptionSms", "true").param("level", "3").param("editFlag", "1"))
				.andExpect(jsonPath("$.msg").value("更新成功"));
		// The boolean flags are stored as "1" and "0": after the edit, mail false reads 0 and SMS
		// true reads 1.
		mvc.perform(post("/monitor/querySysMonitor").param("ip", ip).param("indicator", ind))
				.andExpect(jsonPath("$.data.threshold").value("85")).andExpect(jsonPath("$.data.level").value("3"))
				.andExpect(jsonPath("$.data.exceptionMail").value("0")).andExpect(jsonPath("$.data.exceptionSms").value("1"));
		// A binding is named as ip;#indicator in idsStr, and deleting it leaves no mapping row for
		// the IP.
		mvc.perform(post("/monitor/delSysMonitor").param("idsStr", ip + ";#" + ind)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(0, count("select count(*) from sys_monitor_n_mapping where ip_ = ?", ip));
	}
}
