/*
 * Serves log-analysis queries. It fetches rows from SysLogAnalyzeDao and relabels each row's
 * module in two ways: through a common-list group lookup, and through a resource-tree path read
 * from ResourceRedisDao. The chart method and the grouped page method then merge rows that end up
 * with the same label. searchLogs relabels SysLogs entities in place without merging. The other
 * public methods hand their arguments straight to the DAO.
 */
package com.ralmetia.core.service.log;

import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.log.SysLogAnalyzeDao;
import com.ralmetia.core.dao.security.ResourceObject;
import com.ralmetia.core.dao.security.ResourceRedisDao;
import com.ralmetia.core.entity.sysmng.DaoException;
import com.ralmetia.core.entity.sysmng.SysLogs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * @description 日志分析模块
 *
 */
@Component
@Transactional(readOnly = true)
public class SysLogAnalyzeService extends BaseService {
	
	@Autowired
	private SysLogAnalyzeDao sysLogsDao;

	
	@Autowired
	private ResourceRedisDao resourceRedisDao;
	
    /**
     * Returns one map per distinct module label with counts summed. When the DAO throws
     * DaoException, the stack trace is printed and null is returned. Counts must be decimal
     * strings, since they are read with Integer.parseInt.
     */
    public List statSysLogByModuleForChart(String startTime, String endTime,
			String userName, String dept) throws ServiceException {
		try {
			List<Map> list =  sysLogsDao.statSysLogByModuleForChart(startTime, endTime, userName, dept);
			List<Map> resList = new ArrayList<Map>();
			for(Map m : list){
				// A code listed in a syslog_statistic_module_rel group is replaced by the
				// bracketed group value, and its label becomes the group's label. The tree lookup
				// below then runs on the replaced code.
				Map<String,String> map = mappingResourceCommonName((String) m.get("moduleCode"));
				if(map.containsKey("name")){
					m.put("moduleCode",map.get("name"));
					m.put("moduleName",map.get("nameCn"));
				}
				// A non-blank resource path wins over the group label set above.
				String code = mappingResourceTree("", (String) m.get("moduleCode"));
				if (StringUtils.isNotBlank(code)) {
					m.put("moduleName",code);
				}
				// Falls back to the code when the stored name is the literal text "null".
				if("null".equals(m.get("moduleName"))){
					m.put("moduleName",m.get("moduleCode"));
				}
				// Searches the merged rows one by one for the same moduleName. On a match the
				// counts are added and break a skips the append, so each label appears once.
				// Example: rows labelled A with counts "3" and "5" leave one row A with "8". The
				// first row seen for a label is the one kept and updated.
				a:{
					for(int i=0;i<resList.size();i++){
						if(resList.get(i).get("moduleName").equals(m.get("moduleName"))){
							String ocount = (String) resList.get(i).get("count");
							String ncount = (String) m.get("count");
							resList.get(i).put("count",(Integer.parseInt(ocount)+Integer.parseInt(ncount))+"");
							break a;
						}
					}
					resList.add(m);
				}
			}
			return resList;
		} catch (DaoException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Applies the same relabel-and-merge as the chart method, but only to the current page's
     * elements; the page's other fields stay as the DAO set them. DaoException is wrapped in
     * ServiceException.
     */
    public Page searchLogsGroupByModule(String startTime, String endTime,
			String module, String operateState, String areaCode,
			String validateState, String content, String userName, String depart, String host, int pageNumber,
			int pageSize, boolean flag) throws ServiceException {
		try {
			Page page = sysLogsDao.searchLogsGroupByModule(startTime, endTime, module, operateState, areaCode, validateState, content, userName, depart,
					host, pageNumber, pageSize, flag);
			List<Map> list = page.getElements();
			List<Map> resList = new ArrayList<Map>();
			for(Map m : list){
				Map<String,String> map = mappingResourceCommonName((String) m.get("moduleCode"));
				if(map.containsKey("name")){
					m.put("moduleCode",map.get("name"));
					m.put("moduleName",map.get("nameCn"));
				}
				String code = mappingResourceTree("", (String) m.get("moduleCode"));
				if (StringUtils.isNotBlank(code)) {
					m.put("moduleName",code);
				}
				if("null".equals(m.get("moduleName"))){
					m.put("moduleName",m.get("moduleCode"));
				}
				a:{
					for(int i=0;i<resList.size();i++){
						if(resList.get(i).get("moduleName").equals(m.get("moduleName"))){
							String ocount = (String) resList.get(i).get("count");
							String ncount = (String) m.get("count");
							resList.get(i).put("count",(Integer.parseInt(ocount)+Integer.parseInt(ncount))+"");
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
    
    
	public List statSysLogByOptTimesForChart(String startTime, String endTime,
			String userName, String dept) {
		return sysLogsDao.statSysLogByOptTimesForChart(startTime, endTime, userName, dept);
	}
	
	public List getGeneralLogCurve(String startTime, String endTime,
			String userName, String dept, String thirdParamKey, String thirdParamValue)
			throws ServiceException, ParseException {
		try {
			return sysLogsDao.getGeneralLogCurve(startTime, endTime, userName,
					dept, thirdParamKey, thirdParamValue);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		return null;
	}
   
	/**
	 * Relabels entity rows in place without merging. The steps run in order and later ones win: a
	 * blank Chinese name first defaults to the code, then a group match replaces both code and
	 * name, then a non-blank resource path replaces the name.
	 */
	public Page searchLogs(String startTime, String endTime,
			String module, String operateState, String areaCode,
			String validateState, String content, String userName, String depart, String host, int pageNumber,
			int pageSize, boolean flag) throws ServiceException {
		try {
			Page page = sysLogsDao.searchLogs(startTime, endTime, module, operateState, areaCode, validateState, content, userName, depart,
					host, pageNumber, pageSize, flag);
			List<SysLogs> list = page.getElements();
			for(SysLogs m : list){
				if(StringUtils.isBlank(m.getModuleCodeCn())){
					m.setModuleCodeCn(m.getModuleCode());
				}
				Map<String,String> map = mappingResourceCommonName(m.getModuleCode());
				if(map.containsKey("name")){
					m.setModuleCode(map.get("name"));
					m.setModuleCodeCn(map.get("nameCn"));
				}
				String code = mappingResourceTree("", m.getModuleCode());
				if (StringUtils.isNotBlank(code)) {
					m.setModuleCodeCn(code);
				}
			}
			return page;
		} catch (DaoException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns null when the DAO throws DaoException.
	 */
	public Page searchLogsGroupByUser(String startTime, String endTime, String module, String operateState, String areaCode, String validateState, String content, String userName, String depart, String host, int pageNumber, int pageSize, boolean flag) throws ServiceException {
		try {
			return sysLogsDao.searchLogsGroupByUser(startTime, endTime, module, operateState, areaCode, validateState, content, userName, depart,
					host, pageNumber, pageSize, flag);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int countUserLoginCurrnetMonth() {
		return sysLogsDao.countUserLoginCurrnetMonth();
	}
	 
	/**
	 * Builds a " - "-joined path of Chinese names by following parent ids upward from name. The
	 * walk stops at a blank or "null" name, a missing resource, or a blank or "null" id. Example:
	 * ("", "c"), where c is Users with parent b named System and b's parent is not found, gives
	 * "System - Users". An unknown first name returns currentString unchanged.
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
	 * Scans the syslog_statistic_module_rel common entries, each holding comma-separated codes,
	 * and returns at the first entry that contains modelName as a whole item. Example: value "a,b"
	 * with label X and modelName "b" yields name "[a,b]" and nameCn X. Blank input, no match or
	 * any exception gives an empty map.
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
