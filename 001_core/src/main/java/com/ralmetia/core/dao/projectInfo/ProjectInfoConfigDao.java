/*
 * Declares the persistence contract for Commondatas entities, with every operation inherited from
 * Dao.
 */
package com.ralmetia.core.dao.projectInfo;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.baseinfo.Commondatas;

public interface ProjectInfoConfigDao extends Dao<Commondatas> {

}
