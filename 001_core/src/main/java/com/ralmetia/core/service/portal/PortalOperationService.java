/*
 * Service bean that passes portal-page work straight to the injected PortalOperationDao and
 * returns its results unchanged: paged listing by start and end time, paged listing by name,
 * deletion by id, and editing or adding from a Gadgets entity. It keeps no state beyond the DAO
 * reference, so paging, filtering and id rules are set entirely by the DAO.
 */
package com.ralmetia.core.service.portal;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.portal.PortalOperationDao;
import com.ralmetia.core.entity.portal.Gadgets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PortalOperationService extends BaseService {
	@Autowired
	private PortalOperationDao controlPortalOperationDao;

	/**
	 * Arguments reach the DAO in the same order and are not checked here, so the page index base
	 * and any size limits are whatever the DAO applies.
	 */
	public Page queryPortalPage(int curretPage, int pageSize,String starttime,String endtime)
			throws ServiceException {
		return controlPortalOperationDao.queryPortalPage(curretPage,
				pageSize,starttime,endtime);
	}
	
	public Page queryPortalPageByName(String name,int curretPage,int pageSize)
			throws ServiceException {
		return controlPortalOperationDao.queryPortalPageByName(name,curretPage,pageSize);
	}


	public String deletePortalPageById(String id)
			throws ServiceException {
		 return controlPortalOperationDao.deletePortalPageById(id);
	}

	public void editPortalPageById(Gadgets gadgets)
			throws ServiceException {
		controlPortalOperationDao.editPortalPageById(gadgets);
	}
	
	public String addPortalPageById(Gadgets gadgets){
		  return controlPortalOperationDao.addPortalPageById(gadgets);
	}

}
