/*
 * Serves the general log search: it pages or lists raw rows from SysLogDao and turns each
 * positional Object[] row into a map with a readable module name. Module names come from a
 * resource-tree path in ResourceRedisDao, then from a Redis resource-name key, then from the raw
 * code, and are cached for the duration of one call. In export mode the log level is replaced by a
 * label taken from the operateStatus common entries.
 */
package com.ralmetia.core.service.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.utils.RedisKeyConstants;
import com.ralmetia.core.dao.log.SysLogDao;
import com.ralmetia.core.dao.security.ResourceObject;
import com.ralmetia.core.dao.security.ResourceRedisDao;
import com.ralmetia.core.entity.log.SysLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysLogService extends BaseService {
	
	@Autowired
	private SysLogDao sysLogDao;
	
	@Autowired
	private ResourceRedisDao resourceRedisDao;
	
	/**
	 * Replaces the page's elements with converted maps; forExport switches the log level to its
	 * label.
	 */
	@SuppressWarnings("rawtypes")
	public Page searchLogs(String startTime, String endTime, String moduleCode, String logLevel, String operateType,
			String host, String userlevel, String username, String message, int pageNo, int pageSize, boolean forExport) {
		Page page = sysLogDao.searchLogs(startTime, endTime, moduleCode, logLevel, operateType, host, userlevel, username, message, pageNo, pageSize);
		
		page.setElements(parseSysLogBean(page.getElements(),forExport));
		return page;
	}
	
	/**
	 * Always converts in export mode, so log levels come back as labels.
	 */
	@SuppressWarnings("rawtypes")
	public List<SysLog> searchLogsUnpaged(String startTime, String endTime, String moduleCode, String logLevel, String operateType,
			String host, String userlevel, String username, String message) {
		List rs = sysLogDao.searchLogsUnpaged(startTime, endTime, moduleCode, logLevel, operateType, host, userlevel, username, message);
		return parseSysLogBean(rs,true);
	}
	
	@SuppressWarnings("rawtypes")
	private List<SysLog> parseSysLogBean(List list, boolean forExport) {
		// Caches resolved names for this call, so each distinct module code is looked up in Redis
		// only once per list.
		Map<String, String> rsNamesMap = new HashMap<String, String>();
		List rs = new ArrayList();
		Map<String,String> parameterValues = new HashMap<String,String>();
		if(forExport){
			parameterValues = getCommonMultiFieldValue("operateStatus","value","","label");
		}
		if(null!= list){
			for(int i=0;i<list.size();i++){
				Object[] object = (Object[]) list.get(i);
				Map m = new HashMap();
				String moduleCode = object[0]==null?"":object[0].toString();
				String moduleCodeCn = "";
				if (rsNamesMap.containsKey(moduleCode)) {
					moduleCodeCn = rsNamesMap.get(moduleCode);
				}else {
					moduleCodeCn = mappingResourceTree("", moduleCode);
					if (StringUtils.isBlank(moduleCodeCn)) {
						moduleCodeCn = mappingResouceNames(moduleCode);
					}
					if (StringUtils.isBlank(moduleCodeCn)) {
						moduleCodeCn = moduleCode;
					}
					rsNamesMap.put(moduleCode, moduleCodeCn);
				}
				m.put("moduleCode", moduleCodeCn);
				if(forExport){
					String logLevel = object[1]==null?"":object[1].toString();
					// A level with no entry in the label map yields null here.
					m.put("logLevel", parameterValues.get(logLevel));
				}else{
					m.put("logLevel", object[1]==null?"":object[1].toString());
				}
				m.put("recordTime", object[2]==null?"":object[2].toString());
				m.put("host", object[3]==null?"":object[3].toString());
				m.put("appHost", object[4]==null?"":object[4].toString());
				m.put("qryusedTime", object[5]==null?"":object[5].toString());
				m.put("message", object[6]==null?"":object[6].toString());
				// Joins the two user columns as first(second). For example, "u1" and "Admin" give
				// "u1(Admin)", and two nulls give "()".
				m.put("username", (object[7]==null?"":object[7].toString())+"("+(object[8]==null?"":object[8].toString())+")");
				m.put("deptId", object[9]==null?"":object[9].toString());
				m.put("deptName", object[10]==null?"":object[10].toString());
				rs.add(m);
			}
		}
		return rs;
	}
	
	/**
	 * Reads the value stored under the RESOURCE_NAME key pattern formatted with name; returns an
	 * empty string when the key is absent.
	 */
	public String mappingResouceNames(String name) {
		String nameCn = "";
		String key = String.format(RedisKeyConstants.RESOURCE_NAME, name);
		if(resourceRedisDao.hasKey(key)){
			nameCn = resourceRedisDao.valueOps().get(key);
		}
		return nameCn;
	}
	
	/**
	 * Performs the same upward parent walk as in the analyze service. It returns the joined
	 * Chinese-name path, or currentString when the first lookup fails.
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
}
