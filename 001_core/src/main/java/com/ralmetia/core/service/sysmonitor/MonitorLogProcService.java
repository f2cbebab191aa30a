/*
 * Reads process monitor log rows through MonitorLogProcDao. It either pages them with an optional
 * mapping id and time range, or returns the DAO's value string for a server id.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogProcDao;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogProcService extends BaseService {
	@Autowired
	private MonitorLogProcDao monitorLogProcDao;
	
	/**
	 * The mapping id arrives as a plain string, not an entity, so there is no object to
	 * dereference. A blank mapping_id, startTime or endTime adds no clause, and the rest are
	 * appended in the order mapping id, start, end. For example, mapping_id "P" with endTime "E"
	 * gives args ["P","E"].
	 */
	public Page findAllMonitorLogProc(String mapping_id,String startTime,String endTime,int start,int limit){
		String hql="select mapping_id,time_,value_,proc_info,remark_ from monitor_log_proc where 1=1 ";
		// One args entry is added per applied filter, which keeps it aligned with the ? markers.
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(mapping_id)){
			hql+=" and mapping_id = ?";
			args = ArrayUtils.add(args, mapping_id);
		}
		if(StringUtils.isNotBlank(startTime)){
			hql+=" and time_ >= ?";
			args = ArrayUtils.add(args, startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			hql+=" and time_ <= ?";
			args = ArrayUtils.add(args, endTime);
		}
		return monitorLogProcDao.pagedSQLQuery(hql, start, limit, args);
	}
	
	/**
	 * The returned string comes unchanged from the DAO.
	 */
	public String getValueByServerId(String id) {
		return monitorLogProcDao.getValueByServerId(id);
	}
}
