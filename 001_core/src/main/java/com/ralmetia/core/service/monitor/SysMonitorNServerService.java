/*
 * Manages monitored host records keyed by ip. Lookups, saves, updates and deletes go straight to
 * the server DAO. findMonitorServer builds a paged HQL search from whichever of the query's
 * osType, useKind and ip fields are non-blank. Each filter is appended after the always-true "1=1"
 * clause together with its argument.
 */
package com.ralmetia.core.service.monitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.monitor.SysMonitorNServerDao;
import com.ralmetia.core.entity.monitor.SysMonitorNServer;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysMonitorNServerService extends BaseService {

	@Autowired 
	private SysMonitorNServerDao sysMonitorNServerDao;
	
	/**
	 * Looks a host up by its ip, which is passed to the DAO as the key.
	 */
	public SysMonitorNServer findOne(String ip){
		return sysMonitorNServerDao.findOne(ip);
	}
	
	/**
	 * 查询所有主机ID
	 * @return
	 */
	public List<SysMonitorNServer> findAllMonitorServer(){
		return sysMonitorNServerDao.findAll();
	}
	
	/**
	 * 查询所有主机ID
	 * @param query
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findMonitorServer(SysMonitorNServer query,int start,int limit){
		String hql = "from SysMonitorNServer where 1=1 ";
		Object[] args = new Object[0];
		
		// Filters are appended in the fixed order osType, useKind, ip, so the args array follows
		// the placeholder order. A blank field adds neither a clause nor an argument.
		if (StringUtils.isNotBlank(query.getOsType())) {
			hql += " and osType=?";
			args = ArrayUtils.add(args, query.getOsType());
		}
		if (StringUtils.isNotBlank(query.getUseKind())) {
			hql += " and useKind=?";
			args = ArrayUtils.add(args, query.getUseKind());
		}
		// The ip is a substring match: "192.168" is bound as "%192.168%", matching every host ip
		// that contains it.
		if(StringUtils.isNotBlank(query.getIp())){
			hql += " and ip like ?";
			args = ArrayUtils.add(args, "%" + query.getIp() + "%");
		}

		return sysMonitorNServerDao.pagedQuery(hql, start, limit, args);
	}
	
	/**
	 * 保存sysMonitorNServer
	 * @param entity 所要保存的sysMonitorNServer
	 * @return
	 */
	public SysMonitorNServer saveMonitorNServer(SysMonitorNServer entity){	
		return sysMonitorNServerDao.save(entity);
	}
	
	/**
	 * 编辑sysMonitorNServer
	 * @param entity 所要编辑的sysMonitorNServer 
	 */
	public void updateMonitorNServer(SysMonitorNServer entity){
		sysMonitorNServerDao.update(entity);
	}
	
	/**
	 * 删除ID主机
	 * @param ipsStr 所要删除的主机ip
	 */
	public void delMonitorNServer(String ipsStr){
		sysMonitorNServerDao.drop(ipsStr);;
	}
	
	/**
	 * 获取监听中的ip
	 * @return
	 */
	public List getAllHostIp(){
		return sysMonitorNServerDao.getAllHostIp();
	}
	
}
