package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.security.Department;

import java.util.List;

public interface DepartmentDao extends Dao<Department> {

	/**
	 * 按 id 查部门, 每行为 [ID_, NAME_CN].
	 */
	List queryDepartmentInfo(List<String> ids);

	/**
	 * 全部部门, 按 ORDER_ 排列, 每行为 [ID_, DESC_, NAME_, NAME_CN, ORDER_, PARENT_ID].
	 */
	List queryAllDeptBasicInfo();
}
