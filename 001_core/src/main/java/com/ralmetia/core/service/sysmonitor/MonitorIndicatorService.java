/*
 * Manages monitor indicator records by passing each operation to MonitorIndicatorDao. The only
 * logic of its own is an HQL page query with an optional type filter. Find, save, update, delete
 * and name lookup go to the DAO unchanged.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorIndicatorDao;
import com.ralmetia.core.entity.sysmonitor.MonitorIndicator;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorIndicatorService extends BaseService {
	@Autowired
	private MonitorIndicatorDao monitorIndicatorDao;
	/**
	 * The caller must pass a non-null query, because its subType is read without a check. A
	 * subType that is non-null and non-empty is matched against the entity's type property. For
	 * example, subType "A" yields "from MonitorIndicator where 1=1  and type=?" with args ["A"],
	 * while null or "" pages over every row.
	 */
	public Page findMonitorIndicator(MonitorIndicator query,int start,int limit){
		// The always-true 1=1 lets any optional filter be appended as " and ..." without checking
		// whether a condition already exists.
		String hql="from MonitorIndicator where 1=1 ";
		Object[] args=new Object[]{};
		if(null!=query.getSubType() && !"".equals(query.getSubType())){
			hql+=" and type=?";
			// ArrayUtils.add returns a new, longer array, so the result must be assigned back to
			// args or the value is lost.
			args=ArrayUtils.add(args, query.getSubType());
		}
		return monitorIndicatorDao.pagedQuery(hql, start, limit, args);
	}
	public void delMonitorIndicator(String ids){
		monitorIndicatorDao.drop(ids);
	}
	public MonitorIndicator saveMonitorIndicator(MonitorIndicator query){
		return monitorIndicatorDao.save(query);
	}
	public void updateMonitorIndicator(MonitorIndicator query){
		monitorIndicatorDao.updateMonitorIndicator(query);
	}
	public MonitorIndicator findOne(String id){
		return monitorIndicatorDao.findOne(id);
	}
	public List getAllMonitorIndicator(){
		return monitorIndicatorDao.getAllMonitorIndicator();
	}
	public String getNameById(String id) {
		return monitorIndicatorDao.getNameById(id);
	}
}
