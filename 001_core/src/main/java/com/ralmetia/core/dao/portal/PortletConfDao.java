/*
 * Contract for the rows that place gadgets on a portal: loading, adding, moving, resizing and
 * removing placements, changing a portal's layout, and deleting a portal together with its
 * placements.
 */
package com.ralmetia.core.dao.portal;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.portal.Portal;
import com.ralmetia.core.entity.portal.PortletConf;

import java.util.List;

public interface PortletConfDao extends Dao<PortletConf> {
	public List<Object> loadPortalConfs(Portal portal);
	/**
	 * Each array holds a placement id, column number and position, in that order.
	 */
	public void savePortalConfs(List<String[]> confs);		
	public String addGadgetsToPortal(String portalId, String columnNumber,
			String positionSeq, String gadgetsId, String refreshTime, String height);
	public void updateHeightAndRefreshTime(String id,String height,String refreshTime);
	public void removePortalConfs(String[] del);
	public List<Object> queryUserAddGadgets(String portalId);
	public void changeLayout(String portalId,String columnWidth,List<String[]> updatePositions);
	public void removePortalAndConfs(String portalId);
}
