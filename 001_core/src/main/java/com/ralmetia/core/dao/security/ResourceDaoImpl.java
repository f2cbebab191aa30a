/*
 * Spring component that implements ResourceDao entirely through DaoSupport's generic operations
 * for Resource.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.security.Resource;

import org.springframework.stereotype.Component;

@Component
public class ResourceDaoImpl extends DaoSupport<Resource> implements ResourceDao {

}
