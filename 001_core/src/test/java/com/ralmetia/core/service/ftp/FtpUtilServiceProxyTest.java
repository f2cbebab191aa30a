/*
 * Runs the FTP proxy against an Apache FtpServer that is started once on loopback with a temporary
 * home directory. The tests check both the transfers and the rows written to FTP_PROCESS_LOG.
 * Before each test a fresh server record is inserted, so log rows can be found by its id. The
 * tests cover an upload, download and delete round trip, a log search through the controller,
 * failures from a missing file or a wrong password, and an async upload that calls back on another
 * thread as the signed-in user.
 */
package com.ralmetia.core.service.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.WebTestBase;
import com.ralmetia.core.entity.ftp.FtpProcessLog;
import com.ralmetia.core.entity.ftp.FtpServerInfo;

/**
 * The proxy from the program's context against Apache FtpServer on loopback, and the log search.
 */
public class FtpUtilServiceProxyTest extends WebTestBase {

	private static FtpServer server;
	private static int port;
	private static File home;

	@Autowired
	private FtpUtilServiceProxy proxy;
	@Autowired
	private DataSource dataSource;
	private JdbcTemplate jdbc;
	private FtpServerInfo info;

	@BeforeClass
	public static void startServer() throws Exception {
		home = Files.createTempDirectory("ftp-home").toFile();
		new File(home, "in").mkdir();
		// Opening a socket on port 0 lets the OS pick a free port. The socket is closed at once so
		// the FTP listener can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ftpuser");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// WritePermission lets ftpuser store and delete files in its home; without it, uploads and
		// deletes would be refused.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		// Saving the user in the properties-based manager makes ftpuser with password secret valid
		// for logins.
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void registerServer() {
		jdbc = new JdbcTemplate(dataSource);
		info = new FtpServerInfo();
		info.setId(new RandomGUID().getUUID32());
		info.setName("srv-" + info.getId());
		info.setProtocol("ftp");
		info.setIp("127.0.0.1");
		info.setPort(port);
		info.setUsername("ftpuser");
		info.setPassword("secret");
		info.setFilePath("/in");
		// The insert names no columns, so it depends on FTP_SERVER_INFO having exactly these nine
		// columns in this order. desc stays null.
		jdbc.update("INSERT INTO FTP_SERVER_INFO VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)", info.getId(), info.getName(), info.getProtocol(),
				info.getIp(), info.getPort(), info.getUsername(), info.getPassword(), info.getFilePath(), info.getDesc());
	}

	private static byte[] randomBytes() {
		// Random content means a byte-for-byte match proves that the transfer copied every byte
		// exactly.
		byte[] b = new byte[70000];
		new Random().nextBytes(b);
		return b;
	}

	private Map<String, Object> logRow(FtpProcessLog log) {
		// Reading the row inside a callback works only if the proxy has already saved the log row
		// before it calls back.
		return jdbc.queryForMap("SELECT * FROM FTP_PROCESS_LOG WHERE ID_ = ?", log.getId());
	}

	@Test
	public void uploadDownloadDeleteRoundTripIsLogged() throws Exception {
		byte[] bytes = randomBytes();
		String name = new RandomGUID().getUUID32() + ".bin";
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// The callback stores the log row as it exists at callback time, for each operation that
		// takes this callback type.
		FtpProcessCallback cb = (ok, e, log) -> rows.add(logRow(log));

		// Uploads under the random stored name while logging "原名.bin" as the file name. The file
		// must land in the configured /in directory.
		assertTrue(proxy.upload(info, new ByteArrayInputStream(bytes), "原名.bin", name, "10.0.0.9", false, cb));
		assertArrayEquals(bytes, Files.readAllBytes(new File(home, "in/" + name).toPath()));

		final byte[][] streamed = new byte[1][];
		// The streaming download hands an open stream to the callback, which must close it;
		// try-with-resources does that here.
		proxy.download(info, name, "10.0.0.9", (ok, is, e) -> {
			try (InputStream in = is) {
				streamed[0] = IOUtils.toByteArray(in);
			} catch (Exception x) {
				throw new IllegalStateException(x);
			}
		});
		assertArrayEquals(bytes, streamed[0]);

		File saved = new File(home, "saved-" + name);
		// This overload writes the download to a local file and also writes a log row, as the
		// count of four rows below shows.
		proxy.download(info, name, saved, "10.0.0.9", false, cb);
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

		assertTrue(proxy.delete(info, name, "10.0.0.9", false, cb));
		assertFalse(new File(home, "in/" + name).exists());

		// SERVER_NAME holds the server id here. Ordering by TYPE_ puts the upload (1) first, then
		// the two downloads (2), then the delete (3).
		List<Map<String, Object>> all = jdbc.queryForList(
				"SELECT TYPE_, STATUS_, OPERATOR_, FILE_NAME FROM FTP_PROCESS_LOG WHERE SERVER_NAME = ? ORDER BY TYPE_", info.getId());
		assertEquals(4, all.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(new int[] { 1, 2, 2, 3 }[i], all.get(i).get("TYPE_"));
			assertEquals(1, all.get(i).get("STATUS_"));
			// OPERATOR_ is the admin account that WebTestBase signs in.
			assertEquals("admin", all.get(i).get("OPERATOR_"));
		}
		assertEquals("原名.bin", all.get(0).get("FILE_NAME"));
		// each callback found its log row already saved
		assertEquals(3, rows.size());
	}

	@Test
	public void processLogSearchFiltersByServerFileStatus() throws Exception {
		String name = new RandomGUID().getUUID32() + ".txt";
		// Null callbacks are accepted. One successful upload and one failed delete leave two log
		// rows for this server.
		proxy.upload(info, new ByteArrayInputStream(randomBytes()), name, name, "10.0.0.9", false, null);
		proxy.delete(info, "missing-" + name, "10.0.0.9", false, null);

		// Filtering by server name and status 1 leaves only the upload. The response reports
		// serverName as the server's name.
		mvc.perform(post("/FtpProcessLogController/qryFtpProcessLog").param("start", "0").param("limit", "10")
				.param("serverName", info.getName()).param("status", "1"))
				.andExpect(jsonPath("$.status").value("success")).andExpect(jsonPath("$.data.total").value(1))
				.andExpect(jsonPath("$.data.elements[0].serverName").value(info.getName()))
				.andExpect(jsonPath("$.data.elements[0].fileName").value(name))
				.andExpect(jsonPath("$.data.elements[0].type").value(1));
		// Without a server filter, the file name alone finds the failed delete, with status 0 and
		// type 3.
		mvc.perform(post("/FtpProcessLogController/qryFtpProcessLog").param("start", "0").param("limit", "10")
				.param("fileName", "missing-" + name))
				.andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.elements[0].status").value(0))
				.andExpect(jsonPath("$.data.elements[0].type").value(3));
	}

	@Test
	public void missingFileDownloadLogsFailureAndCallsBack() throws Exception {
		final Object[] got = new Object[3];
		// For a missing file the callback still runs, with ok false, no stream and the exception.
		proxy.download(info, "nothing-here.bin", "10.0.0.9", (ok, is, e) -> {
			got[0] = ok;
			got[1] = is;
			got[2] = e;
		});
		assertEquals(false, got[0]);
		assertNull(got[1]);
		assertNotNull(got[2]);
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM FTP_PROCESS_LOG WHERE SERVER_NAME = ?", info.getId());
		assertEquals(0, row.get("STATUS_"));
		assertEquals(2, row.get("TYPE_"));
		// The log message keeps the server's 550 reply, which is the FTP code for an unavailable
		// file.
		assertTrue(((String) row.get("MESSAGE_")).contains("550"));
	}

	@Test
	public void refusedLoginFailsAndLogs() throws Exception {
		// Only the in-memory info gets the wrong password; the row in the table still holds
		// "secret".
		info.setPassword("wrong");
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		final List<Exception> errors = new ArrayList<Exception>();
		assertFalse(proxy.upload(info, new ByteArrayInputStream(randomBytes()), "x.bin", "x.bin", "10.0.0.9", false, (ok, e, log) -> {
			errors.add(e);
			rows.add(logRow(log));
		}));
		assertNotNull(errors.get(0));
		assertEquals(0, rows.get(0).get("STATUS_"));
		// The 530 reply means the login was refused, and the file must not appear in /in.
		assertTrue(((String) rows.get(0).get("MESSAGE_")).contains("530"));
		assertFalse(new File(home, "in/x.bin").exists());
	}

	@Test
	public void asyncUploadCallsBackLaterAsTheSignedInUser() throws Exception {
		final CountDownLatch returned = new CountDownLatch(1), done = new CountDownLatch(1);
		byte[] bytes = randomBytes();
		// the upload waits until the call has returned
		InputStream is = new ByteArrayInputStream(bytes) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				try {
					returned.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return super.read(b, off, len);
			}
		};
		final Object[] got = new Object[3];
		String name = new RandomGUID().getUUID32() + ".bin";
		// With async set to true, the transfer runs on another thread and upload returns without
		// waiting for it.
		proxy.upload(info, is, name, name, "10.0.0.9", true, (ok, e, log) -> {
			got[0] = ok;
			got[1] = Thread.currentThread();
			got[2] = logRow(log).get("OPERATOR_");
			done.countDown();
		});
		// The count is still 1 here, so the callback has not fired yet: the call returned before
		// the transfer ended.
		assertEquals(1, done.getCount());
		returned.countDown();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(true, got[0]);
		// The callback ran on a different thread, yet its log row names admin, so the signed-in
		// user is carried over to the worker thread.
		assertNotSame(Thread.currentThread(), got[1]);
		assertEquals("admin", got[2]);
		assertArrayEquals(bytes, Files.readAllBytes(new File(home, "in/" + name).toPath()));
	}
}
