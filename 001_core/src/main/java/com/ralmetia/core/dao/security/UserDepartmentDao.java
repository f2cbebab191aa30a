package com.ralmetia.core.dao.security;

/**
 * 用户与部门的关系 (SYS_USERDEPARTMENT); 读写经 User.getDepartments().
 */
public interface UserDepartmentDao {

}
