/*
 * Reads message-queue monitor log rows through MonitorLogMqDao. The paged query filters by
 * mapping_id and an inclusive time range. The unpaged list's filtering is handled inside the DAO.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogMqDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogLoadaverage;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogMqService  extends BaseService {
	@Autowired
	private MonitorLogMqDao monitorLogMqDao;
	
	/**
	 * The query parameter is a MonitorLogLoadaverage, and only its id is read, then compared to
	 * mapping_id. Each non-blank filter contributes one ? and one args value in the order mapping
	 * id, start, end. For example, id "M" alone gives "and mapping_id = ?" with args ["M"].
	 */
	public Page findAllMonitorLogMq(MonitorLogLoadaverage query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,value_,remark_,type_ from monitor_log_mq where 1=1 ";
		// The empty array grows to at most three entries, one per applied filter.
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
		return monitorLogMqDao.pagedSQLQuery(hql, start, limit, args);
	}
	
	/**
	 * Unpaged overload whose id and time filtering is done by the DAO.
	 */
	public List findAllMonitorLogMq(String id,String sTime,String eTime){
		return monitorLogMqDao.findAllMonitorLogMq(id,sTime,eTime);
	}
	

}
