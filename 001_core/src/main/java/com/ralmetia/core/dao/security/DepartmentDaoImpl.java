/*
 * Native SQL reads of SYS_DEPARTMENT that return rows as Object arrays in the selected column
 * order; placeholders builds IN lists here and for the role and user DAOs.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.security.Department;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DepartmentDaoImpl extends DaoSupport<Department> implements DepartmentDao {

	/**
	 * IN 列表的占位符, 3 个为 "?,?,?"; 0 个为 "null", 即 "in (null)", 不匹配任何行.
	 */
	public static String placeholders(int count) {
		if (count == 0) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Only the first slot has no leading comma, so a count of 2 gives "?,?".
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	@Override
	public List queryDepartmentInfo(List<String> ids) {
		String sql = "SELECT D.ID_, D.NAME_CN FROM SYS_DEPARTMENT D WHERE D.ID_ IN (" + placeholders(ids.size()) + ")";
		return getQuery(sql, true, ids.toArray()).getResultList();
	}

	@Override
	public List queryAllDeptBasicInfo() {
		// ID_ breaks ties between equal ORDER_ values, so the order stays stable from call to
		// call.
		String sql = "SELECT D.ID_, D.DESC_, D.NAME_, D.NAME_CN, D.ORDER_, D.PARENT_ID FROM SYS_DEPARTMENT D ORDER BY D.ORDER_, D.ID_";
		return getQuery(sql, true).getResultList();
	}
}
