/*
 * Serves login and operation statistics by region and department. Each endpoint reads its query
 * parameters, asks SysRegionLogService for a Page of rows, reshapes them and records the outcome
 * through BaseController's addResultInfo. Table endpoints turn positional Object[] rows into maps
 * with named fields and write them with responseResult. Chart endpoints rewrite JSON points, put
 * them in a ModelAndView and also write the JSON result through responseJson. Module codes become
 * readable names through mappingResourceTree, then mappingResouceNames, then the raw code. The two
 * export endpoints rebuild the same rows and stream them as an xls or csv attachment.
 */
package com.ralmetia.core.web.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.ExportCsv;
import com.ralmetia.common.utils.ExportExcel;
import com.ralmetia.common.utils.RedisKeyConstants;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.dao.security.ResourceObject;
import com.ralmetia.core.dao.security.ResourceRedisDao;
import com.ralmetia.core.service.log.SysRegionLogService;
import com.ralmetia.core.web.CoreBundle;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SysRegionLogController extends BaseController{
    private Logger logger = LoggerFactory.getLogger(SysRegionLogController.class);

    /**
     * Supplies the Page for every query and export in this controller; row layouts differ by
     * method and are read here by index.
     */
    @Autowired
    private SysRegionLogService sysRegionLogService;

    /**
     * Used for resource lookups by name and for raw Redis value reads when module codes are turned
     * into display names.
     */
    @Autowired
    private ResourceRedisDao resourceRedisDao;

    /**
	 * 读取组织机构树所有数据，供登录统计使用
	 */
    @RequestMapping("/sysmng/getAllRegionLogData")
    private void getAllRegionLogData(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        // Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
        // value keeps the tree collapsed.
        boolean expanded = false;
        String timeType = request.getParameter("timeType");
        String expanded_ = request.getParameter("expanded");
        String sTime=request.getParameter("sTime");
        String eTime=request.getParameter("eTime");
        if (expanded_ != null)
        	expanded = Boolean.valueOf(expanded_);
        
        // The service returns the tree as a ready JSON string, which is written to the response
        // unchanged.
        String res = sysRegionLogService.getDeptTreeData(expanded);
        responseResult(response, res);

    }

    /**
     * 查询前十地市用户登录统计
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("/sysmng/qryTopRegionOnlineLogs")
    public ModelAndView qryTopOnlineLogs(HttpServletRequest request, HttpServletResponse response,
                                         @RequestParam(required = false) String sTime, @RequestParam(required = false) String eTime,
                                         @RequestParam String timeType, @RequestParam String departmentIds) {
        // Start time for the duration stored with the system log entry, on both success and
        // failure.
        long lStart = System.currentTimeMillis();
        String optType = getCurrentRb().getString("opt.query");

        // Holds the localized description of the query conditions, shared by the success and
        // failure log text; a missing sTime or eTime is formatted as "null".
        StringBuffer params = new StringBuffer();
        params.append(String.format(CoreBundle.getString("onlinelog.sTime"), sTime));
        params.append(String.format(CoreBundle.getString("onlinelog.eTime"), eTime));
        CoreBundle.getString("onlinelog.timeType");
        params.append(String.format(CoreBundle.getString("onlinelog.timeType"), timeType));

        ModelAndView mav=new ModelAndView();
        Page page = null;
        try {
            page = sysRegionLogService.qryTopRegionOnlineLogs(timeType, departmentIds, sTime, eTime);
            String rs = getCurrentRb().getString("rst.success");
            // The success log records page.getTotal() as the result count.
            String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, page.getTotal(), null, rs, getI18NLocale());

            // Every element is copied unchanged, so this chart has no ten-point cap, unlike the
            // module and user charts below.
            List<JSONObject> ls = new ArrayList();
            List<JSONObject> ks = page.getElements();
            int flag = 1;
            for(JSONObject js:ks) {
                ls.add(js);
            }

            page.setElements(ls);
            super.addResultInfo("success", "", page);
            // The result info is set before the log is saved; responseJson later writes that
            // stored result to the body.
            super.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log, (int)(System.currentTimeMillis() - lStart));

        } catch(Exception e) {
            // On failure the error text goes into the system log, which is marked false, and into
            // the error log; the result carries no page.
            String rs = getCurrentRb().getString("rst.failure");
            String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, getI18NLocale());
            super.addResultInfo("success", "", null);
            super.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log, (int)(System.currentTimeMillis() - lStart));
            this.log.error(e.getMessage(), e);
        }
        // The view gets the chart type, the time type and the points; if the service call threw,
        // charDataList is null.
        mav.addObject("xtype", "time");
        mav.addObject("timeType", timeType);
        mav.addObject("charDataList", page != null ? page.getElements() : null);
        mav.setViewName("/onlinelog/regionLogCharXml");
        // Writes the stored JSON result to the response body while the ModelAndView is also
        // returned.
        responseJson(response);

        return mav;
    }

    /**
     * 查询前地市用户登录统计表格数据
     * @return
     */
    @RequestMapping("/sysmng/qryDeptLogData")
    private void qryDeptLogData(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response,
                                @RequestParam(required = false) String sTime, @RequestParam(required = false) String eTime,
                                @RequestParam String timeType, @RequestParam String departmentIds,
                                @RequestParam(value = "start", defaultValue = "0") String s,
                                @RequestParam(value = "limit", defaultValue = "25") String l) {
        try {
            // Both values arrive as strings with defaults "0" and "25"; a non-numeric value throws
            // NumberFormatException, which is caught below and reported as a failure.
            int start = Integer.parseInt(s);
            int limit = Integer.parseInt(l);
        	Page page = sysRegionLogService.qryUserOnlineLogsByDeptid(timeType, departmentIds, sTime, eTime, start, limit);
        	

   		 	List resultList = page.getElements();
   		 	List newList=new ArrayList();
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					// Row layout: [0] department name, [1] user name, [2] online time, [3] login
					// count; count and time are read from indices 3 and 2.
					Object[] o = (Object[]) resultList.get(i);
					Map map=new HashMap();
					map.put("deptName", o[0]);//机构名称
					map.put("fullName", o[1]);//用户名称
					map.put("loginCount", o[3]);//登录次数
					map.put("liveTime", o[2]);//在线时长
					newList.add(map);
				}
			}
        		// Only the elements are replaced, so the total and paging data from the service
        		// stay in the page that is returned.
        		page.setElements(newList);
            addResultInfo("success", "查询成功！", page);
        } catch(Exception e) {
        	e.printStackTrace();
            addResultInfo("failure", "查询失败！", null);
        }
        // Serializes whichever success or failure result was stored above.
        responseResult(response, getResultJSONStr());
    }

    /**
     * 查询前地市用户操作统计表格数据
     * @return
     */
    @RequestMapping("/sysmng/qryUserLogData")
    private void qryUserLogData(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response,
                                @RequestParam(required = false) String sTime, @RequestParam(required = false) String eTime,
                                @RequestParam String timeType, @RequestParam String departmentId, @RequestParam String moduleCode) {
        try {
        	// No start or limit is passed, so the page holds whatever rows the service returns for
        	// these filters.
        	Page page = sysRegionLogService.qryAllUserLogs(timeType, departmentId, moduleCode, sTime, eTime);

    		List resultList = page.getElements();
			List newList = new ArrayList();
			

			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					// Row layout: [0] module code, [1] user name, [2] full name, [3] department
					// id, [4] department name, [5] operation count.
					Object[] o = (Object[]) resultList.get(i);
					Map map = new HashMap();

					String mc = "";
					if(o[0] != null){
						mc = o[0].toString();
					}
					
					// 操作模块的中文名映射
			    	Map<String,String> rsNamesMap = new HashMap<String,String>();
			    	String moduleCodeCn = "";
			    	if( rsNamesMap.containsKey(mc)) {
			    		moduleCodeCn = rsNamesMap.get(mc);
			    	} else {
			    		// Resolution order: the full path from the resource tree, then a single
			    		// Redis name key, then the raw code itself, so the column is never left
			    		// blank when a code exists.
			    		moduleCodeCn = mappingResourceTree("",mc);
				    	if( StringUtils.isBlank(moduleCodeCn) ) {
				    		moduleCodeCn = mappingResouceNames(mc);
				    	}
				    	if( StringUtils.isBlank(moduleCodeCn) ) {
				    		moduleCodeCn = mc;
				    	}
			    	}
			    	map.put("moduleCode", moduleCodeCn);
					map.put("userName", o[1]);
					map.put("fullname", o[2]);
					map.put("deptId", o[3]);
					map.put("deptName", o[4]);
					map.put("optTimes", o[5]);
					newList.add(map);
				}
			}
			page.setElements(newList);
            addResultInfo("success", "查询成功！", page);
        } catch(Exception e) {
        	e.printStackTrace();
            addResultInfo("failure", "查询失败！", null);
        }
        responseResult(response, getResultJSONStr());
    }

    /**
    * 按部门Id查询其下前十的操作模块统计
    * @param request
    * @param response
    * @return
    */
   @RequestMapping("/sysmng/qryModuleLogsByDeptId")
   public ModelAndView qryModuleLogsByDeptId(HttpServletRequest request, HttpServletResponse response,
                                             @RequestParam(required=false) String sTime, @RequestParam(required=false) String eTime,
                                             @RequestParam String timeType, @RequestParam String departmentId) {
       ModelAndView mav=new ModelAndView();
       Page page = null;

       try {
           page = sysRegionLogService.qryTopModuleLogs(timeType, departmentId, sTime, eTime);

           List<JSONObject> ls = new ArrayList();
           List<JSONObject> ks = page.getElements();
           int flag = 1;
           for(JSONObject js:ks) {

           	// xvalue holds the module code on entry and is overwritten with the readable name, so
           	// the chart axis shows names instead of codes.
           	String moduleCode = js.get("xvalue").toString();
           	// 操作模块的中文名映射
           	Map<String,String> rsNamesMap = new HashMap<String,String>();
           	String moduleCodeCn = "";
           	if( rsNamesMap.containsKey(moduleCode)) {
           		moduleCodeCn = rsNamesMap.get(moduleCode);
           	} else {
           		moduleCodeCn = mappingResourceTree("",moduleCode);
   		    	if( StringUtils.isBlank(moduleCodeCn) ) {
   		    		moduleCodeCn = mappingResouceNames(moduleCode);
   		    	}
   		    	if( StringUtils.isBlank(moduleCodeCn) ) {
   		    		moduleCodeCn = moduleCode;
   		    	}
           	}
           	js.put("xvalue", moduleCodeCn);
           	
               ls.add(js);
               // flag starts at 1 and grows after each add, so the break fires once ten points are
               // kept; any further points from the service are dropped.
               flag++;

               if(flag > 10) {
                   break;
               }
           }

           page.setElements(ls);
           super.addResultInfo("success", "", page);

       } catch(Exception e) {
           // The result stays "success" with no page, and the view below then gets a null
           // charDataList.
           super.addResultInfo("success", "", null);
           log.error(e.getMessage(), e);
       }
       mav.addObject("xtype", "time");
       mav.addObject("timeType", timeType);
       mav.addObject("charDataList", page != null ? page.getElements() : null);
       // Each chart endpoint uses its own view template with the same three model keys.
       mav.setViewName("/onlinelog/moduleLogCharXml");
       responseJson(response);

       return mav;
   }

    /**
    * 按部门Id查询其下用户统计， 适用于地市统计
    * @param request
    * @param response
    * @return
    */
   @RequestMapping("/sysmng/qryUserLogsByDeptId")
   public ModelAndView qryUserLogsByDeptId(HttpServletRequest request, HttpServletResponse response,
                                             @RequestParam(required=false) String sTime, @RequestParam(required=false) String eTime,
                                             @RequestParam String timeType, @RequestParam String departmentId) {
	   // moduleCode is optional and read directly, so it is null when the request omits it and is
	   // passed to the service as is.
	   String moduleCode = request.getParameter("moduleCode");
       ModelAndView mav=new ModelAndView();
       Page page = null;

       try {
           page = sysRegionLogService.qryTopUserLogs(timeType, departmentId, moduleCode, sTime, eTime);

           List<JSONObject> ls = new ArrayList();
           List<JSONObject> ks = page.getElements();
           // The same ten-point cap as in qryModuleLogsByDeptId, with the points left unchanged.
           int flag = 1;
           for(JSONObject js:ks) {
               ls.add(js);
               flag++;

               if(flag > 10) {
                   break;
               }
           }

           page.setElements(ls);
           super.addResultInfo("success", "", page);

       } catch(Exception e) {
           super.addResultInfo("success", "", null);
           log.error(e.getMessage(), e);
       }
       mav.addObject("xtype", "time");
       mav.addObject("timeType", timeType);
       mav.addObject("charDataList", page != null ? page.getElements() : null);
       mav.setViewName("/onlinelog/userLogCharXml");
       responseJson(response);

       return mav;
   }
   
   // 沿父节点逐级拼接资源的中文名称
   public String mappingResourceTree(String currentString, String name)
  	{
  		// Recursion stops on a blank name or the literal text "null", which is how a root with no
  		// parent id ends the walk.
  		if( StringUtils.isBlank(name) || "null".equals(name) ) {
  			return currentString;
  		}
  		
  		ResourceObject ro = resourceRedisDao.getByName(name);
  		// A lookup counts only if the resource exists and its id is neither blank nor "null";
  		// otherwise the path built so far is returned, which is still the caller's start value if
  		// the first code is unknown.
  		if(ro != null && StringUtils.isNotBlank(ro.getId()) && !"null".equals(ro.getId())) {
  			// Parent names are put in front. For example, code "a" named "Users" with parent "b"
  			// named "System" and no further parent gives "Users", then "System - Users".
  			if( StringUtils.isNotBlank(currentString) ) {
  				currentString = " - " + currentString;
  			}
  			currentString = ro.getNameCn() + currentString;
  			
  			// One Redis lookup per level, so the cost grows with the depth of the resource tree.
  			return mappingResourceTree(currentString,ro.getPid());
  		}
  		return currentString;
  	}
   
   public String mappingResouceNames(String name) {
   	String nameCn = "";
   	// The key comes from the RESOURCE_NAME template formatted with the code; checking hasKey first
   	// makes a missing entry return "" rather than a null value.
   	String key = String.format(RedisKeyConstants.RESOURCE_NAME, name);
   	if(resourceRedisDao.hasKey(key)) {
   		nameCn = resourceRedisDao.valueOps().get(key);
   	}
   	return nameCn;
   }
   
    /**
	 * 导出地市登录统计表格
	 */
	@RequestMapping(value = "/sysmng/exportDeptLog", method = RequestMethod.GET)
	public void exportDeptLog(HttpServletRequest request, HttpServletResponse response,HttpSession session ) {
		// parseBoolean is false for a missing value, so without queryTotal=true the paged branch
		// runs.
		boolean queryTotal = Boolean.parseBoolean(request.getParameter("queryTotal"));
		
	
		String timeType = request.getParameter("timeType"); 
		String sTime = request.getParameter("sTime"); 
		String eTime = request.getParameter("eTime");
		String departmentIds = request.getParameter("departmentIds");
		String type = request.getParameter("type");
		String fileType = request.getParameter("fileType");
		try {
			String excelFilename="";
			List newList=null;
			String[] columnHeads=null;
			String[] columnNames=null;
			// Only type "module" builds rows; any other type leaves newList null and the response
			// gets no file.
			if("module".equals(type)){
				excelFilename="地市登录统计";
				columnHeads=new String[]{"地市部门名称","用户名","在线时长","登录次数"};
				columnNames=new String[] { "deptName", "fullName", "liveTime", "loginCount"};
				Page page = null;
		       	if (queryTotal) {
		       		// When queryTotal is true, the client's start and limit are ignored and the
		       		// first 20 rows (offset 0) are exported instead.
		       		page = sysRegionLogService.qryUserOnlineLogsByDeptid(timeType, departmentIds, sTime, eTime, 0, 20);
				} else {
					// start and limit are required here; if either is missing, parseInt throws,
					// the exception is caught below and no file is sent.
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					// The row offset is passed as the table query passes it, so the export holds
					// the rows the table shows.
					page = sysRegionLogService.qryUserOnlineLogsByDeptid(timeType, departmentIds, sTime, eTime, start, limit);
				}
				List resultList = page.getElements();
				List li=new ArrayList();
				if (resultList != null && resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						// Same positional layout and field names as qryDeptLogData, so the export
						// columns match the table.
						Object[] o = (Object[]) resultList.get(i);
						Map map = new HashMap();
						map.put("deptName", o[0]);
						map.put("fullName", o[1]);
						map.put("loginCount", o[3]);
						map.put("liveTime", o[2]);
						li.add(map);
					}
				}
				page.setElements(li);
				if(page!=null) {
	        		newList = page.getElements();
	        	}
			}
			
			if (newList!=null) {
				// At 65535 rows or more, csv is used whatever fileType was requested.
				if(newList.size()>=65535){
					fileType="csv";
				}
				// For Firefox the filename is MIME B-encoded as UTF-8 for the header; other agents
				// get a percent-encoded UTF-8 name.
				String agent = request.getHeader("USER-AGENT");
				if(agent != null && agent.indexOf("Firefox") != -1){
					excelFilename=URLDecoder.decode(excelFilename, "utf-8");
					excelFilename=MimeUtility.encodeText(excelFilename, "UTF8", "B");//解决中文乱码 
				}else{
					excelFilename=URLEncoder.encode(excelFilename,"utf-8");
				}
				// The xls path sets the attachment headers itself and writes the workbook to the
				// output stream; only "xls" and "csv" produce output.
				if (fileType.equals("xls")) {
					response.addHeader("Content-Disposition", "attachment;filename=" + excelFilename + "."+ fileType);
					response.setCharacterEncoding("utf-8");
					response.setContentType("application/octet-stream");
					ExportExcel.toSellExcel(columnHeads, newList,excelFilename+ "."+ fileType, columnNames, response.getOutputStream());
				}else if (fileType.equals("csv")) {
					// The csv path hands over the response, the encoded name, the current user's
					// full name, the column keys, the headers and the rows.
					ExportCsv.exportCsv(response , excelFilename ,getUser().getFullName() , columnNames , columnHeads , newList , null);
				}
			}
		} catch (Exception e) {
			// Errors are only printed, so the client may get an empty or partly written response.
			e.printStackTrace();
		}
	}

    /**
	 * 导出用户操作统计表格
	 */
	@RequestMapping(value = "/sysmng/exportUserLog", method = RequestMethod.GET)
	public void exportUserLog(HttpServletRequest request, HttpServletResponse response,HttpSession session ) {
		boolean queryTotal = Boolean.parseBoolean(request.getParameter("queryTotal"));
		
	
		String timeType = request.getParameter("timeType"); 
		String sTime = request.getParameter("sTime"); 
		String eTime = request.getParameter("eTime");
		String departmentId = request.getParameter("departmentId");
		String moduleCode = request.getParameter("moduleCode");
		String type = request.getParameter("type");
		String fileType = request.getParameter("fileType");
		try {
			String excelFilename="";
			List newList=null;
			String[] columnHeads=null;
			String[] columnNames=null;
			if("module".equals(type)){
				excelFilename="用户操作统计";
				columnHeads=new String[]{"用户名","所属部门","操做模块","操做次数"};
				  columnNames=new String[] { "fullname", "deptName", "moduleCode", "optTimes"};
				// No paging values reach the service here, so queryTotal, start and limit do not
				// change what this export holds.
				Page page = sysRegionLogService.qryAllUserLogs(timeType, departmentId, moduleCode, sTime, eTime);
				List resultList = page.getElements();
				List li=new ArrayList();
				if (resultList != null && resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						
						// Same row layout as qryUserLogData; only four of the six fields are
						// copied, one for each entry in columnNames.
						Object[] o = (Object[]) resultList.get(i);
						Map map = new HashMap();
						
						String mc = "";
						if(o[0] != null){
							mc = o[0].toString();
						}
						
						// 操作模块的中文名映射
				    	Map<String,String> rsNamesMap = new HashMap<String,String>();
				    	String moduleCodeCn = "";
				    	if( rsNamesMap.containsKey(mc)) {
				    		moduleCodeCn = rsNamesMap.get(mc);
				    	} else {
				    		// The same name resolution chain as the table endpoint, so exported
				    		// module names match what the table shows.
				    		moduleCodeCn = mappingResourceTree("",mc);
					    	if( StringUtils.isBlank(moduleCodeCn) ) {
					    		moduleCodeCn = mappingResouceNames(mc);
					    	}
					    	if( StringUtils.isBlank(moduleCodeCn) ) {
					    		moduleCodeCn = mc;
					    	}
				    	}
						
						map.put("fullname", o[2]);
						map.put("deptName", o[4]);
						map.put("moduleCode", moduleCodeCn);
						map.put("optTimes", o[5]);
						li.add(map);
					}
				}
				page.setElements(li);
				if(page!=null) {
	        		newList = page.getElements();
	        	}
			}
			
			if (newList!=null) {
				// Same csv switch and filename encoding as exportDeptLog.
				if(newList.size()>=65535){
					fileType="csv";
				}
				String agent = request.getHeader("USER-AGENT");
				if(agent != null && agent.indexOf("Firefox") != -1){
					excelFilename=URLDecoder.decode(excelFilename, "utf-8");
					excelFilename=MimeUtility.encodeText(excelFilename, "UTF8", "B");//解决中文乱码 
				}else{
					excelFilename=URLEncoder.encode(excelFilename,"utf-8");
				}
				if (fileType.equals("xls")) {
					response.addHeader("Content-Disposition", "attachment;filename=" + excelFilename + "."+ fileType);
					response.setCharacterEncoding("utf-8");
					response.setContentType("application/octet-stream");
					ExportExcel.toSellExcel(columnHeads, newList,excelFilename+ "."+ fileType, columnNames, response.getOutputStream());
				}else if (fileType.equals("csv")) {
					ExportCsv.exportCsv(response , excelFilename ,getUser().getFullName() , columnNames , columnHeads , newList , null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
    /**
     * Content type set by responseJson before the stored result is written.
     */
    protected static final String CONTENT_TYPE_JSON="application/json;charset=UTF-8";

    /**
     * Synchronized on the controller instance, so concurrent requests pass through this write one
     * at a time.
     */
    protected synchronized void responseJson(HttpServletResponse resp) {
        resp.setContentType(CONTENT_TYPE_JSON);
        super.responseResult(resp, super.getResultJSONStr());
    }

}
