/*
 * A Spring component that implements ProjectInfoConfigDao by inheriting the generic DaoSupport
 * behaviour for Commondatas.
 */
package com.ralmetia.core.dao.projectInfo;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.baseinfo.Commondatas;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;

@Component
public class ProjectInfoConfigDaoImpl extends DaoSupport<Commondatas> implements ProjectInfoConfigDao {
  
  /**
   * Injected from the defaultPU persistence unit.
   */
  @PersistenceContext(unitName = "defaultPU")
  public EntityManager em;
}
