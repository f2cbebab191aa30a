/*
 * Spring component implementing UserDepartmentDao, which declares no methods.
 */
package com.ralmetia.core.dao.security;

import org.springframework.stereotype.Component;

@Component
public class UserDepartmentDaoImpl implements UserDepartmentDao {

}
