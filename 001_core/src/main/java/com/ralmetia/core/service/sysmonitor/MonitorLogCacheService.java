/*
 * Reads cached monitor log rows in one of two ways. It returns a page of selected columns, with
 * optional id and time-range filters, built here. It also returns a full unpaged list, whose
 * filtering MonitorLogCacheDao performs for an id and time window.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogCacheDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogLoadaverage;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogCacheService extends BaseService {
	@Autowired
	private MonitorLogCacheDao monitorLogCachedao;
	/**
	 * Each filter adds one ? and one args value, in the fixed order id, start, end, so positions
	 * always line up. Blank values (null, empty or whitespace) are skipped. For example, only
	 * endTime "T" gives "... where 1=1  and time_ <= ?" with args ["T"].
	 */
	public Page findAllMonitorLogCache(MonitorLogLoadaverage query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,value_,remark_,type_ from monitor_log_cache where 1=1 ";
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(query.getId())){
			hql+=" and id_ = ?";
			args = ArrayUtils.add(args, query.getId());
		}
		if(StringUtils.isNotBlank(startTime)){
			// Both time bounds are inclusive and compare against the strings exactly as given.
			hql+=" and time_ >= ?";
			args = ArrayUtils.add(args, startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			hql+=" and time_ <= ?";
			args = ArrayUtils.add(args, endTime);
		}
		return monitorLogCachedao.pagedSQLQuery(hql, start, limit, args);
	}
	/**
	 * This overload does no paging, and how id, sTime and eTime filter is decided inside the DAO.
	 */
	public List findAllMonitorLogCache(String id,String sTime,String eTime){
		return monitorLogCachedao.findAllMonitorLogCache(id,sTime,eTime);
	}
}
