/*
 * Reads disk I/O monitor log rows through MonitorLogIoDao. The paged query includes disk_name and
 * is built here from optional id and time filters. The unpaged list and the per-server value come
 * straight from the DAO.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogIoDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogIo;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogIoService extends BaseService{
	@Autowired
	private MonitorLogIoDao monitorLogIoDao;
	/**
	 * Only query.getId() is used from query, which must not be null. Clauses are added in the
	 * fixed order id, start, end, each with exactly one args entry. For example, id "X" alone
	 * gives "... where 1=1  and id_ = ?" with args ["X"]. Time bounds are inclusive string
	 * comparisons against time_.
	 */
	public Page findAllMonitorLogIo(MonitorLogIo query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,value_,disk_name,remark_ from monitor_log_io where 1=1 ";
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(query.getId())){
			hql+=" and id_ = ?";
			// ArrayUtils.add copies into a new array, hence the reassignment.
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
		return monitorLogIoDao.pagedSQLQuery(hql, start, limit, args);
	}
	
	/**
	 * Returns all matching rows with no paging; the DAO handles the filters.
	 */
	public List findAllMonitorLogIo(String id,String startTime,String endTime){
		return monitorLogIoDao.findAllMonitorLogIo(id, startTime, endTime);
	}

	/**
	 * The DAO determines which value string is returned for the server id.
	 */
	public String getValueByServerId(String id) {
		return monitorLogIoDao.getValueByServerId(id);
	}
}
