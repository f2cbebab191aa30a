/*
 * Reads network monitor log rows through MonitorLogNetDao. Each row holds separate received and
 * sent values plus the network card IP. Paged queries with optional id and time filters are built
 * here. The list and per-server value lookups are delegated.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogNetDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogNet;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogNetService extends BaseService {
	@Autowired
	private MonitorLogNetDao monitorLogNetDao;
	/**
	 * Only query.getId() is used, so query must be non-null. The clauses and their values are
	 * appended in the same fixed order, which keeps each ? bound to the right value. For example,
	 * id "N" and startTime "T" give "and id_ = ? and time_ >= ?" with args ["N","T"]. Time bounds
	 * are inclusive.
	 */
	public Page findAllMonitorLogNet(MonitorLogNet query,String startTime,String endTime,int start,int limit){
		String hql="select id_,time_,value_receive,value_send,network_card_ip,remark_ from monitor_log_net where 1=1 ";
		Object[] args=new Object[0];
		if(StringUtils.isNotBlank(query.getId())){
			hql+=" and id_ = ?";
			// Assigning the result back is required, since ArrayUtils.add returns a new array.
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
		return monitorLogNetDao.pagedSQLQuery(hql, start, limit, args);
	}
	/**
	 * Returns all matches unpaged, with the DAO doing the filtering.
	 */
	public List findAllMonitorLogNet(String id,String startTime,String endTime){
		return monitorLogNetDao.findAllMonitorLogNet(id, startTime, endTime);
	}
	/**
	 * Returns whatever string the DAO supplies for this server id.
	 */
	public String getValueByServerId(String id) {
		return monitorLogNetDao.getValueByServerId(id);
	}

}
