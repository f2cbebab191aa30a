/*
 * Data access contract for Portal records: finds a user's portals, changes one portal's column
 * widths, and inserts a new portal, returning its id.
 */
package com.ralmetia.core.dao.portal;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.portal.Portal;

import java.util.List;

public interface PortalDao extends Dao<Portal> {
	public List<Portal> findByUser(String userId);
	public void changeColumnWidth(String columnWidth,String portalId);
	
	public String savePortal(String name,String userId,String columnWidth, String order, String isDefault,String desc);
}
