/*
 * Stand-in for the platform's sign-in service, which this project does not hold.
 * It signs in any SYS_USER row by its user name (the platform checks the credentials
 * elsewhere) and hands the code a ShiroUser as the principal.
 */
package com.ralmetia.stubs;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.AllowAllCredentialsMatcher;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.entity.ShiroUser;

public class SysUserRealm extends AuthenticatingRealm {

	private JdbcTemplate jdbcTemplate;

	public SysUserRealm() {
		setCredentialsMatcher(new AllowAllCredentialsMatcher());
		setAuthenticationTokenClass(UsernamePasswordToken.class);
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		String username = ((UsernamePasswordToken) token).getUsername();
		List<Map<String, Object>> rows = jdbcTemplate.queryForList(
				"SELECT ID_, USERNAME, FULLNAME FROM SYS_USER WHERE USERNAME = ?", username);
		if (rows.isEmpty()) {
			throw new UnknownAccountException(username);
		}
		Map<String, Object> row = rows.get(0);
		ShiroUser user = new ShiroUser((String) row.get("ID_"), (String) row.get("USERNAME"), (String) row.get("FULLNAME"));
		return new SimpleAuthenticationInfo(user, token.getCredentials(), getName());
	}
}
