/*
 * Spring component that types the inherited DaoSupport to FtpProcessLog and adds only an
 * EntityManager field of its own.
 */
package com.ralmetia.core.dao.ftp;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.core.entity.ftp.FtpProcessLog;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;

/**
 * FtpUtil 查询
 */
@Component
public class FtpUtilDaoImpl extends DaoSupport<FtpProcessLog> implements FtpUtilDao {

	/**
	 * Injected by the container from the defaultPU persistence unit.
	 */
	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

}
