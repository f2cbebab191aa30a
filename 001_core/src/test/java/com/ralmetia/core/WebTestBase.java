/*
 * Base class for web tests. It loads the root and MVC Spring contexts and builds a MockMvc over
 * them before each test. It also binds a signed-in Shiro subject for admin to the test thread and
 * unbinds it after each test. Subclasses get mvc and wac ready and run as admin.
 */
package com.ralmetia.core;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The real Spring XML (root and MVC contexts) with MockMvc, signed in through the realm.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;
	@Autowired
	private SecurityManager securityManager;
	@Autowired
	private AuthenticatingRealm realm;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		signIn("admin");
	}

	/** Signs in a SYS_USER row through the sign-in realm. */
	protected void signIn(String username) {
		// Asks the realm for the account's authentication info with an empty password. Only the
		// returned principals are used to build the subject.
		AuthenticationInfo info = realm.getAuthenticationInfo(new UsernamePasswordToken(username, ""));
		// The subject is marked authenticated and created without a session, so tests act as that
		// user without going through the login flow.
		Subject subject = new Subject.Builder(securityManager).principals(info.getPrincipals())
				.authenticated(true).sessionCreationEnabled(false).buildSubject();
		// Binding to ThreadContext lets Shiro code on this thread see the user. signOut unbinds
		// it, so later tests on the same thread do not inherit it.
		ThreadContext.bind(subject);
	}

	@After
	public void signOut() {
		ThreadContext.unbindSubject();
	}
}
