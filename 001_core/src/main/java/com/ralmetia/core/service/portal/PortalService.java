package com.ralmetia.core.service.portal;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.portal.PortalDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegates to PortalDao. PortletConfService.initUserPortal calls the same savePortal DAO method
 * directly, not through this class.
 */
@Component
public class PortalService extends BaseService {

	@Autowired
	private PortalDao portalDao;
	
	/**
	 * 修改栏目宽度
	 * @param columnWidth
	 * @param portalId
	 */
	public void changeColumnWidth(String columnWidth,String portalId){
		this.portalDao.changeColumnWidth(columnWidth, portalId);
	}

	/**
	 * 保存Portal
	 * @param name
	 * @param userId
	 * @param columnWidth
	 * @param order
	 * @param isDefault
	 * @param desc
	 * @return
	 */
	public String savePortal(String name,String userId,String columnWidth,String order,String isDefault,String desc){
		// Returns whatever string the DAO produces for the new portal.
		return this.portalDao.savePortal(name, userId, columnWidth, order, isDefault, desc);
	}

}
