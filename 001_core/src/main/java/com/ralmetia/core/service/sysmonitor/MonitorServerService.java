/*
 * Manages monitored resources (servers) and their key/name/value configuration rows, using
 * MonitorServerDao for resources and MonitorResourceConfDao for configuration entries. Listing
 * builds an HQL query from the non-blank type and name filters and pages it through the DAO.
 * Saving first persists the resource, then turns each "&&&"-separated entry into a configuration
 * row tied to the resource id. Updating hands the resource and entries to the server DAO, then
 * saves one new configuration row per entry against the id already on the resource.
 */
package com.ralmetia.core.service.sysmonitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.sysmonitor.MonitorResourceConfDao;
import com.ralmetia.core.dao.sysmonitor.MonitorServerDao;
import com.ralmetia.core.entity.sysmonitor.MonitorResource;
import com.ralmetia.core.entity.sysmonitor.MonitorResourceConf;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class MonitorServerService extends BaseService {
	@Autowired
	private MonitorServerDao monitorServerDao;

	@Autowired
	private MonitorResourceConfDao monitorResourceConfDao;
	
	/**
	 * 查询所有的监控资源
	 * @param query
	 * @param start
	 * @param limit
	 * @return Page
	 */
	@SuppressWarnings("unchecked")
	public Page findMonitorServer(MonitorResource query,int start, int limit){
		// This is an HQL query on the MonitorResource entity, not on a table. The "1=1" lets each
		// optional filter be appended with " and".
		String hql = "from MonitorResource where 1=1 ";
		Object[] args = {};
		// query itself must be non-null, while a blank type or name simply leaves that filter out.
		if (StringUtils.isNotBlank(query.getType())) {
			hql += " and type=?";
			args = ArrayUtils.add(args, query.getType());
		}
		if (StringUtils.isNotBlank(query.getName())) {
			hql += " and name like ?";
			// The name is wrapped in wildcards for a substring match, so "db" becomes "%db%" and
			// matches "prod-db-01".
			args = ArrayUtils.add(args, "%" + query.getName() + "%");
		}
		return this.monitorServerDao.pagedQuery(hql, start, limit, args);
		
	}
	
	/**
	 * 删除选中的监控资源
	 * @param ids
	 */
	public void delMonitorServer(String ids)
	{
		monitorServerDao.drop(ids);
	}
	
	/**
	 * 据监控资源名称或与此名称相似的查询全部
	 * @param name
	 * @return
	 */
	public List findMonitorServer(String name) {
		return monitorServerDao.findMonitorServer(name);
	}
	
	/**
	 * 保存
	 * @param query
	 * @param confResults
	 * @return
	 */
	public MonitorResource saveMonitorServer(MonitorResource query, String[] confResults){
		// The resource is saved first so that its id, taken from the returned entity, can be
		// stamped on each configuration row below.
		MonitorResource m = monitorServerDao.save(query);
		MonitorResourceConf mrc  ;
		if(confResults !=null && confResults.length >0){
			for (String o : confResults) {
				String [] res = o.split("&&&");
				// A fresh object is made for each entry so that every save stores a separate row.
				mrc= new MonitorResourceConf();
				mrc.setResourceId(m.getId());
				mrc.setKey(res[0]);
				mrc.setName(res[1]);
				mrc.setValue(res[2]);
				monitorResourceConfDao.save(mrc);
			}
		}
		return m;
		
	}
	
	/**
	 * 更新
	 * @param query
	 * @param confResults
	 */
	public void updateMonitorServer(MonitorResource query, String[] confResults) {
		// query must already carry the resource id, because the configuration rows built below are
		// linked through query.getId().
		monitorServerDao.updateMonitorServer(query,confResults);
		MonitorResourceConf mrc;
		if(confResults != null && confResults.length > 0){
			for (int i = 0; i < confResults.length; i++) {
				// Entries use the same three-part "&&&" format as in saveMonitorServer, with the
				// same failure when fewer than three parts remain after splitting.
				String[] res = confResults[i].split("&&&");
				mrc= new MonitorResourceConf();
				mrc.setResourceId(query.getId());
				mrc.setKey(res[0]);
				mrc.setName(res[1]);
				mrc.setValue(res[2]);
				monitorResourceConfDao.save(mrc);
			}
		}
	}
	
	/**
	 * 通过id获取MonitorResource对象
	 * @param id
	 * @return
	 */
	public MonitorResource findOne(String id){
		return monitorServerDao.findOne(id);
	}
	
	/**
	 * 查询所有服务器
	 * @return 
	 */
	public List getAllMonitorServer(){
		
		return monitorServerDao.getAllMonitorServer();
	}
	
	/**
	 * 查询所有监控资源
	 * @return
	 */
	public List findAllMonitorServer(){
		
		return monitorServerDao.findAll();
		
	}
	
	/**
	 * 根据监控资源id查询监控资源的参数
	 * @param id
	 * @return
	 */
	public List findMonitorResourceById(String id){
		return monitorServerDao.findMonitorResourceById(id);
	}
	
	/**
	 * 根据服务器id查询JK、ESM服务器参数
	 * @param resourceId
	 * @return
	 */
	public List queryResourceConfDetail(String resourceId){
		return monitorServerDao.queryResourceConfDetail(resourceId);
	}
}
