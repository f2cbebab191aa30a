/*
 * Serves usage statistics from SysLogStatisticsDao. searchUsingTimes relabels each row's module
 * through a common-list group and through a resource-tree path in ResourceRedisDao. It then merges
 * rows that share both a time bucket and a label. The visit-user and login-time searches pass
 * straight through to the DAO. Within this class the two mapping helpers are called only by
 * searchUsingTimes.
 */
package com.ralmetia.core.service.log;

import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.log.SysLogStatisticsDao;
import com.ralmetia.core.dao.security.ResourceObject;
import com.ralmetia.core.dao.security.ResourceRedisDao;
import com.ralmetia.core.entity.sysmng.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysLogStatisticsService extends BaseService {
	
	@Autowired
	private SysLogStatisticsDao sysLogStatisticsDao;
	
	@Autowired
	private ResourceRedisDao resourceRedisDao;

	/**
	 * Relabels rows like the analyze service, then merges rows with equal timeId and moduleName. Both
	 * usingTimes and userCount are summed as decimal strings. Example: userCount "2" and "4" merge
	 * to "6". Only the page's elements are merged; the rest of the page comes from the DAO.
	 */
	@SuppressWarnings("rawtypes")
	public Page searchUsingTimes(String timeType, String userName,  String  startTime, String endTime, String moduleCode,
			 String deptCode, int pageNumber, int pageSize, boolean flag) throws ServiceException {
		try {
			Page page = sysLogStatisticsDao.searchUsingTimes(timeType, userName, startTime, endTime, moduleCode, deptCode, pageNumber, pageSize, flag);
			List<Map> list = page.getElements();
			List<Map> resList = new ArrayList<Map>();
			for(Map m : list){
				Map<String,String> map = mappingResourceCommonName((String)m.get("moduleCode"));
				if(map.containsKey("name")){
					m.put("moduleCode",map.get("name"));
					m.put("moduleName",map.get("nameCn"));
				}
				// A non-blank resource path overrides the group label; a literal "null" name falls
				// back to the code, as in the chart method.
				String code = mappingResourceTree("", (String) m.get("moduleCode"));
				if (StringUtils.isNotBlank(code)) {
					m.put("moduleName",code);
				}
				if("null".equals(m.get("moduleName"))){
					m.put("moduleName",m.get("moduleCode"));
				}
				// The merge key is the pair timeId and moduleName, so the same module in two time
				// buckets stays as two rows. Example: (T1, A, usingTimes "3") and (T1, A, "4")
				// become one row with "7", while (T2, A) stays separate. break a skips the append
				// after a merge.
				a:{
					for(int i=0;i<resList.size();i++){
						if(resList.get(i).get("timeId").equals(m.get("timeId"))
								&& resList.get(i).get("moduleName").equals(m.get("moduleName"))){
							String ocount = (String) resList.get(i).get("usingTimes");
							String ncount = (String) m.get("usingTimes");
							String ucount = (String) resList.get(i).get("userCount");
							String uncount = (String) m.get("userCount");
							// Both counters must parse as int; a NumberFormatException is not
							// caught by the DaoException handler and propagates to the caller.
							resList.get(i).put("usingTimes",(Integer.parseInt(ocount)+Integer.parseInt(ncount))+"");
							resList.get(i).put("userCount",(Integer.parseInt(ucount)+Integer.parseInt(uncount))+"");
							break a;
						}
					}
					resList.add(m);
				}
			}
			page.setElements(resList);
			return page;
		} catch (DaoException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns null when the DAO throws DaoException, after printing the stack trace;
	 * searchLoginTimes behaves the same way.
	 */
	public Page  searchVisistUsers(String timeType, String userName,  String  startTime, String endTime, String moduleCode,
			String deptCode, int pageNumber, int pageSize, boolean flag) throws ServiceException {
		try {
			return sysLogStatisticsDao.searchVisistUsers(timeType,  userName,  startTime,  endTime,  moduleCode,
					 deptCode,  pageNumber,  pageSize,  flag);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public Page searchLoginTimes(String timeType, String userName,  String  startTime, String endTime, String moduleCode,
			String deptCode, int pageNumber, int pageSize, boolean flag) throws ServiceException {
		try {
			return sysLogStatisticsDao.searchLoginTimes(timeType,  userName,  startTime,  endTime,  moduleCode,
					 deptCode,  pageNumber,  pageSize,  flag);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Walks up parent ids, prepending each Chinese name with " - " between levels. It stops at a
	 * blank or "null" name, a missing resource, or a blank or "null" id. Example: leaf L under
	 * parent P yields "P - L".
	 */
	public String mappingResourceTree(String currentString, String name) {
		if (!StringUtils.isBlank(name) && !"null".equals(name)) {
			ResourceObject ro = resourceRedisDao.getByName(name);
			if (ro != null && StringUtils.isNotBlank(ro.getId()) && !"null".equals(ro.getId())) {
				if (StringUtils.isNotBlank(currentString)) {
					currentString = " - " + currentString;
				}
				currentString = ro.getNameCn() + currentString;
				return mappingResourceTree(currentString, ro.getPid());
			}else {
				return currentString;
			}
		}else {
			return currentString;
		}
	}
	
	/**
	 * Returns the first syslog_statistic_module_rel entry whose comma-separated value contains
	 * modelName exactly, as name "[value]" and nameCn label. Partial matches, such as "ab" against
	 * "a,b", do not count. Blank input, no match or any exception yields an empty map; an
	 * exception is also logged.
	 */
	public Map mappingResourceCommonName(String modelName) {
		Map<String, String> res = new HashedMap();
		if (StringUtils.isBlank(modelName)) {
			return res;
		}
		try {
			List<CommonObject> coList = getCommonList("syslog_statistic_module_rel");
			if (coList != null) {
				for (CommonObject co : coList) {
					for (String name : co.getValue().split(",")) {
						if (modelName.equals(name)) {
							res.put("name", "[" + co.getValue() + "]");
							res.put("nameCn", co.getLabel());
							return res;
						}
					}
				}
			}
			return res;
		} catch (Exception e) {
			logger.error("匹配模板公共名称失败" + e);
			return res;
		}
	}


}
