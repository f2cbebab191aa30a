/*
 * Reads CPU monitor log rows through MonitorLogCpuDao. The paged query is assembled here from
 * optional id, start-time and end-time filters. The full-list and per-server value lookups are
 * passed straight to the DAO.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogCpuDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogCpu;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogCpuService extends BaseService {
	@Autowired
	private MonitorLogCpuDao monitorLogCpuDao;
	/**
	 * Only query.getId() is read from query, and query itself must not be null. Filters are
	 * appended in the order id, start, end, each pairing one ? with one args entry. For example,
	 * id "S" plus startTime "T" gives args ["S","T"] for "and id_ = ? and time_ >= ?". With every
	 * filter blank, all rows are paged.
	 */
	public Page findAllMonitorLogCpu(MonitorLogCpu query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,value_,remark_ from monitor_log_cpu where 1=1 ";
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
		return monitorLogCpuDao.pagedSQLQuery(hql, start, limit, args);
	}
	public List findAllMonitorLogCpu(String id,String startTime,String endTime){
		return monitorLogCpuDao.findAllMonitorLogCpu(id, startTime, endTime);
	}
	/**
	 * Returns whatever single string the DAO reports for the given server id.
	 */
	public String getValueByServerId(String id) {
		return monitorLogCpuDao.getValueByServerId(id);
	}
}
