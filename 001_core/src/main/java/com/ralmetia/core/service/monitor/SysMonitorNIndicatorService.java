/*
 * Serves monitoring indicator definitions. Single lookups, saves, updates and deletes pass
 * straight to the indicator DAO. The two paged searches build their own HQL and argument array.
 * Each search starts from an always-true "1=1" clause so that any optional filter can be appended
 * with " and", and each "?" is added in the same step as its argument. A blank filter adds
 * nothing, so an empty query pages over every indicator.
 */
package com.ralmetia.core.service.monitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.monitor.SysMonitorNIndicatorDao;
import com.ralmetia.core.entity.monitor.SysMonitorNIndicator;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysMonitorNIndicatorService extends BaseService {
	
	@Autowired 
	private SysMonitorNIndicatorDao sysMonitorNIndicatorDao;
	
	/**
	 * 查询所有主机指标
	 * @return
	 */
	public List<SysMonitorNIndicator> findAllMonitorServer(){
		return sysMonitorNIndicatorDao.findAll();
	}
	
	/**
	 * 查询所有有关指标
	 * @param query
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findAllMonitorIndicator(SysMonitorNIndicator query,int start,int limit){
		String hql = "from SysMonitorNIndicator where 1=1 ";
		Object[] args = new Object[0];
		// Matches the indicator id exactly. The query object must be non-null, since its getter is
		// called without a check. Example: indicator "cpu" gives "from SysMonitorNIndicator where
		// 1=1  and indicator = ?" with args ["cpu"].
		if (StringUtils.isNotBlank(query.getIndicator())) {
			hql += " and indicator = ?";
			args = ArrayUtils.add(args, query.getIndicator());
		}
		return sysMonitorNIndicatorDao.pagedQuery(hql, start, limit, args);
	}

	/**
	 * 查询实例前端展示所有指标
	 * @param query
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findMonitorTarget(SysMonitorNIndicator query,int start,int limit){
		String hql = "from SysMonitorNIndicator where 1=1 ";
		Object[] args = new Object[0];
		if (StringUtils.isNotBlank(query.getType())) {
			hql += " and type=?";
			args = ArrayUtils.add(args, query.getType());
		}
		// Type is matched exactly and the Chinese name as a substring: input "内存" is bound as
		// "%内存%". With both set, args are [type, "%内存%"], in the same order as the placeholders.
		if (StringUtils.isNotBlank(query.getIndicatorCn())) {
			hql += " and indicatorCn like ?";
			args = ArrayUtils.add(args, "%" + query.getIndicatorCn() + "%");
		}

		return sysMonitorNIndicatorDao.pagedQuery(hql, start, limit, args);
	}

	/**
	 * 根据id查询指标
	 * @param indicator
	 * @return
	 */
	public SysMonitorNIndicator findOne(String indicator){
		return  sysMonitorNIndicatorDao.findOne(indicator);
	}
	
	/**
	 * 保存指标
	 * @param entity
	 * @return
	 */
	public SysMonitorNIndicator saveMonitorTarget(SysMonitorNIndicator entity){
		return sysMonitorNIndicatorDao.save(entity);
	}

	/**
	 * 删除指标
	 * @param indicators
	 */
	public void delMonitorTarget(String indicators){
		sysMonitorNIndicatorDao.drop(indicators);
	}

	/**
	 * 修改指标
	 * @param entity
	 */
	public void updateMonitorTarget(SysMonitorNIndicator entity){
		sysMonitorNIndicatorDao.update(entity);
	}
	
	/**
	 * 查询map映射中的指标
	 * @return
	 */
	public List getAllIndicator(){
		return sysMonitorNIndicatorDao.getAllIndicator();
	}

	/**
	 * 根据指标id查询该指标的中文名称
	 * @param indicator 指标id
	 * @return
	 */
	public String getIndicatorCn(String indicator){
		return sysMonitorNIndicatorDao.getIndicatorCn(indicator);
	}
}
