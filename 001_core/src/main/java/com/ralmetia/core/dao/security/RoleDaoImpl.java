/*
 * Native role queries: names for a list of ids, and the roles a user may see; each row is an
 * Object array in the selected column order.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.security.Role;
import com.ralmetia.core.entity.security.User;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RoleDaoImpl extends DaoSupport<Role> implements RoleDao {

	@Override
	public List queryRoleInfo(List<String> ids) {
		// The shared placeholders helper turns an empty id list into IN (null), which returns no
		// rows.
		String sql = "SELECT R.ID_, R.NAME_CN FROM SYS_ROLE R WHERE R.ID_ IN (" + DepartmentDaoImpl.placeholders(ids.size()) + ")";
		return getQuery(sql, true, ids.toArray()).getResultList();
	}

	/**
	 * 级别为 "1" 的用户得到全部角色, 其他用户只得到自己的角色 (按 user 的 id). 两个布尔参数不影响结果.
	 */
	@Override
	public List querySimpleRoleInfoByUserId(User user, boolean b1, boolean b2) {
		if ("1".equals(user.getUserLevel())) {
			return getQuery("SELECT R.ID_, R.NAME_CN, R.DESCRIPTION_ FROM SYS_ROLE R ORDER BY R.ID_", true).getResultList();
		}
		// Every other level, including a null one, takes this join, so such a user sees only roles
		// linked to their own id in SYS_USERROLE.
		String sql = "SELECT R.ID_, R.NAME_CN, R.DESCRIPTION_ FROM SYS_ROLE R INNER JOIN SYS_USERROLE UR ON (UR.ROLE_ID = R.ID_) "
				+ "WHERE UR.USER_ID = ? ORDER BY R.ID_";
		return getQuery(sql, true, user.getId()).getResultList();
	}
}
