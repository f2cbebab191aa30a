/*
 * Reads memory monitor log rows through MonitorLogMemDao. The paged query is assembled here from
 * optional id and time-range filters. Full-list and per-server value calls are passed to the DAO
 * unchanged.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogMemDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogMem;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogMemService extends BaseService {
	@Autowired
	private MonitorLogMemDao monitorLogMemDao;
	/**
	 * The query text begins with a space, which does not affect the statement. Only query.getId()
	 * is read, so query must not be null. Filters append in the order id, start, end, each adding
	 * one args value. For example, endTime "E" alone gives "and time_ <= ?" with args ["E"]. All
	 * blank pages over every row.
	 */
	public Page findAllMonitorLogMem(MonitorLogMem query,String startTime,String endTime,int start,int limit){
		String hql=" select id_,time_,value_,remark_ from monitor_log_mem where 1=1 ";
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(query.getId())){
			hql+=" and id_ = ?";
			// args is reassigned because ArrayUtils.add leaves the original array unchanged.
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
		return monitorLogMemDao.pagedSQLQuery(hql, start, limit, args);
	}
	/**
	 * Returns every match without paging; the filtering is done in the DAO.
	 */
	public List findAllMonitorLogMem(String id,String startTime,String endTime){
		return monitorLogMemDao.findAllMonitorLogMem(id, startTime, endTime);
	}
	/**
	 * Returns the DAO's single value string for this server.
	 */
	public String getValueByServerId(String id) {
		return monitorLogMemDao.getValueByServerId(id);
	}
}
