/*
 * Checks the login audit. checkLoginLogs scans login log rows inside a time window and writes
 * audit rows for accounts or hosts that log in more often than the threshold, and for failures. A
 * flag in redis switches the audit off. Log rows come from LogTestBase's log helper, and the test
 * users share its user prefix.
 */
package com.ralmetia.core.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.log.SysLogAudit;
import com.ralmetia.core.web.log.LogTestBase;

public class SysLogsAuditServiceTest extends LogTestBase {

	/**
	 * A redis hash whose value field switches the login audit: "1" means on and "0" means off.
	 */
	private static final String FLAG = "commondatas:d_login_audit_falg:info";

	@Autowired
	private SysLogsAuditService auditService;
	@Autowired
	private StringRedisTemplate redis;

	/**
	 * Writes one login log row for each entry in minutesAgo, timed that many minutes before now,
	 * with the given level and host.
	 */
	private void logins(String username, String level, String host, int... minutesAgo) {
		for (int m : minutesAgo) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, -m);
			log("login", level, username, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()), host, "login");
		}
	}

	/** Inside a 10-minute window, more than 2 logins of an account or a host, or failures, give an audit row. */
	@Test
	public void checkLoginLogsAuditsAboveThresholdInsideWindow() throws Exception {
		String a = user + "a", b = user + "b", c = user + "c";
		// Account a logs in 3 times within 10 minutes, which is above the threshold of 2, so it is
		// audited.
		logins(a, "1", a, 3, 4, 5);
		// Account b logs in only twice, equal to the threshold, so it gets no audit row.
		logins(b, "1", b, 3, 4);
		// Account c has 3 logins, but the one from 15 minutes ago falls outside the window,
		// leaving 2.
		logins(c, "1", c, 3, 4, 15);
		logins(user + "d", "0", user + "d", 3, 4, 5);
		auditService.checkLoginLogs(10, 2);

		// Type "0" selects the account audit for a: one row, recording 3 logins against a
		// threshold of 2.
		Page page = auditService.qrySysLogAudit(a, "0", null, null, 0, 10);
		assertEquals(1, page.getTotal());
		SysLogAudit audit = (SysLogAudit) page.getElements().get(0);
		assertEquals("3", audit.getTimes());
		assertEquals("2", audit.getThreshold());
		assertTrue(audit.getMsg(), audit.getMsg().contains("10分钟内登录3次"));
		// Type "2" finds the host audit for a, since its host equals its name, within the same
		// time range.
		Page byHost = auditService.qrySysLogAudit(a, "2", audit.getStartTime(), audit.getEndTime(), 0, 10);
		assertEquals(1, byHost.getTotal());
		assertEquals(0, auditService.qrySysLogAudit(b, null, null, null, 0, 10).getTotal());
		assertEquals(0, auditService.qrySysLogAudit(c, null, null, null, 0, 10).getTotal());
		Page failures = auditService.qrySysLogAudit(null, "1", audit.getStartTime(), audit.getEndTime(), 0, 10);
		assertEquals("3", ((SysLogAudit) failures.getElements().get(0)).getTimes());

		// Both of a's audit ids go comma-joined into one delete call.
		auditService.delSysLogAudit(audit.getId() + "," + ((SysLogAudit) byHost.getElements().get(0)).getId());
		assertEquals(0, auditService.qrySysLogAudit(a, null, null, null, 0, 10).getTotal());
	}

	@Test
	public void checkLoginLogsWritesNothingWhenAuditIsOff() throws Exception {
		logins(user, "1", user, 3, 4, 5);
		// The flag is switched off before the check. The finally block sets it back to "1" even if
		// the call throws.
		redis.opsForHash().put(FLAG, "value", "0");
		try {
			auditService.checkLoginLogs(10, 2);
		} finally {
			redis.opsForHash().put(FLAG, "value", "1");
		}
		// No audit row was written for user while the audit was off, even though the user had 3
		// logins inside the window.
		assertEquals(0, auditService.qrySysLogAudit(user, null, null, null, 0, 10).getTotal());
	}
}
