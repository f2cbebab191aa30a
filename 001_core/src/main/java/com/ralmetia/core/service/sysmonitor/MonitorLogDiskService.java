/*
 * Reads disk monitor log rows through MonitorLogDiskDao. The paged query selects the value, remark
 * and disk_home for each row and is assembled here from optional id and time-range filters.
 * Full-list and per-server value lookups are passed to the DAO.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorLogDiskDao;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDisk;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly=true)
public class MonitorLogDiskService extends BaseService {


	@Autowired
	private MonitorLogDiskDao monitorLogDiskDao;
		/**
		 * query must be non-null, and only its id is read. Each non-blank filter appends a clause
		 * and its value in the same order, so the positional markers stay matched. For example,
		 * startTime "A" and endTime "B" give "and time_ >= ? and time_ <= ?" with args ["A","B"],
		 * an inclusive range. All blank returns every row paged.
		 */
		public Page findAllMonitorLogDisk(MonitorLogDisk query,String startTime,String endTime,int start,int limit) {
			String hql="select id_,time_,value_,remark_,disk_home from monitor_log_disk where 1=1 ";
			// Starting from an empty array, rather than null, means that with no filters the DAO
			// receives zero arguments.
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
			return monitorLogDiskDao.pagedSQLQuery(hql, start, limit, args);
		}
		
		/**
		 * Unpaged counterpart; the DAO applies id, startTime and endTime.
		 */
		public List findAllMonitorLogDisk(String id,String startTime,String endTime){
			return monitorLogDiskDao.findAllMonitorLogDisk(id, startTime, endTime);
		}

		/**
		 * Passes through to the DAO's string result for this server id.
		 */
		public String getValueByServerId(String id) {
			return monitorLogDiskDao.getValueByServerId(id);
		}
}
