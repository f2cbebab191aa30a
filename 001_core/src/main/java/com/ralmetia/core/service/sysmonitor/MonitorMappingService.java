/*
 * Serves monitor-indicator mappings by passing almost every call straight to the injected
 * MonitorMappingDao, which holds all persistence and filtering logic. The exceptions are the two
 * log queries. They build a parameterized SQL string over a log table from whichever filters are
 * non-blank, collect the matching arguments in the same order, and hand both to the DAO's paged
 * SQL query. The DAO is the only state, and no method depends on another having been called first.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorMappingDao;
import com.ralmetia.core.entity.sysmonitor.MonitorMapping;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level annotation gives each public method a Spring transaction marked read-only,
 * unless a method declares its own setting.
 */
@Component
@Transactional(readOnly = true)
public class MonitorMappingService  extends BaseService {
	@Autowired
	private MonitorMappingDao monitorMappingDao;
	
	/**
	 * 查询所有监控指标配置
	 * @param serverId
	 * @param indicatorId
	 * @param instanceName
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page getMonitorMapping(String serverId,String indicatorId,String instanceName,int start, int limit){
		// Paging values and all three filters go to the DAO unchanged, so the DAO alone decides
		// how blank filters and paging are handled.
		return monitorMappingDao.getMonitorMapping(serverId,indicatorId,instanceName,start,limit);
	}
	
	/**
	 * 删除选中的监控指标配置
	 * @param ids
	 */
	public void delMonitorMapping(String ids)
	{
		// The id string is not split or checked here; the DAO's drop decides how a string holding
		// several ids is parsed.
		monitorMappingDao.drop(ids);
	}
	
	/**
	 * 保存
	 * @param query
	 * @return
	 */
	public MonitorMapping saveMonitorMapping(MonitorMapping query){
		// Callers should use the entity this method returns, because it is the DAO's result and
		// not the argument passed in.
		return  monitorMappingDao.save(query);
	}
	
	/**
	 * 更新
	 * @param query
	 */
	public void updateMonitorMapping(MonitorMapping query) {
		monitorMappingDao.updateMonitorMapping(query);
	}
	
	/**
	 * 根据监控指标配置id查询监控指标
	 * @param id
	 * @return
	 */
	public List findMonitorMappingById(String id){
		return monitorMappingDao.findMonitorMappingById(id);
	}
	
	/**
	 * 根据服务器id查询所有监控指标
	 * @param id
	 * @return
	 */
	public List findAllIndicatorById(String id){
		return monitorMappingDao.findAllIndicatorById(id);
	}
	
	/**
	 * 根据监控指标配置ID查询监控资源
	 * @param id
	 * @return
	 */
	public List<MonitorMapping> findMonitorServerMapping(String id){
		return monitorMappingDao.findMonitorServerMapping(id);
	}
	
	/**
	 * 查询所有的ESM
	 * @return
	 */
	public List getAllEsm(){
		return monitorMappingDao.getAllEsm();
	}
	
	/**
	 * 查询所有的监控日志_ESM
	 * @param mappingId
	 * @param startTime
	 * @param endTime
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findAllMonitorLogEsm(String mappingId,String startTime,String endTime, int start, int limit){
		// The always-true "1=1" lets every optional filter below start with " and", so no filter
		// has to know whether an earlier one was added.
		String sql="select id_,time_,name_,value_,remark_ from monitor_log_jk where 1=1 ";
		// ArrayUtils.add returns a new, longer array, so the result must be reassigned. Arguments
		// are appended in the same order their placeholders are appended, which keeps each value
		// bound to its own placeholder.
		Object[] args={};
		// A null, empty or whitespace-only filter is skipped. For example, a blank mappingId with
		// both times set gives "... and time_ >= ? and time_ <= ?" with args {startTime, endTime}.
		if(StringUtils.isNotBlank(mappingId)){
			sql+=" and id_ = ?";
			args = ArrayUtils.add(args, mappingId);
		}
		if(StringUtils.isNotBlank(startTime)){
			// Both time bounds are inclusive, and each time is bound as the string the caller
			// passed in.
			sql+=" and time_ >= ?";
			args = ArrayUtils.add(args, startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			sql+=" and time_ <= ?";
			args = ArrayUtils.add(args, endTime);
		}
		// When all three filters are blank, args stays empty and the query pages over every row of
		// monitor_log_jk.
		return monitorMappingDao.pagedSQLQuery(sql, start, limit, args);
	}
	
	/**
	 * 查询ESM类型服务器的功能项指标
	 * @return
	 */
	public List findAllEsmById(){
		return monitorMappingDao.findAllEsmById();
	}
	
	// =========================以下是资源Fun===============================
	/**
	 * 查询所有的资源Fun服务器和id（服务器id）
	 * @return
	 */
	public List getAllResource(){
		return monitorMappingDao.getAllResource();
	}
	
	/**
	 * 查询所有的监控日志_Func
	 * @param mappingId
	 * @param startTime
	 * @param endTime
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findAllMonitorLogFunc(String mappingId,String startTime,String endTime, int start, int limit){
		StringBuffer sb=new StringBuffer();
		// Uses the same optional-filter scheme as the ESM log query, but reads monitor_log_gn and
		// returns the extra count and module columns. Each appended fragment keeps a leading space
		// so the clauses do not run together.
		sb.append(" select id_,time_,value_,name_,remark_,sum_number,fail_number,module_code from monitor_log_gn where 1=1 ");
		Object[] args={};
		if(StringUtils.isNotBlank(mappingId)){
			sb.append(" and id_ = ? ");
			args = ArrayUtils.add(args, mappingId);
		}
		if(StringUtils.isNotBlank(startTime)){
			sb.append(" and time_ >= ? ");
			args = ArrayUtils.add(args, startTime);
		}
		if(StringUtils.isNotBlank(endTime)){
			sb.append(" and time_ <= ? ");
			args = ArrayUtils.add(args, endTime);
		}
		// The placeholders and args are built in the same order, and an empty args array means the
		// query is unfiltered.
		return monitorMappingDao.pagedSQLQuery(sb.toString(), start, limit, args);
	}
	
	/**
	 * 查询Func类型服务器的功能项指标
	 * @return
	 */
	public List findAllFuncById(){
		return monitorMappingDao.findAllFuncById();
	}
	
	/**
	* 根据服务器id获取服务器名称
	 * @return
	 */
	public String getServerNameById(String serverId){
		return monitorMappingDao.getServerNameById(serverId);
	}
	
	/**
	* 根据服务器id获取功能名称
	 * @return
	 */
	public String getFuncnameById(String serverId){
		return monitorMappingDao.getFuncnameById(serverId);
	}
}
