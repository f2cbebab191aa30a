/*
 * Reads load-average monitor log rows through MonitorLogLoadaverageDao. Each row holds the three
 * columns value_1, value_5 and value_15. Paged queries are built here with optional id and
 * time-range filters. The unpaged list and the per-server value are delegated to the DAO.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogLoadaverageDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogLoadaverage;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogLoadaverageService extends BaseService {
	@Autowired
	private MonitorLogLoadaverageDao monitorLogLoadaverageDao;
	/**
	 * query must be non-null, and its id is the only field read. Every non-blank filter appends
	 * one clause and one args entry in the order id, start, end. For example, id "S" with both
	 * times "T1" and "T2" gives args ["S","T1","T2"]. A blank filter is omitted rather than
	 * matched against an empty value.
	 */
	public Page findAllMonitorLogLoadaverage(MonitorLogLoadaverage query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,value_1,value_5,value_15,remark_ from monitor_log_loadaverage where 1=1 ";
		// The array holds exactly as many entries as there are ? markers in hql.
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(query.getId())){
			hql+=" and id_ = ?";
			args = ArrayUtils.add(args, query.getId());
		}
		if(StringUtils.isNotBlank(startTime)){
			hql+=" and time_ >= ?";
			args = ArrayUtils.add(args, startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			hql+=" and time_ <= ?";
			args = ArrayUtils.add(args, endTime);
		}
		return monitorLogLoadaverageDao.pagedSQLQuery(hql, start, limit, args);
	}
	/**
	 * Unpaged overload; the DAO filters by id and the time window.
	 */
	public List findAllMonitorLogLoadaverage(String id,String startTime,String endTime){
		return monitorLogLoadaverageDao.findAllMonitorLogLoadaverage(id, startTime, endTime);
	}
	/**
	 * Unlike the sibling services, this delegates to the DAO's single-argument
	 * findAllMonitorLogLoadaverage overload, which returns a string for the id.
	 */
	public String getValueByServerId(String id) {
		return monitorLogLoadaverageDao.findAllMonitorLogLoadaverage(id);
	}
}
