package com.ralmetia.core.service.monitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.monitor.SysMonitorNMappingDao;
import com.ralmetia.core.entity.monitor.SysMonitorNMapping;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysMonitorNMappingService extends BaseService {

	@Autowired 
	private SysMonitorNMappingDao sysMonitorNMappingDao;
	
	/**
	 * 查询所有主机映射
	 * @return
	 */
	public List<SysMonitorNMapping> findAllMonitorServer(){
		return sysMonitorNMappingDao.findAll();
	}
	/**
	 * 查询主机的监控信息
	 * @param ip 主机ip
	 * @return
	 */
	public Page findMonitorServerMapping(String ip){
		// The ip is part of the mapping's composite id, so one ip can own several mappings.
		String hql = "from SysMonitorNMapping where id.ip=?";
		// Start 0 and limit Integer.MAX_VALUE return every mapping of the ip in one page; the cast
		// hands the array over as the varargs list itself, binding ip to the single placeholder.
		return sysMonitorNMappingDao.pagedQuery(hql, 0, Integer.MAX_VALUE, (Object[])new String[]{ip});
	}
	
	/**	
	 * 查询所有map
	 * @param query
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findMonitorMapping(SysMonitorNMapping query,int start,int limit){
		// No filter is applied; this pages over all mappings.
		String hql = "from SysMonitorNMapping where 1=1 ";
		Object[] args = new Object[0];
		return sysMonitorNMappingDao.pagedQuery(hql, start, limit, args);
	}
	
	/**
	 * 查询主机监听指标详细信息
	 * @param ip 
	 * @param useKind 用于区别主机或设备
	 * @param indicatorCn 搜索框值中文名称（模糊查询）
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findMonitorMain(String ip,String useKind,String indicatorCn,int start,int limit){
		return sysMonitorNMappingDao.findMonitorMain(ip, useKind, indicatorCn, start, limit);
	}

	/**
	 * 保存监听的指标
	 * @param entity
	 * @return
	 */
	public SysMonitorNMapping saveMonitor(SysMonitorNMapping entity){
		return sysMonitorNMappingDao.save(entity);
	}
	
	/**
	 * 保存监听的指标
	 * @param ip 
	 * @param indicator
	 * @param threshold
	 * @param sigarOpr
	 * @param exceptionMail
	 * @param exceptionSms
	 * @param remark
	 * @param createTime
	 * @param editTime
	 * @param level
	 */
	public void saveMonitor(String ip,String indicator,String threshold,
			String sigarOpr,String exceptionMail,String exceptionSms,
			String remark,String createTime,String editTime,String level){
		// Field-wise variant of the entity save; every value, the times included, is passed as a
		// string.
		sysMonitorNMappingDao.saveMonitor(ip,indicator,threshold,sigarOpr,exceptionMail, 
				exceptionSms,remark,createTime,editTime,level);
	}
	/**
	 * 根据ip和指标获取指定map
	 */
	public List getSysMonitorInfo(String ip,String indicator){
		return sysMonitorNMappingDao.getSysMonitorInfo(ip, indicator);
	}
	
	/**
	 * 修改
	 * @param ip
	 * @param indicator
	 * @param threshold
	 * @param sigarOpr
	 * @param exceptionMail
	 * @param exceptionSms
	 * @param remark
	 * @param editTime
	 * @param level
	 * 
	 */
	public void updateMonitor(String ip,String indicator,String threshold,String sigarOpr,String exceptionMail,
							  String exceptionSms,String remark,String editTime,String level){
		// Unlike saveMonitor, no createTime is passed, only editTime.
		sysMonitorNMappingDao.updateMonitor(ip, indicator, threshold, sigarOpr, exceptionMail,
				exceptionSms, remark, editTime,level);
	}
	
	/**
	 * idsStr is passed to the DAO unchanged as a single string.
	 */
	public void delMonitor(String idsStr){
		sysMonitorNMappingDao.delMonitor(idsStr);
	}
	
	/**
	 * 根据IP查询该服务器上的所有指标
	 * @param ip 服务器IP
	 * @return
	 */
	public List findAllIndicatorByIp(String ip){
		return sysMonitorNMappingDao.findAllIndicatorByIp(ip);
	}
	
}
