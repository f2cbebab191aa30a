package com.ralmetia.core.dao.portal;

import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.portal.Gadgets;

//接口
public interface PortalOperationDao {

	/**
	 * 查询
	 * 
	 * @param curretPage
	 * @param pageSize
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	Page queryPortalPage(int curretPage, int pageSize, String starttime, String endtime);

	/**
	 * 根据name发送查询
	 * @param name
	 * @param start
	 * @param limit
	 * @return
	 */
	Page queryPortalPageByName(String name, int start, int limit);

	/**
	 * 根据id发送删除
	 * @param id
	 * @return
	 */
	String deletePortalPageById(String id);

	/**
	 * 根据id发送修改
	 * @param gadgets
	 */
	void editPortalPageById(Gadgets gadgets);

	/**
	 * 新增
	 * @param gadgets
	 * @return
	 */
	String addPortalPageById(Gadgets gadgets);

}
