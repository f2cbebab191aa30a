/*
 * Reads and writes SYS_PORTAL rows. A JPQL query over the Portal entity lists a user's portals,
 * while native SQL updates column widths and inserts new portals with an id generated here.
 */
package com.ralmetia.core.dao.portal;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.portal.Portal;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Component;

@Component
public class PortalDaoImpl extends DaoSupport<Portal> implements PortalDao {
	
	/**
	 * Filled by the container from the defaultPU persistence unit; the methods below get their
	 * EntityManager through getEm().
	 */
	@PersistenceContext(unitName="defaultPU")
	public EntityManager em;

	@Override
	public List<Portal> findByUser(String userId) {
		String hql = "from Portal where userId = ?";
		return getEm().createQuery(hql).setParameter(1, userId).getResultList();
	}

	@Override
	public void changeColumnWidth(String columnWidth,String portalId) {
		String sql = "UPDATE SYS_PORTAL SET  COLUMN_WIDTH = ?0 WHERE ID_ = ?1";
		getEm().createNativeQuery(sql)
			   .setParameter(0, columnWidth)
			   .setParameter(1, portalId)
			   .executeUpdate();
	}

	@Override
	public String savePortal(String name, String userId, String columnWidth,String order, String isDefault,String desc) {
		String sql = "INSERT INTO SYS_PORTAL (ID_,NAME_,USER_ID,COLUMN_WIDTH,ORDER_,IS_DEFAULT,DESC_) VALUES (?,?,?,?,?,?,?)";
		Query query = getEm().createNativeQuery(sql);
		// The id is generated before the insert and returned, so the caller gets the new portal's
		// key without a second query; every other column is stored as the string given.
		String guid = new RandomGUID().getUUID32();
		query.setParameter(1, guid);
		query.setParameter(2, name);
		query.setParameter(3, userId);
		query.setParameter(4, columnWidth);
		query.setParameter(5, order);
		query.setParameter(6, isDefault);
		query.setParameter(7, desc);
		query.executeUpdate();
		return guid;
	}

	
}
