/*
 * Turns department records and aggregated online-log rows into JSON trees, ranked chart series and
 * pages of department login statistics, all inside a read-only transaction. DepartmentDao and
 * DepartmentService supply the department hierarchy, and the findAllChildrenIdById result widens
 * each department query to its descendants before SysRegionLogDao sums live time and login counts.
 * The tree builders fetch the full department list once, start from parentless records and
 * recurse, scanning the whole list to find each node's children. Most query methods branch on
 * whether a department id or module code was given, call the matching DAO overload, and reshape
 * the rows into JSONObjects through ParseJSONObject with a fixed key order.
 */
package com.ralmetia.core.service.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.ParseJSONObject;
import com.ralmetia.core.dao.log.SysRegionLogDao;
import com.ralmetia.core.dao.security.DepartmentDao;
import com.ralmetia.core.entity.security.Department;
import com.ralmetia.core.service.security.DepartmentService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysRegionLogService extends BaseService {
	
	@Autowired
	private SysRegionLogDao sysRegionLogDao;
	@Autowired
	private DepartmentDao departmentDao;
	@Autowired
	private DepartmentService departmentService;
	
	/**
	 * 获取所有部门组成的部门树
	 * @param expanded
	 * @return
	 */
	public String getDeptTreeData(boolean expanded){
		JSONArray records =new JSONArray();
        List<Department> depts =new ArrayList<Department>();
        // The whole list is loaded once and shared by every recursive call, so children are
        // matched in memory rather than by further queries.
        depts = departmentDao.findAll();
        for(Department d :depts){
            // A null or empty pid marks a root, and each root gets its whole subtree attached
            // before it is added, so the result is a JSON array of root nodes only.
            if(d.getPid()==null || d.getPid().isEmpty()){
                 JSONObject root = getDeptJSONdata(d,expanded);
                 getDepartmentChildren(root,depts,expanded);
                 records.add(root);
            }
        }
        return records.toString();
	}
	
	/**
	 * Finds the children by comparing each department's pid with the root's id as a string, and
	 * recurses into each child before adding it, so every level costs a full pass over depts. A
	 * node keeps the leaf true set by getDeptJSONdata unless at least one child is found; then it
	 * gains a children array and leaf false.
	 */
	private JSONObject getDepartmentChildren(JSONObject root,List<Department> depts,boolean expanded){
		JSONArray children = new JSONArray();
		//根据父部门查找其下所属的字部门
		for(Department dept : depts){
			//递归组装部门树
        	if(String.valueOf(root.get("id")).equals(dept.getPid())){
                JSONObject child =getDeptJSONdata(dept,expanded);
                getDepartmentChildren(child,depts,expanded);
                children.add(child);
            }
        }
		if(children.size()>0){
			root.put("children", children);
			root.put("leaf", false);
		}
		return root;
	}
	
	
	/**
	 * Every node starts as a leaf, and expanded is written only when true, so collapsed trees
	 * carry no expanded key at all.
	 */
	private JSONObject getDeptJSONdata(Department d,boolean expanded){
        JSONObject record =new JSONObject();
        record.put("id", d.getId());
        record.put("parentId", d.getPid());
        record.put("nameCn", d.getNameCn());
        record.put("leaf", true);
        if(expanded)
        	record.put("expanded", expanded);
        return record;
	}
	
	/**
	 * 获取所有部门信息
	 * @param timeType
	 * @return
	 */
	public String getAllRegionLogData(String timeType,boolean expanded,String stime,String etime){
		JSONArray records =new JSONArray();
		List regionList=new ArrayList();
		
		List<Department> deptList=departmentDao.findAll();
		// Each department's figures are summed over itself and all its descendants, so a parent's
		// liveTime and loginCount include its children's; this costs one child-id lookup and one
		// DAO query per department.
		for(Department o:deptList){
			Map<String,String> map=new HashMap<String,String>();
			String childrenIds = departmentService.findAllChildrenIdById(o.getId());
			List list=sysRegionLogDao.getAllDeptLogData(timeType,childrenIds,stime,etime);
			map.put("id", o.getId());
			map.put("parentId", o.getPid());
			map.put("nameCn", o.getNameCn());
			if(list!=null&&list.size()>0){
				// Only the first aggregate row is read, with column 0 as live time and column 1 as
				// login count; a department with no rows reports "0" for both.
				Object[] obj=(Object[]) list.get(0);
				map.put("liveTime", obj[0].toString());
				map.put("loginCount", obj[1].toString());
			}else{
				map.put("liveTime", "0");
				map.put("loginCount", "0");
			}
			regionList.add(map);
		}
       for(int i=0;i<regionList.size();i++){
    	   // The cast holds because every entry was added as a HashMap above; roots are chosen by
    	   // an empty parentId, as in getDeptTreeData.
    	   HashMap<String,String> m=(HashMap<String,String>) regionList.get(i);
          if(m.get("parentId")==null || m.get("parentId").isEmpty()){
               JSONObject root = getJsonData(m,expanded);
               getRegionChildren(root,regionList,expanded);
               records.add(root);
          }
       }
		return records.toString();
		
	}
	/**
	 * Unlike getDepartmentChildren, this always writes leaf, so roots built by getJsonData, which
	 * sets no leaf key, still end up with one.
	 */
	private JSONObject getRegionChildren(JSONObject root,List deptList,boolean expanded){
		JSONArray children = new JSONArray();
		if(deptList!=null&&deptList.size()>0){
			for(int i=0;i<deptList.size();i++){
				HashMap<String,String> o=(HashMap<String, String>) deptList.get(i);
				 if(root.get("id").equals(o.get("parentId"))){
		             JSONObject child =getDeptJsonData(o,expanded);
		             getRegionChildren(child,deptList,expanded);
		             children.add(child);
				 }
			}
		}
		if(children.size()>0){
			root.put("children", children);
			root.put("leaf", false);
		}else{
			root.put("leaf", true);
		}
		return root;
	}
	private JSONObject getJsonData(HashMap<String,String> m,boolean expanded){
		JSONObject record = new JSONObject();
		record.put("id", m.get("id"));
		record.put("parentId", m.get("parentId"));
		record.put("nameCn", m.get("nameCn"));
		record.put("liveTime", m.get("liveTime"));
		record.put("loginCount", m.get("loginCount"));
		if (expanded)
			record.put("expanded", expanded);
		return record;
		
	}
	/**
	 * Differs from getJsonData only in presetting leaf true, which getRegionChildren overwrites
	 * once the children are known.
	 */
	private JSONObject getDeptJsonData(HashMap<String,String> o, boolean expanded) {
		JSONObject record = new JSONObject();
		record.put("id", o.get("id"));
		record.put("parentId", o.get("parentId"));
		record.put("nameCn", o.get("nameCn"));
		record.put("liveTime", o.get("liveTime"));
		record.put("loginCount", o.get("loginCount"));
		record.put("leaf", true);
		if (expanded)
			record.put("expanded", expanded);
		return record;
	}
	/**
	 * 查询区域在线排行
	 * @param timeType
	 * @param departmentIds 部门ID
	 * @return
	 */
	public Page qryTopRegionOnlineLogs(String timeType,String departmentIds,String sTime,String eTime){
		Page page=null;
		List regionList=new ArrayList();
		//如果departmentIds为空，则为第一次查询，获取所有的无父ID的部门
		if(departmentIds==null||"".equals(departmentIds)){
			// With no ids given, the parentless departments become the series, so the first
			// ranking has one entry per top-level department.
			departmentIds=departmentService.findDepartmentHavaNoParent();
		}
		if(departmentIds!=null&&!"".equals(departmentIds)){
			List list = departmentService.getDeptInfoByIds(departmentIds);
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					Map<String,String> map=new HashMap<String,String>();
					// Each row of getDeptInfoByIds is read as id in column 0 and display name in
					// column 1; yvalue takes the login count and livetime the live time from the
					// aggregate row.
					Object[] o=(Object[]) list.get(i);
					String deptId=o[0].toString();
					String childrenIds = departmentService.findAllChildrenIdById(deptId);
					List datalist = sysRegionLogDao.getAllDeptLogData(timeType,childrenIds,sTime,eTime);
					map.put("departmentId", deptId);
					map.put("xvalue", o[1].toString());
					if(datalist!=null&&datalist.size()>0){
						Object[] obj=(Object[]) datalist.get(0);
						map.put("yvalue", obj[1].toString());
						map.put("livetime", obj[0].toString());
					}else{
						map.put("yvalue", "0");
						map.put("livetime", "0");
					}
					regionList.add(map);
				}
			}
			// Ranks by login count before the JSON is built, so the order of result is the ranking
			// order.
			sortRegionList(regionList);
			List<JSONObject> result = new ArrayList<JSONObject>();
			
			if(regionList!=null&&regionList.size()>0){
				for(int j=0;j<regionList.size();j++){
					
					HashMap<String,String> has=(HashMap<String,String>) regionList.get(j);
					JSONObject json=new JSONObject();
					json.put("xvalue", has.get("xvalue"));
					json.put("yvalue", has.get("yvalue"));
					json.put("livetime", has.get("livetime"));
					json.put("departmentId", has.get("departmentId"));
					result.add(json);
				}
			}
			
			// The whole ranking goes into one PageObject without paging, and the method returns
			// here.
			Page p=new PageObject();
			p.setElements(result);
			return p;
		}else{
			// Reached only when no ids were passed and no parentless department was found; the
			// DAO's ranked page is then reshaped with the same four keys.
			page = sysRegionLogDao.qryTopRegionOnlineLogs(timeType,sTime,eTime);
		}
		List<JSONObject> jsonList = null;
	    jsonList = ParseJSONObject.parse("xvalue,yvalue,departmentId,livetime",page.getElements());
		page.setElements(jsonList);
		return page;
	}
	
	/**
	 * 根据部门ID分组查询用户的登录次数
	 * @param timeType
	 * @param departmentIds
	 * @param sTime
	 * @param eTime
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page qryUserOnlineLogsByDeptid(String timeType,String departmentIds,String sTime,String eTime,int start,int limit){
		Page page = null;
		List<Object[]> list=new ArrayList<Object[]>();
		//当id不为空时,根据当前部门id,获取其子部门id并分页查询部门下的所有用户登录信息
		if(departmentIds!=null&&!"".equals(departmentIds)){
			// Both the original ids and their expanded descendant ids go to the DAO; start and
			// limit page the user rows in either branch.
			String deptIds = departmentService.findAllChildrenIdById(departmentIds);
			page = sysRegionLogDao.getAllUserLogData(timeType,departmentIds,deptIds,sTime,eTime,start, limit);
		}else{
			//进行全局查询
			page = sysRegionLogDao.getAllUserLogData(timeType,sTime,eTime,start, limit);
		}
		
		return page;
	}
	
	/**
	 * 对查询的区域列表进行排序
	 * @param regionList
	 */
	private void sortRegionList(List regionList){
		// Sorts the caller's list in place, descending by yvalue parsed as a long, so "12", "5",
		// "0" come out as 12, 5, 0 rather than the string order "5", "12", "0". A non-numeric
		// yvalue throws NumberFormatException, and because Collections.sort is stable, ties keep
		// their department order.
		List<Map<String, String>> data = regionList;
		
		Collections.sort(data, new Comparator<Map>() {
			public int compare(Map o1, Map o2) {
				Long a = Long.parseLong(o1.get("yvalue").toString());
				Long b = Long.parseLong(o2.get("yvalue").toString());
				return b.compareTo(a);
			}
		});
		
	}
	
	/**
	 * 查询部门在线模块排序
	 * @param timeType
	 * @param departmentId
	 * @return
	 */
	public Page qryTopModuleLogs(String timeType,String departmentId,String sTime,String eTime){
		Page page = null;
		// A given department widens to its descendants; without one the DAO's global overload
		// runs, and rows become xvalue, yvalue, moduleCode objects.
		if(departmentId!=null&&!"".equals(departmentId)){
			String deptIds = departmentService.findAllChildrenIdById(departmentId);
			page = sysRegionLogDao.qryTopModuleLogs(timeType,deptIds,sTime,eTime);
		}else{
			page = sysRegionLogDao.qryTopModuleLogs(timeType,sTime,eTime);
		}
		
		List<JSONObject> jsonList = null;
	    jsonList = ParseJSONObject.parse("xvalue,yvalue,moduleCode",page.getElements());
		page.setElements(jsonList);
		return page;
	}

	
	/**
	 * Builds one aggregate SQL per timeType: A covers all rows, M the server's current month,
	 * found by matching the first six characters of time_id against yyyyMM, and D today's
	 * yyyyMMdd. Any other value uses an optional yyyy-MM-dd range, converted to yyyyMMdd and bound
	 * as parameters. Every variant sums live_time and login_count per department, joins the
	 * department name and orders by login count descending.
	 */
	public Page gryDeptLogInfo(String timeType,String sTime,String eTime,int start,int limit){
		StringBuffer sb=new StringBuffer();
		Object[] args=new Object[0];
		if("A".equals(timeType)){
			sb.append(" select ol.live_time,ol.login_count,d.name_cn from ( ");
			sb.append(" select sum(live_time)as live_time,sum(login_count)as login_count,department_id ");
			sb.append(" from sys_region_online_log  group by department_id)ol ");
			sb.append(" left join sys_department d on ol.department_id=d.id_ order by ol.login_count desc ");
		}else if("M".equals(timeType)){
			// The month and day literals come from the server clock, not from the caller, so only
			// the custom range uses bind parameters.
			String month=new SimpleDateFormat("yyyyMM").format(new Date());
			
			sb.append(" select ol.live_time,ol.login_count,d.name_cn from ( ");
			sb.append(" select sum(live_time)as live_time,sum(login_count)as login_count,department_id ");
			sb.append(" from sys_region_online_log where substr(time_id,0,6) = '"+month+"' group by department_id)ol ");
			sb.append(" left join sys_department d on ol.department_id=d.id_ order by ol.login_count desc ");
		}else if("D".equals(timeType)){
			String day=new SimpleDateFormat("yyyyMMdd").format(new Date());
			sb.append(" select ol.live_time,ol.login_count,d.name_cn from ( ");
			sb.append(" select sum(live_time)as live_time,sum(login_count)as login_count,department_id ");
			sb.append(" from sys_region_online_log where time_id = '"+day+"' group by department_id)ol ");
			sb.append(" left join sys_department d on ol.department_id=d.id_ order by ol.login_count desc ");
		}else{
			sb.append(" select ol.live_time,ol.login_count,d.name_cn from ( ");
			sb.append(" select sum(live_time)as live_time,sum(login_count)as login_count,department_id ");
			sb.append(" from sys_region_online_log where 1=1 ");
			if(sTime!=null&&!"".equals(sTime)){
				String startTime=DateUtil.dateStringParse(sTime, "yyyy-MM-dd", "yyyyMMdd");
				sb.append(" and time_id >= ? ");
				// ArrayUtils.add returns a new array, so args must be reassigned, and parameters
				// are added in the same order as their placeholders.
				args= ArrayUtils.add(args, startTime);
			}
			if(eTime!=null&&!"".equals(eTime)){
				String endTime=DateUtil.dateStringParse(eTime, "yyyy-MM-dd", "yyyyMMdd");
				sb.append(" and time_id <= ? ");
				args= ArrayUtils.add(args, endTime);
			}
			sb.append(" group by department_id)ol ");
			sb.append(" left join sys_department d on ol.department_id=d.id_ order by ol.login_count desc ");
		}
		// Rows arrive as column arrays in select order (live_time, login_count, name_cn), which
		// the loop below turns into maps keyed by those column names.
		Page page=this.sysRegionLogDao.pagedSQLQuery(sb.toString(), start, limit, args);
		List resultList=page.getElements();
		List newList=new ArrayList();
		if(resultList!=null&&resultList.size()>0){
			for(int i=0;i<resultList.size();i++){
				Object[] o = (Object [])resultList.get(i);
				Map map=new HashMap();
				map.put("live_time", o[0]);
				map.put("login_count", o[1]);
				map.put("name_cn", o[2]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		return page;
	}
	/**
	 * 根据部门ID和模块code查询，或者根据模块code查询用户在线排行
	 * @param timeType
	 * @param departmentId
	 * @param moduleCode
	 * @param sTime
	 * @param eTime
	 * @return
	 */
	public Page qryTopUserLogs(String timeType,String departmentId,String moduleCode,String sTime,String eTime){
		Page page = null;
if(departmentId!=null&&!"".equals(departmentId)){
			String deptIds = departmentService.findAllChildrenIdById(departmentId);
			// The literal "undefined" counts as a missing module code, so department present or
			// absent and module code present or absent select among four DAO calls; the result
			// rows keep only xvalue and yvalue.
			if(moduleCode!=null&&!"".equals(moduleCode)&&!"undefined".equals(moduleCode)){
				page = sysRegionLogDao.qryTopUserLogsByDept(timeType,deptIds,moduleCode,sTime,eTime);
			}else{
				page = sysRegionLogDao.qryTopUserLogsByDept(timeType,deptIds,sTime,eTime);
			}
		}else if(moduleCode!=null&&!"".equals(moduleCode)&&!"undefined".equals(moduleCode)){
			page = sysRegionLogDao.qryTopUserLogs(timeType,moduleCode,sTime,eTime);
		}else{
			page = sysRegionLogDao.qryTopUserLogs(timeType,sTime,eTime);
		}
		List<JSONObject> jsonList = null;
	    jsonList = ParseJSONObject.parse("xvalue,yvalue",page.getElements());
		page.setElements(jsonList);
		return page;
	}
	
	/**
	 * 查询部门所有用户的登录信息或根据条件查询用户登录信息
	 * @param timeType
	 * @param departmentId
	 * @param moduleCode
	 * @param sTime
	 * @param eTime
	 * @return
	 */
	public Page qryAllUserLogs(String timeType,String departmentId,String moduleCode,String sTime,String eTime){
		Page page = null;
		if(departmentId!=null&&!"".equals(departmentId)){
			String deptIds = departmentService.findAllChildrenIdById(departmentId);
			if(moduleCode!=null&&!"".equals(moduleCode)&&!"undefined".equals(moduleCode)){
				// Like qryTopUserLogs, but both the department id and its descendant ids are
				// passed, and the DAO page is returned without JSON reshaping.
				page = sysRegionLogDao.qryAllUserLogsBydept(timeType,departmentId,deptIds,moduleCode,sTime,eTime);
			}else{
				page = sysRegionLogDao.qryAllUserLogsBydept(timeType,departmentId,deptIds,sTime,eTime);
			}
		}else if(moduleCode!=null&&!"".equals(moduleCode)&&!"undefined".equals(moduleCode)){
			page = sysRegionLogDao.qryAllUserLogs(timeType,moduleCode,sTime,eTime);
		}else{
			page = sysRegionLogDao.qryAllUserLogs(timeType,sTime,eTime);
		}
		return page;
	}
}
