/*
 * Drives the notification web endpoints through MockMvc against the real database, Redis and a
 * local SFTP server. The tests cover search labels, recipients, editing, publishing, attachments,
 * inboxes, polling, read marks and the unauthenticated banner. Users, departments and roles are
 * inserted straight into tables with JdbcTemplate. Notices are created, published and removed only
 * through the controller, so the Redis keys the assertions read are written by the code under
 * test. setUp starts one SFTP server for the class and points the stored port at it, so every
 * attachment call reaches that server.
 */
package com.ralmetia.core.web.notification;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import com.jayway.jsonpath.JsonPath;
import com.ralmetia.core.WebTestBase;
import com.ralmetia.core.service.baseinfo.SysCommonService;
import com.ralmetia.core.service.security.DepartmentService;

public class NotificationControllerTest extends WebTestBase {

	/**
	 * Effect times in the datetime-local form the save endpoint takes: PAST has begun, FUTURE has
	 * not, and END lies after FUTURE, so a notice starting at FUTURE still has a valid window.
	 */
	private static final String PAST = "2020-01-01T00:00";
	private static final String FUTURE = "2098-01-01T00:00";
	private static final String END = "2099-01-01T00:00";
	private static final String BASE = "/sysmng/notification/";

	/**
	 * Static because JUnit 4 makes a new test instance per method; the server and its folder must
	 * outlive each instance.
	 */
	private static Path sftpRoot;
	private static SshServer sftp;

	@Autowired
	private DataSource dataSource;
	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private SysCommonService sysCommonService;
	@Autowired
	private DepartmentService departmentService;
	@Autowired
	private SecurityManager securityManager;

	/**
	 * Rebuilt in every setUp from the injected DataSource.
	 */
	private JdbcTemplate jdbc;

	/** The dictionary row notificationSftpProperties points at the SFTP server of this class. */
	@Before
	public void setUp() throws Exception {
		jdbc = new JdbcTemplate(dataSource);
		// Only the first test of the class starts the server; later tests reuse it through the
		// static fields.
		if (sftp == null) {
			sftpRoot = Files.createTempDirectory("sftp");
			// The server's root is sftpRoot, so tmp/notification under it is the folder the
			// controller writes attachments to, as stored() assumes.
			Files.createDirectories(sftpRoot.resolve("tmp/notification"));
			sftp = SftpTestServer.start(sftpRoot);
		}
		// SftpTestServer binds port 0, so the operating system picks the port and it is read back
		// here.
		String port = String.valueOf(sftp.getPort());
		// The row is rewritten and the in-memory dictionary reloaded only when the value differs,
		// which in practice is once per newly started server.
		if (!port.equals(sysCommonService.getCommonFieldValue("notificationSftpProperties", "name", "port", "value"))) {
			jdbc.update("UPDATE SYS_COMMONDATAS SET VALUE_ = ? WHERE PARENT_ID = 'd_notificationSftpProperties' AND NAME_ = 'port'", port);
			sysCommonService.loadMemoryData();
		}
	}

	@AfterClass
	public static void stopSftp() throws Exception {
		// The null check lets this run even if no test started a server; clearing the field lets a
		// later setUp in the same JVM start a fresh one.
		if (sftp != null) {
			sftp.stop();
			sftp = null;
		}
	}

	// ---------------------------------------------------------------- fixtures

