/*
 * Declares saving a map of name-value configuration entries under a module and sub-module, on top
 * of the generic SYSConfiguration DAO.
 */
package com.ralmetia.core.dao.configuration;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.configuration.SYSConfiguration;

import java.util.Map;

public interface  ArgumentsConfigurateDao extends Dao<SYSConfiguration>{
	void saveConfiguration(String type, String subType,
			Map<String, String> map);
}
