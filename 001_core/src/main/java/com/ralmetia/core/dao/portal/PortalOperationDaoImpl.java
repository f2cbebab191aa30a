/*
 * Manages gadget records in sys_gadgets: pages through them with HQL via DaoSupport.pagedQuery,
 * deletes a semicolon-separated id list with native SQL, updates through EntityManager.merge and
 * inserts with a native statement whose id comes from the caller.
 */
package com.ralmetia.core.dao.portal;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.portal.Gadgets;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

//实现类
@Component
public class PortalOperationDaoImpl extends DaoSupport<Gadgets> implements PortalOperationDao{
	
	@PersistenceContext(unitName="defaultPU")
	public EntityManager em;

	@Override
	public Page queryPortalPage(int curretPage, int pageSize, String starttime, String endtime) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" from Gadgets g");
		// Lists every Gadgets row a page at a time; null is passed as the parameter array because
		// the query binds nothing.
		return this.pagedQuery(stringBuffer.toString(), curretPage, pageSize, null);
	}

	/**
	 * 根据name发送查询
	 */
	@Override
	public Page queryPortalPageByName(String name, int start, int limit) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" from Gadgets g where name_ like ?");
		// The name is wrapped in percent signs so it matches anywhere in the column, e.g. "news"
		// becomes "%news%".
		return this.pagedQuery(stringBuffer.toString(), start, limit, new Object[] {"%"+name+"%"});
	}

	/**
	 * 根据id发送删除
	 */
	@Override
	public String deletePortalPageById(String id) {
		String[] ids = new String[] {};
		if (id != null) {
			// For example "a1;b2" yields two ids, so the clause below becomes "in (?,?)" with a1
			// bound to 1 and b2 to 2.
			ids = id.split(";");
		}
		String condition = StringUtils.repeat("?", ",", ids.length);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("delete from sys_gadgets g where id_ in ("+condition+")");
		Query query = getEm().createNativeQuery(stringBuffer.toString());
		for (int i = 0; i < ids.length; i++) {
			query.setParameter(i+1, ids[i]);
		}
		// The number of deleted rows is returned as a string.
		return query.executeUpdate() + "";
	}

	
	/**
	 * 编辑
	 */
	@Override
	public void editPortalPageById(Gadgets gadgets) {
		// merge copies the given fields onto the row with the same id; an edit without a new image
		// keeps the stored image URLs.
		if (gadgets.getImageUrl() == null) {
			// Only a null main image URL triggers the copy, and then both URLs come from the
			// stored row; a null small image URL on its own is merged as given.
			Gadgets stored = findOne(gadgets.getId());
			gadgets.setImageUrl(stored.getImageUrl());
			gadgets.setSmallImageUrl(stored.getSmallImageUrl());
		}
		getEm().merge(gadgets);
	}

	
	/**
	 * 新增
	 */
	@Override
	public String addPortalPageById(Gadgets gadgets) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("insert into sys_gadgets(ID_,NAME_,CREATE_TIME,CLASS_NAME,CLASS_URL,DESC_,IMAGE_URL,SMALL_IMAGE_URL,SCROLLING_,DEFAULT_HEIGHT) values (?,?,?,?,?,?,?,?,?,?)");
		// The id is bound from the gadget as given, so the caller must set it first; the method
		// always returns an empty string, not the id.
		getEm().createNativeQuery(stringBuffer.toString())
			   .setParameter(1,gadgets.getId())
			   .setParameter(2,gadgets.getName())
			   .setParameter(3,gadgets.getCreateTime())
			   .setParameter(4,gadgets.getClassName())
			   .setParameter(5,gadgets.getClassUrl())
			   .setParameter(6,gadgets.getDesc())
			   .setParameter(7,gadgets.getImageUrl())
			   .setParameter(8,gadgets.getSmallImageUrl())
			   .setParameter(9,gadgets.getScrolling())
			   .setParameter(10,gadgets.getDefaultHeight())
			   .executeUpdate();
		return "";
	}
	
}
