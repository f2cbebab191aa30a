/*
 * Data access for Resource entities, adding nothing to the generic Dao contract.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.security.Resource;

public interface ResourceDao extends Dao<Resource> {

}
