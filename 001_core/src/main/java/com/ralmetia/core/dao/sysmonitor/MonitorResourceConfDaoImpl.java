/*
 * Spring component that provides data access for MonitorResourceConf entities through the
 * inherited DaoSupport, with an EntityManager injected from the defaultPU persistence unit.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.sysmonitor.MonitorResourceConf;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;

@Component
public class MonitorResourceConfDaoImpl extends DaoSupport<MonitorResourceConf> implements MonitorResourceConfDao {
    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;
}
