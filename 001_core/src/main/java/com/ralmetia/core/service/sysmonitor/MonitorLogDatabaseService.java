/*
 * Reads database monitor log rows through MonitorLogDatabaseDao, in pages or as a full list. In
 * the paged query the entity id filters the mapping_id column, not id_. Start and end times bound
 * time_ inclusively.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogDatabaseDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDatabase;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogDatabaseService extends BaseService {
	@Autowired
	private MonitorLogDatabaseDao monitorLogDatabaseDao;
	
	/**
	 * query.getId() is compared to mapping_id. Blank ids, start times or end times add no clause.
	 * The values go into args in the same order as the ? markers. For example, id "M" with endTime
	 * "E" yields "and mapping_id = ? and time_ <= ?" with args ["M","E"].
	 */
	public Page findAllMonitorLogDatabase(MonitorLogDatabase query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,type_,value_,remark_ from monitor_log_database where 1=1 ";
		// The array starts empty and grows by one element per non-blank filter, up to three.
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(query.getId())){
			hql+=" and mapping_id = ?";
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
		return monitorLogDatabaseDao.pagedSQLQuery(hql, start, limit, args);
	}
	
	/**
	 * This overload returns all matches without paging, and the filtering is done by the DAO.
	 */
	public List findAllMonitorLogDatabase(String id,String sTime,String eTime){
		return monitorLogDatabaseDao.findAllMonitorLogDatabase(id,sTime,eTime);
	}
}