	private static String uid() {
		// A random UUID without its dashes: 32 lowercase hex characters, so fixture rows never
		// collide with existing keys.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Creates a user whose username is "u" plus its id, which is the name tests pass to signIn; a
	 * null deptId or roleId skips that link.
	 */
	private String user(String deptId, String roleId) {
		String id = uid();
		jdbc.update("INSERT INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) VALUES (?,?,?,?)", id, "u" + id, "用户" + id, "2");
		if (deptId != null) {
			jdbc.update("INSERT INTO SYS_USERDEPARTMENT (USER_ID, DEPT_ID) VALUES (?,?)", id, deptId);
		}
		if (roleId != null) {
			jdbc.update("INSERT INTO SYS_USERROLE (USER_ID, ROLE_ID) VALUES (?,?)", id, roleId);
		}
		return id;
	}

	/**
	 * A null parentId makes a top-level department.
	 */
	private String dept(String parentId) {
		String id = uid();
		jdbc.update("INSERT INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, DESC_, ORDER_, PARENT_ID) VALUES (?,?,?,?,?,?)", id, "d" + id, "部门" + id, "", 1, parentId);
		return id;
	}

	private String role() {
		String id = uid();
		jdbc.update("INSERT INTO SYS_ROLE (ID_, NAME_, NAME_CN, DESCRIPTION_) VALUES (?,?,?,?)", id, "r" + id, "角色" + id, "说明");
		return id;
	}

	/**
	 * Posts the full edit form and fails the test unless the status is success. An empty id
	 * creates a notice and its new id is read from $.data.id; any other id edits that notice and
	 * is returned unchanged. refIds is a comma list whose meaning follows relType (U users, D
	 * departments, R roles).
	 */
	private String save(String id, String title, String type, String relType, String refIds, String start, String end, String fileUUID)
			throws Exception {
		String body = mvc.perform(post(BASE + "saveNotification").param("id", id).param("title", title).param("type", type)
				.param("relType", relType).param("effectStartTime", start).param("effectEndTime", end).param("content", "内容")
				.param("refIdsStr", refIds).param("file", "").param("fileUUID", fileUUID).param("level", "1").param("status", "1"))
				.andExpect(jsonPath("$.status").value("success")).andReturn().getResponse().getContentAsString();
		return id.isEmpty() ? JsonPath.<String> read(body, "$.data.id") : id;
	}

	/**
	 * A new notice with a random title and no attachment.
	 */
	private String notice(String type, String relType, String refIds, String start, String end) throws Exception {
		return save("", "t" + uid(), type, relType, refIds, start, end, "");
	}

	private void status(String id, String status) throws Exception {
		mvc.perform(post(BASE + "changeStatus").param("idsStr", id).param("status", status))
				.andExpect(jsonPath("$.status").value("success"));
	}

	/**
	 * Creates a type 01 notice ending at END and moves it to status 1, the status the tests use as
	 * published, which loads it into Redis.
	 */
	private String published(String relType, String refIds, String start) throws Exception {
		String id = notice("01", relType, refIds, start, END);
		status(id, "1");
		return id;
	}

	/**
	 * Ids of the signed-in user's inbox for a readFlag; the tests use all, unRead, read and
	 * delete.
	 */
	private List<String> inbox(String readFlag) throws Exception {
		return JsonPath.read(mvc.perform(post(BASE + "queryUserNotificationsFromORACLE").param("readFlag", readFlag))
				.andReturn().getResponse().getContentAsString(), "$.data[*].id");
	}

	/**
	 * Ids returned by the polling endpoint for the signed-in user.
	 */
	private List<String> poll() throws Exception {
		return JsonPath.read(mvc.perform(post(BASE + "initRelationAndGetUserNocInfo")).andReturn().getResponse()
				.getContentAsString(), "$.data[*].id");
	}

	/**
	 * Builds a multipart/form-data body by hand with one part named uploadfile. The random
	 * boundary keeps the delimiter from appearing in the content. The response must echo the
	 * original name in msg; the returned data is the name the file was stored under.
	 */
	private String upload(String name, byte[] bytes) throws Exception {
		String boundary = "b" + uid();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadfile\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(bytes);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		String json = mvc.perform(post(BASE + "attachmentOperate").contentType("multipart/form-data; boundary=" + boundary)
				.content(body.toByteArray())).andExpect(jsonPath("$.status").value("success"))
				.andExpect(jsonPath("$.msg").value(name)).andReturn().getResponse().getContentAsString();
		return JsonPath.read(json, "$.data");
	}

	/**
	 * Where an uploaded attachment ends up on the SFTP side, given the folder created in setUp.
	 */
	private Path stored(String name) {
		return sftpRoot.resolve("tmp/notification").resolve(name);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void n1SearchLabelsTypeAndStatus() throws Exception {
		// The apostrophe checks that the keyword search takes a quote in the title and still finds
		// exactly this one notice.
		String title = "n1 O'Brien " + uid();
		save("", title, "02", "U", "admin", PAST, END, "");
		// The listing returns display labels, not codes: type 02 and the unpublished status come
		// back as text, and stopFlag is a boolean.
		mvc.perform(post(BASE + "query").param("start", "0").param("limit", "10").param("allFlag", "false")
				.param("keyWords", title).param("type", "02").param("startTime", "2000-01-01T00:00").param("endTime", "2999-01-01T00:00"))
				.andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.elements[0].title").value(title))
				.andExpect(jsonPath("$.data.elements[0].type").value("预警"))
				.andExpect(jsonPath("$.data.elements[0].status").value("未发布"))
				.andExpect(jsonPath("$.data.elements[0].stopFlag").value(false));
		// queryConfigs returns the label maps keyed by name.
		mvc.perform(post(BASE + "queryConfigs")).andExpect(jsonPath("$.type.globalMsg").value("全局消息"))
				.andExpect(jsonPath("$.status.stopped").value("已停止"));
		// A query with only paging parameters is answered with failure rather than an error page.
		mvc.perform(post(BASE + "query").param("start", "0").param("limit", "10"))
				.andExpect(jsonPath("$.status").value("failure"));
	}

	@Test
	public void n2ViewRecipientsByUserDepartmentAndRole() throws Exception {
		// A user recipient's refStr is built from the user's full name, and the type code is shown
		// as its label.
		String u = notice("01", "U", "admin", PAST, END);
		mvc.perform(post(BASE + "queryNotificationWithRefInfo").param("id", u))
				.andExpect(jsonPath("$.data.refStr").value("系统管理员")).andExpect(jsonPath("$.data.type").value("通知"));
		// Asked for type X, the endpoint still lists the admin user of this user-addressed notice.
		mvc.perform(post(BASE + "queryNotificationRefInfoByType").param("id", u).param("type", "X"))
				.andExpect(jsonPath("$.data[0].id").value("admin")).andExpect(jsonPath("$.data[0].fullName").value("系统管理员"));
		String d = notice("01", "D", "dept-sh", PAST, END);
		mvc.perform(post(BASE + "queryNotificationRefInfo").param("id", d))
				.andExpect(jsonPath("$.data[0].name").value("上海营业部")).andExpect(jsonPath("$.data[0].type").value("D"));
		mvc.perform(post(BASE + "queryNotificationRefInfoByType").param("id", d).param("type", "D"))
				.andExpect(content().string(containsString("dept-sh")));
		String r = notice("01", "R", "role-user", PAST, END);
		mvc.perform(post(BASE + "queryNotificationRefInfoByType").param("id", r).param("type", "R"))
				.andExpect(jsonPath("$.data[?(@.id == 'role-user')].nameCn").value(hasItem("普通用户")));
		// With its relation rows gone, the notice still loads and refStr is an empty string.
		jdbc.update("DELETE FROM SYS_NOTIFICATION_REL WHERE NOTIFICATION_ID = ?", u);
		mvc.perform(post(BASE + "queryNotificationWithRefInfo").param("id", u)).andExpect(jsonPath("$.data.refStr").value(""));
	}

	@Test
	public void n3EditChangesFieldsAndRecipients() throws Exception {
		String id = notice("01", "U", "admin", PAST, END);
		// Editing to relType D with two departments replaces the admin relation: both counts below
		// are 2, so no U row is left.
		save(id, "edited", "03", "D", "dept-hq,dept-east", PAST, END, "");
		assertEquals("edited", jdbc.queryForObject("SELECT TITLE_ FROM SYS_NOTIFICATION WHERE ID_ = ?", String.class, id));
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM SYS_NOTIFICATION_REL WHERE NOTIFICATION_ID = ? AND REL_TYPE = 'D'", Integer.class, id));
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM SYS_NOTIFICATION_REL WHERE NOTIFICATION_ID = ?", Integer.class, id));
	}

	@Test
	public void n4PublishLoadsRedisAndAnyOtherStatusTakesItOut() throws Exception {
		String id = notice("01", "R", "role-user", PAST, END);
		status(id, "1");
		// Published notices are cached under notification:info:<id>; the stored end time uses a
		// space where the form value has a T.
		String key = "notification:info:" + id;
		assertThat(redis.opsForValue().get(key), containsString("\"effectEndTime\":\"2099-01-01 00:00\""));
		// The key is given a positive time to live, not left without an expiry.
		assertTrue(redis.getExpire(key) > 0);
		// Each role recipient gets a Redis set notification:rel:<roleId> holding the notice id.
		assertTrue(redis.opsForSet().isMember("notification:rel:role-user", id));
		// Any status other than 1, here 9, drops the info key while the database keeps the new
		// status.
		status(id, "9");
		assertFalse(redis.hasKey(key));
		assertEquals("9", jdbc.queryForObject("SELECT STATUS_ FROM SYS_NOTIFICATION WHERE ID_ = ?", String.class, id));
	}

	@Test
	public void n5AttachmentUploadDownloadDelete() throws Exception {
		byte[] bytes = ("附件" + uid()).getBytes(StandardCharsets.UTF_8);
		// The name has two dots; the stored name keeps only the last extension on a 32-hex-digit
		// base, as the pattern below checks.
		String name = upload("报告.v2.pdf", bytes);
		assertTrue(name.matches("[0-9a-f]{32}\\.pdf"));
		assertArrayEquals(bytes, Files.readAllBytes(stored(name)));
		// The download is located by the stored name; mngFileName is only the name offered to the
		// browser.
		byte[] down = mvc.perform(get(BASE + "attachmentDownload").param("mngFileName", "a.pdf").param("mngFileRealName", name))
				.andReturn().getResponse().getContentAsByteArray();
		assertArrayEquals(bytes, down);
		// A file one level above the attachment folder, used to check that a delete name
		// containing ../ does not reach it.
		Files.write(sftpRoot.resolve("tmp/keep"), bytes);
		// The delete list mixes that relative name with a real one; the call still succeeds, the
		// real attachment is gone and the outside file remains.
		mvc.perform(post(BASE + "attachmentOperate").param("type", "delete").param("realFileNamesStr", "../keep," + name))
				.andExpect(jsonPath("$.status").value("success"));
		assertFalse(Files.exists(stored(name)));
		assertTrue(Files.exists(sftpRoot.resolve("tmp/keep")));
	}

	@Test
	public void n6RemoveDeletesRowsRedisAndAttachments() throws Exception {
		String name = upload("a.txt", "x".getBytes(StandardCharsets.UTF_8));
		// fileUUID ties the uploaded attachment to the notice, so removing the notice also deletes
		// the file on the SFTP server.
		String id = save("", "n6" + uid(), "01", "U", "admin", PAST, END, name);
		status(id, "1");
		mvc.perform(post(BASE + "removeNotifications").param("idsStr", id)).andExpect(jsonPath("$.status").value("success"));
		// only commas remove nothing and store no result: the answer carries none of the request before
		mvc.perform(post(BASE + "removeNotifications").param("idsStr", ",,")).andExpect(content().string("{}"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM SYS_NOTIFICATION WHERE ID_ = ?", Integer.class, id));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM SYS_NOTIFICATION_REL WHERE NOTIFICATION_ID = ?", Integer.class, id));
		assertFalse(redis.hasKey("notification:info:" + id));
		assertFalse(Files.exists(stored(name)));
	}

	@Test
	public void n7InboxOfASignedInUser() throws Exception {
		String me = user(null, null);
		String id = published("U", me, PAST);
		signIn("u" + me);
		mvc.perform(post(BASE + "queryUserNotificationsFromORACLE").param("readFlag", "all"))
				.andExpect(jsonPath("$.data[0].id").value(id)).andExpect(jsonPath("$.data[0].type").value("通知"))
				.andExpect(jsonPath("$.data[0].read").value("0"))
				.andExpect(jsonPath("$.data[0].groupTime").value(jdbc.queryForObject(
						"SELECT SUBSTR(PUBLISH_TIME, 1, 10) FROM SYS_NOTIFICATION WHERE ID_ = ?", String.class, id)));
		// An unknown readFlag fails with a message starting with the expected prefix.
		mvc.perform(post(BASE + "queryUserNotificationsFromORACLE").param("readFlag", "foo"))
				.andExpect(jsonPath("$.status").value("failure")).andExpect(jsonPath("$.msg").value(startsWith("查询失败")));
		// The failure is also logged with level 0 under the signed-in username, and the message
		// carries the bad parameter.
		assertEquals("0", jdbc.queryForObject("SELECT LOG_LEVEL FROM SYS_LOGS WHERE USERNAME_ = ? AND MESSAGE_ LIKE ?", String.class, "u" + me, "%readFlag=foo%"));
	}

	@Test
	public void n7InboxOfAUserWhoseIdHasAnApostrophe() throws Exception {
		// An id containing an apostrophe: "o'" plus 30 hex characters keeps it at 32 characters,
		// the same length as uid().
		String me = "o'" + uid().substring(2);
		jdbc.update("INSERT INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) VALUES (?,?,?,?)", me, "u" + me, "O'Brien", "2");
		String id = published("U", me, PAST);
		signIn("u" + me);
		// The inbox query must match this id exactly and list only this notice.
		assertEquals(java.util.Arrays.asList(id), inbox("all"));
	}

	@Test
	public void n8PollShowsUnreadDueNotices() throws Exception {
		String me = user(null, null);
		String id = published("U", me, PAST);
		signIn("u" + me);
		// sendTime is relative text about how long ago the notice was published, not a timestamp.
		mvc.perform(post(BASE + "initRelationAndGetUserNocInfo")).andExpect(jsonPath("$.data[0].id").value(id))
				.andExpect(jsonPath("$.data[0].typeName").value("通知")).andExpect(jsonPath("$.data[0].sendTime").value(containsString("天前")));
	}

	@Test
	public void n9To11ReadMarksRecycleBinAndReaders() throws Exception {
		String me = user(null, null);
		String id = published("U", me, PAST);
		signIn("u" + me);
		// Marking as read answers true, adds the id to the Redis set notification:read:<userId>
		// and stores the given view time in the log table.
		mvc.perform(post("/sysmng/notificationLog/saveNocLog").param("ids", id).param("viewTime", "2024-01-01 10:00:00"))
				.andExpect(jsonPath("$.data").value(true));
		assertTrue(redis.opsForSet().isMember("notification:read:" + me, id));
		assertEquals("2024-01-01 10:00:00", jdbc.queryForObject("SELECT VIEW_TIME FROM SYS_NOTIFICATION_LOG WHERE NOTIFICATION_ID = ? AND VIEW_USERID = ?", String.class, id, me));
		// The reader list joins the log with the user row; ip is the loopback address MockMvc
		// requests carry by default.
		mvc.perform(post("/sysmng/notificationLog/queryLogs").param("id", id)).andExpect(jsonPath("$.data[0].username").value("u" + me))
				.andExpect(jsonPath("$.data[0].fullName").value("用户" + me)).andExpect(jsonPath("$.data[0].time").value("2024-01-01 10:00:00"))
				.andExpect(jsonPath("$.data[0].ip").value("127.0.0.1"));
		// Removing from the user's inbox records a per-user row in SYS_USERNOTIFICATION_DELETED
		// instead of deleting the notice.
		mvc.perform(post(BASE + "userRemoveNotification").param("idsStr", id)).andExpect(jsonPath("$.status").value("success"));
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM SYS_USERNOTIFICATION_DELETED WHERE USER_ID = ? AND NOTIFICATION_ID = ?", Integer.class, me, id));
	}

	@Test
	public void n12GlobalBannerWithoutSigningIn() throws Exception {
		String current = notice("04", "U", "admin", PAST, END);
		String ended = notice("04", "U", "admin", PAST, "2021-01-01T00:00");
		// changeStatus takes a comma list, so both notices are published in one call.
		status(current + "," + ended, "1");
		// A Subject built from the security manager alone has no principal, so the request runs
		// with no one signed in.
		ThreadContext.bind(new Subject.Builder(securityManager).buildSubject());
		// Only global notices still inside their window are listed: the one whose end has passed
		// is left out.
		mvc.perform(post("/unauth/notification/queryGlobalNotify")).andExpect(jsonPath("$.status").value("success"))
				.andExpect(jsonPath("$.data[*].id").value(hasItem(current)))
				.andExpect(jsonPath("$.data[*].id").value(not(hasItem(ended))));
	}

	// ---------------------------------------------------------------- rules

	/** Through a department, a department below it, and a role; never upwards. */
	@Test
	public void noticeReachesUsersThroughDepartmentChildDepartmentAndRole() throws Exception {
		String parent = dept(null);
		String child = dept(parent);
		String role = role();
		// New departments only take part in recipient lookup after the department tree is reloaded
		// into Redis.
		departmentService.loadDeptRelationshipToRedis();
		String inParent = user(parent, null);
		String inChild = user(child, null);
		String withRole = user(null, role);
		String toParent = published("D", parent, PAST);
		String toChild = published("D", child, PAST);
		String toRole = published("R", role, PAST);

		signIn("u" + inParent);
		// The parent department's member gets both the parent's notice and the child department's,
		// but not the role's.
		assertTrue(inbox("all").containsAll(java.util.Arrays.asList(toParent, toChild)));
		assertFalse(inbox("all").contains(toRole));
		assertTrue(poll().containsAll(java.util.Arrays.asList(toParent, toChild)));
		signIn("u" + inChild);
		// The child department's member gets the child's notice but not the parent's.
		assertTrue(inbox("all").contains(toChild));
		assertFalse(inbox("all").contains(toParent));
		signIn("u" + withRole);
		// A user linked only by role sees exactly the role notice, both in the inbox and in the
		// poll.
		assertEquals(java.util.Arrays.asList(toRole), inbox("all"));
		assertEquals(java.util.Arrays.asList(toRole), poll());
	}

	/** A notice not yet begun is in no inbox and no poll; one that has ended is not polled. */
	@Test
	public void effectWindow() throws Exception {
		String me = user(null, null);
		String later = published("U", me, FUTURE);
		String ended = notice("01", "U", me, PAST, "2021-01-01T00:00");
		status(ended, "1");
		// Publishing a notice whose end has already passed writes no info key to Redis.
		assertFalse(redis.hasKey("notification:info:" + ended));
		signIn("u" + me);
		assertFalse(inbox("all").contains(later));
		// Neither the future notice nor the ended one is polled, so the poll is empty.
		assertTrue(poll().isEmpty());
	}

	/** Read notices leave unRead and the poll; deleted ones leave all, unRead and read. */
	@Test
	public void readAndDeletedNoticesLeaveTheInbox() throws Exception {
		String me = user(null, null);
		String read = published("U", me, PAST);
		String deleted = published("U", me, PAST);
		String kept = published("U", me, PAST);
		signIn("u" + me);
		// The deleted notice is listed only under readFlag delete.
		mvc.perform(post(BASE + "userRemoveNotification").param("idsStr", deleted));
		assertEquals(java.util.Arrays.asList(deleted), inbox("delete"));
		assertFalse(inbox("all").contains(deleted));
		assertFalse(inbox("unRead").contains(deleted));
		mvc.perform(post("/sysmng/notificationLog/saveNocLog").param("ids", read).param("viewTime", "2024-01-01 10:00:00"));
		// After one notice is marked read, unRead holds only the untouched one and read holds only
		// the read one.
		assertEquals(java.util.Arrays.asList(kept), inbox("unRead"));
		assertEquals(java.util.Arrays.asList(read), inbox("read"));
		assertFalse(poll().contains(read));
	}
}
