/*
 * Serves HTTP endpoints that report system-log statistics: usage counts per module, distinct
 * visiting users and login counts. Each statistic can be returned as paged JSON, as chart data, or
 * as an xls/csv download. Every handler reads the same filter parameters, calls the injected
 * statistics service and records the result with addResultInfo before responseResult writes
 * getResultJSONStr; export instead streams a file and writes no JSON result. Apart from
 * searchUsingTimes and searchVisistUsers, the handlers also measure elapsed milliseconds and pass
 * them to saveSysLog with a text that CommonLogGenerator builds from the full parameter map. The
 * two trend charts pass the service rows through timeDimension so that every day or month in the
 * range gets a point, with zero where no row exists.
 */
package com.ralmetia.core.web.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.ExportCsv;
import com.ralmetia.common.utils.ExportExcel;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.log.SysLogStatisticsService;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Prototype scope makes Spring create a new instance each time this bean is requested from the
 * container, rather than sharing one instance.
 */
@Controller
@Scope("prototype")
public class SysLogStatisticsController extends BaseController {

	/**
	 * Single data source for all three statistics. Each search method takes the same six filters
	 * plus a page number, a page size and a boolean; handlers pass true for paged grids and false
	 * for charts and full exports.
	 */
	@Autowired
	private SysLogStatisticsService sysLogStatisticsService;


	/**
	 * 
	 * 方法说明：系统使用次数统计查询
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/sysmng/searchUsingTimes",method = RequestMethod.POST)
	public void searchUsingTimes(HttpServletRequest request,HttpServletResponse response) {
		String timeType = request.getParameter("timeType");
		String userName = request.getParameter("userName");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");

		// start is a zero-based row offset and limit is the page size. Both are parsed outside the
		// try, so a missing or non-numeric value throws NumberFormatException and a limit of 0
		// throws ArithmeticException before any result is recorded.
		String startParam = request.getParameter("start");
		String pageSizeParam = request.getParameter("limit");
		int start = Integer.parseInt(startParam);
		int pageSize = Integer.parseInt(pageSizeParam);
		boolean flag = true;
		// Converts the offset to a one-based page number by integer division: start=40 with
		// limit=20 gives 3, and start=45 also gives 3 because the remainder is dropped.
		int pageNumber = start/pageSize+1;
		try {
			// A null page counts as a failure, and a ServiceException is caught here and turned
			// into the failure message instead of propagating.
			Page sysLogPage = sysLogStatisticsService.searchUsingTimes(timeType, userName,startTime, endTime, moduleCode, deptCode, pageNumber,pageSize, flag);
			if (sysLogPage != null){
				this.addResultInfo("success", "", sysLogPage);
			} else {
				this.addResultInfo("failure", "查询失败", "");
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			this.addResultInfo("failure", "查询失败", "");
		}

		// Reached on the success, null-page and exception paths alike, so the client receives
		// whatever the last addResultInfo call stored.
		this.responseResult(response, this.getResultJSONStr());

	}

	/**
	 * 
	 * 方法说明：系统访问用户统计查询
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/sysmng/searchVisistUsers",method = RequestMethod.POST)
	public void searchVisistUsers(HttpServletRequest request,HttpServletResponse response) {
		String timeType = request.getParameter("timeType");
		String userName = request.getParameter("userName");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");
		String startParam = request.getParameter("start");
		String pageSizeParam = request.getParameter("limit");
		int start = Integer.parseInt(startParam);
		int pageSize = Integer.parseInt(pageSizeParam);
		boolean flag = true;
		// Uses the same offset-to-page conversion as searchUsingTimes; this handler writes no
		// system log entry.
		int pageNumber = start/pageSize+1;
		try {
			Page sysLogPage = sysLogStatisticsService.searchVisistUsers(timeType, userName,startTime, endTime, moduleCode, deptCode,pageNumber,pageSize, flag);
			if (sysLogPage != null){
				this.addResultInfo("success", "", sysLogPage);
			} else {
				this.addResultInfo("failure", "查询失败", "");
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			this.addResultInfo("success", "查询失败", "");
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 
	 * 方法说明：系统登陆次数统计查询
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/sysmng/searchLoginTimes",method = RequestMethod.POST)
	public void searchLoginTimes(HttpServletRequest request,HttpServletResponse response) {
		// Start timestamp in milliseconds. Each outcome branch takes its own end timestamp,
		// subtracts this value and casts the difference to int for saveSysLog.
		long stime = Calendar.getInstance().getTimeInMillis();// 本次请求操作开始时间
		String moduleName = this.getModuleName(request);//本次请求所属模块名称
		Map<String, String> params = new HashMap<String, String>();
		//获取本次请求中所有参数
		try {
			// Copies every request parameter into params for the log text; getParameter yields
			// only the first value of a multi-valued parameter. Any exception is logged and the
			// handler continues with whatever was already copied.
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				Object object = e.nextElement();
				params.put(object.toString(), request.getParameter(object.toString()).toString());
			}
		} catch (Exception e) {
			log.error("获取request参数失败" + e);
		}
		String optType = this.getCurrentRb().getString("opt.query");//日志操作类型即本次请求操作名称
		String timeType = request.getParameter("timeType");
		String userName = request.getParameter("userName");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");
		String startParam = request.getParameter("start");
		String pageSizeParam = request.getParameter("limit");
		// Same offset-to-page rules as the other grid queries: parsing happens before the try, so
		// bad paging input throws before any log entry is saved.
		int start = Integer.parseInt(startParam);
		int pageSize = Integer.parseInt(pageSizeParam);
		boolean flag = true;
		int pageNumber = start/pageSize+1;
		try {
			Page sysLogPage = sysLogStatisticsService.searchLoginTimes(timeType, userName,startTime, endTime, moduleCode, deptCode, pageNumber,pageSize, flag);
			// On success the page total becomes the record count in the log text. The null-page
			// and exception branches pass null for the count and a failure text instead.
			if (sysLogPage !=null){
				//系统查询结束后进行返回结果信息操作
				String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, sysLogPage.getTotal(),
						this.getCurrentRb().getString("rst.success"), null, this.getI18NLocale());
				long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
				//记录系统日志操作信息，Constants.SYSLOGSOPERATETYPE_QUERY 表示此次操作属于查询
				this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
				this.addResultInfo("success", "", sysLogPage);
			} else {
				String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
						"查询失败", null, this.getI18NLocale());
				long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
				this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
				this.addResultInfo("failure", "查询失败", "");
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
					e.getMessage(), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
			this.addResultInfo("success", "查询失败", "");
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 导出统计数据（xls或csv文件）
	 * @param request
	 * @param response
	 * @param session
	 */
	@RequestMapping(value="/sysmng/exportSysLogStatistics",method = RequestMethod.GET)
	public void export(HttpServletRequest request,HttpServletResponse response,HttpSession session) {
		// Elapsed time is logged only when a file was attempted or an exception was caught; an
		// unrecognised tableType leaves newList null and saves no entry.
		long stime = Calendar.getInstance().getTimeInMillis();// 本次请求操作开始时间
		String moduleName = this.getModuleName(request);//本次请求所属模块名称
		Map<String, String> params = new HashMap<String, String>();
		//获取本次请求中所有参数
		try {
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				Object object = e.nextElement();
				params.put(object.toString(), request.getParameter(object.toString()).toString());
			}
		} catch (Exception e) {
			log.error("获取request参数失败" + e);
		}
		String optType = this.getCurrentRb().getString("opt.export");//日志操作类型即本次请求操作名称

		// Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
		// queryTotal selects the current-page export, which then needs start and limit.
		boolean queryTotal =Boolean.parseBoolean(request.getParameter("queryTotal")); //true表明按条件全部查询，false表明仅查询前端页面显示的数据
		String fileType = request.getParameter("fileType");
		String timeType = request.getParameter("timeType");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		// Replaces a T between date and time with a space before the values reach the service. A
		// missing startTime or endTime throws NullPointerException here, outside the try, so no
		// log entry is saved.
		startTime = startTime.replace("T", " ");
		endTime = endTime.replace("T", " ");
		String userName = request.getParameter("userName");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");
		String tableType = request.getParameter("tableType");

		try {
			String excelFilename = "";
			List newList = null;
			String columnHeads[] = null;
			String columnNames[] = null;
			// tableType selects the file title, the column headings and the row keys to read.
			// columnHeads and columnNames are parallel arrays: heading i labels the value under
			// key i.
			if ("usingTimes".equals(tableType)) { //系统使用次数统计，判断是要获取全部数据还是仅将当前页数据进行导出
				excelFilename = "使用次数统计";
				columnHeads = new String[] { "统计时间", "模块名称", "使用次数"};
				columnNames = new String[] { "timeId", "moduleName", "usingTimes"};
				Page p = null;
				if (queryTotal){
					// The full export passes page 1, size 20 and false, while the page export
					// below passes the grid's page number, its limit and true.
					p = sysLogStatisticsService.searchUsingTimes(timeType, userName, startTime, endTime, moduleCode, deptCode, 1, 20, false);
				}else{
					// Page export repeats the grid's offset conversion, for example start=20 with
					// limit=10 gives page 3; this parsing is inside the try, so bad values are
					// logged as a failed export.
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					int pageNumber = start/limit+1;
					p = sysLogStatisticsService.searchUsingTimes(timeType, userName, startTime, endTime, moduleCode, deptCode,pageNumber,limit, true);
				}
				if(p!=null){ //分页信息不为空，将分页信息取出
					newList = p.getElements();
				}
			} else if ("visistUsers".equals(tableType)) { //系统访问用户统计，判断是要获取全部数据还是仅将当前页数据进行导出
				excelFilename = "访问用户统计";
				columnHeads = new String[] { "统计时间", "系统访问去重用户数(个)"};
				columnNames = new String[] { "timeId_v", "sysVisistUsers"};
				Page p = null;
				if (queryTotal){
					p = sysLogStatisticsService.searchVisistUsers(timeType, userName, startTime, endTime, moduleCode, deptCode, 1, 20, false);
				}else{
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					int pageNumber = start/limit+1;
					p = sysLogStatisticsService.searchVisistUsers(timeType, userName, startTime, endTime, moduleCode, deptCode, pageNumber,limit, true);
				}
				if(p!=null){
					newList = p.getElements();
				}
			} else if ("loginTimes".equals(tableType)) { //登录次数统计，判断是要获取全部数据还是仅将当前页数据进行导出
				excelFilename = "登陆次数统计";
				columnHeads = new String[] { "统计时间", "系统访问次数(次)"};
				columnNames = new String[] { "timeId_l", "sysVisistTimes"};
				Page p = null;
				if (queryTotal){
					p = sysLogStatisticsService.searchLoginTimes(timeType, userName, startTime, endTime, moduleCode, deptCode, 1, 20, false);
				}else{
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					int pageNumber = start/limit+1;
					p = sysLogStatisticsService.searchLoginTimes(timeType, userName, startTime, endTime, moduleCode, deptCode, pageNumber,limit, true);
				}
				if(p!=null){
					newList = p.getElements();
				}
			}

			if(newList!=null){
				// An xls sheet holds at most 65536 rows, so lists of 65535 rows or more switch to
				// csv whatever fileType was requested.
				if(newList.size()>=65535){
					fileType ="csv";
				}    
				// For Firefox the title becomes a base64 MIME encoded-word in UTF-8; decoding a
				// title without % or + leaves it unchanged first. Other agents get the title
				// percent-encoded as UTF-8.
				String agent = request.getHeader("USER-AGENT");
				if(agent != null && agent.indexOf("Firefox") != -1){
					excelFilename = URLDecoder.decode(excelFilename, "utf-8");
					excelFilename = MimeUtility.encodeText(excelFilename,"UTF8", "B");
				} else {
					excelFilename = URLEncoder.encode(excelFilename, "utf-8");
				}

				// fileType is dereferenced here, so a null value throws NullPointerException,
				// which the outer catch logs as a failed export.
				if(fileType.equals("xls")){ //导出文件格式为excel
					// Headers are set before anything is written to the output stream, because
					// they cannot be changed once the body has been committed.
					response.addHeader("Content-Disposition","attachment;filename="+ excelFilename + "." +fileType);
					response.setCharacterEncoding("utf-8");
					response.setContentType("application/octet-stream");
					ExportExcel.toSellExcel(columnHeads, newList, excelFilename + "." +fileType, columnNames, response.getOutputStream());
				}else if(fileType.equals("csv")){ //倒出文件格式为csv
					// The csv path sets no headers in this method; it passes the response itself,
					// the current user's full name, the key and heading arrays and the row list to
					// ExportCsv.
					ExportCsv.exportCsv(response, excelFilename,this.getUser().getFullName(),columnNames,columnHeads,newList,null);
				}
				//导出结束后进行返回结果信息操作
				String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, Long.valueOf(newList.size()),
						this.getCurrentRb().getString("rst.success"), null, this.getI18NLocale());
				long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
				//记录系统日志操作信息，Constants.SYSLOGSOPERATETYPE_EXPORT 表示此次操作属于导出
				this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EXPORT, moduleName, logStr, (int) (etime - stime));
			}
		} catch (Exception e) { //导出出错，将错误信息进行返回结果信息操作
			e.printStackTrace();
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
					e.getMessage(), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EXPORT, moduleName, logStr, (int) (etime - stime));
		}
	}

	/**
	 * 
	 * 方法说明：系统使用次数统计分析(TOP10)
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/sysmng/usingTimesChart",method = RequestMethod.POST)
	public void usingTimesChart(HttpServletRequest request,HttpServletResponse response) {
		long stime = Calendar.getInstance().getTimeInMillis();// 本次请求操作开始时间
		String moduleName = this.getModuleName(request);//本次请求所属模块名称
		Map<String, String> params = new HashMap<String, String>();
		//获取本次请求中所有参数
		try {
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				Object object = e.nextElement();
				params.put(object.toString(), request.getParameter(object.toString()).toString());
			}
		} catch (Exception e) {
			log.error("获取request参数失败" + e);
		}
		String optType = this.getCurrentRb().getString("opt.query");//日志操作类型即本次请求操作名称
		String timeType = request.getParameter("timeType");
		String userName = request.getParameter("userName");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");
		try {
			// Fetched with false and page 1, size 20, the same arguments the full export uses.
			Page p = sysLogStatisticsService.searchUsingTimes(timeType, userName, startTime, endTime, moduleCode, deptCode, 1, 20, false);
			List<Map<String, String>> list = p.getElements();

			// Collects the distinct module names, then sums usingTimes over all rows for each
			// name. Rows A=3, B=5 and A=4 give A=7 and B=5. Every usingTimes value must parse as
			// an int.
			Set<String> set = new HashSet<String>();
			List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
			for (Object object : list) {
				Map<String, String> map = (Map<String, String>)object;
				set.add(map.get("moduleName"));
			}
			for (String str : set) {
				int value = 0;
				for (Object object : list) {
					Map<String, String> map = (Map<String, String>)object;
					if(str.equals(map.get("moduleName"))){
						value += Integer.parseInt(map.get("usingTimes"));
					}
				}
				Map<String, String> newMap = new HashMap<String, String>();
				newMap.put("moduleName", str);
				newMap.put("countUsingTimes", String.valueOf(value));
				newList.add(newMap);
			}

			// Sorts by total in descending order. Collections.sort is stable, so equal totals keep
			// the HashSet iteration order, which is not defined.
			Collections.sort(newList, new Comparator<Map<String, String>>() {
				@Override
				public int compare(Map<String, String> o1,
						Map<String, String> o2) {
					return Integer.parseInt(o2.get("countUsingTimes")) - Integer.parseInt(o1.get("countUsingTimes"));
				}
			});
			//只保留使用次数最多的前10个模块（TOP N）
			if(newList.size()>10){
				// subList returns a view, so the first ten entries are copied into an independent
				// list.
				newList = new ArrayList<Map<String, String>>(newList.subList(0, 10));
			}

			// The JSON result holds at most ten maps, each with the keys moduleName and
			// countUsingTimes; the XML below is built from the same list.
			this.addResultInfo("success", "", newList);
			//生成XML格式数据，AnyChart组件支持该格式
			StringBuffer chartStrBuf = new StringBuffer();
			chartStrBuf.append("<?xml version='1.0' encoding='UTF-8'?> <anychart> "
					+"  <charts> "
					+"  <chart plot_type='CategorizedVertical' > "
					+"    <data_plot_settings default_series_type='bar'> "
					+"       <bar_series> "
					+"           <tooltip_settings enabled='true' > "
					+"              <font render_as_html='true' /> "
					+"             <format> <![CDATA[模块名称:{%Name}<br/>使用次数:{%Value}{numDecimals:0}次]]> </format> "
					+"          </tooltip_settings > "
					+"       </bar_series> "
					+"     </data_plot_settings> "
					+"     <chart_settings> "
					+"        <chart_background enabled='false' /> "
					+"        <title enabled='true'> <text>系统使用次数TOPN分析</text> </title> "
					+"      <axes> "
					+"          <x_axis> "
					+"            <title enabled='true'> <text>模块名称</text> </title> "
					+"          </x_axis> "
					+"          <y_axis> "
					+"             <title enabled='true'> <text>使用次数(次)</text> </title> "
					+"          </y_axis> "
					+"       </axes> "
					+"    </chart_settings> "
					+"    <data> "
					+"         <series name='使用次数统计' >  ");
			// Adds one bar point per module in sorted order; names and counts are inserted into
			// single-quoted attributes as they stand.
			for (Object object : newList) {
				Map<String, String> map = (Map<String, String>)object;
				chartStrBuf.append("          <point name = '"+ map.get("moduleName")+ "' y= '"+ map.get("countUsingTimes") +"' />  ");
			}
			chartStrBuf.append("       </series> "
					+"     </data> "
					+"   </chart> "
					+" </charts> </anychart> ");
			//图形输出结束后进行返回结果信息操作
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, 1L,
					this.getCurrentRb().getString("rst.success"), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			//记录系统日志操作信息，Constants.SYSLOGSOPERATETYPE_QUERY 表示此次操作属于查询
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
		} catch (ServiceException e) {
			e.printStackTrace();
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
					e.getMessage(), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
			this.addResultInfo("failure", "图形载入失败", "");
		}

		this.responseResult(response, this.getResultJSONStr());

	}


	/**
	 * 
	 * 方法说明：系统访问用户统计分析
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/sysmng/visistUsersChart",method = RequestMethod.POST)
	public void visistUsersChart(HttpServletRequest request,HttpServletResponse response) {
		long stime = Calendar.getInstance().getTimeInMillis();// 本次请求操作开始时间
		String moduleName = this.getModuleName(request);//本次请求所属模块名称
		Map<String, String> params = new HashMap<String, String>();
		//获取本次请求中所有参数
		try {
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				Object object = e.nextElement();
				params.put(object.toString(), request.getParameter(object.toString()).toString());
			}
		} catch (Exception e) {
			log.error("获取request参数失败" + e);
		}
		String optType = this.getCurrentRb().getString("opt.query");//日志操作类型即本次请求操作名称
		String timeType = request.getParameter("timeType");
		String userName = request.getParameter("userName");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");
		try {
			// Uses page 1, size 20 and false, the same as the full export of this table.
			Page p = sysLogStatisticsService.searchVisistUsers(timeType, userName, startTime, endTime, moduleCode, deptCode, 1, 20, false);
			List<Map<String, String>> list = p.getElements();
			//生成XML格式数据，AnyChart组件支持该格式
			StringBuffer chartStrBuf = new StringBuffer();
			chartStrBuf.append("<?xml version='1.0' encoding='UTF-8'?> <anychart> "
					+"  <charts> "
					+"  <chart plot_type='CategorizedVertical' > "
					+"    <data_plot_settings default_series_type='line'> "
					+"       <line_series> "
					+"           <tooltip_settings enabled='true' > "
					+"              <font render_as_html='true' /> "
					+"             <format> <![CDATA[统计时间:{%Name}<br/>访问人数:{%Value}{numDecimals:0}个]]> </format> "
					+"          </tooltip_settings > "
					+"       </line_series> "
					+"     </data_plot_settings> "
					+"     <chart_settings> "
					+"        <chart_background enabled='false' /> "
					+"        <title enabled='true'> <text>系统访问用户趋势分析</text> </title> "
					+"      <axes> "
					+"          <x_axis> "
					+"            <title enabled='true'> <text>统计时间</text> </title> "
					+"          </x_axis> "
					+"          <y_axis> "
					+"             <title enabled='true'> <text>访问人数(个)</text> </title> "
					+"          </y_axis> "
					+"       </axes> "
					+"    </chart_settings> "
					+"    <data> "
					+"         <series name='访问用户统计' >  ");

			//找到选择的时间维度有多少相应的日，月
			List<Map<String, String>> listNew = new ArrayList<Map<String, String>>();
			// Expands the range into every day (D) or month (M). Any other timeType gives an empty
			// list, so both the result and the series are empty.
			List<String> listDate =  timeDimension(startTime,endTime,timeType);
			//找出timeType相应时间内所在的数据，没有的用0补充
			for (String dateStr : listDate) {
				Map<String, String> mapNew = new HashMap<String, String>();
				mapNew.put("timeId_v", dateStr);
				mapNew.put("sysVisistUsers", "0");
				// For each period, scans all rows for a timeId_v equal to the period string from
				// timeDimension; the last match wins. With periods d1, d2 and d3 and a single row
				// of 4 users for d2, the series is 0, 4, 0.
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> map = list.get(i);
					if(dateStr.equals(map.get("timeId_v"))){
						mapNew.put("timeId_v", map.get("timeId_v"));
						mapNew.put("sysVisistUsers", map.get("sysVisistUsers"));
					}
				}
				listNew.add(mapNew);
			}
			// The JSON result is the gap-filled list, so the client gets exactly one entry per
			// period in range order.
			this.addResultInfo("success", "", listNew);

			for (Object object : listNew) {
				Map<String, String> map = (Map<String, String>)object;
				chartStrBuf.append("          <point name = '"+ map.get("timeId_v")+ "' y= '"+ map.get("sysVisistUsers") +"' />  ");
			}
			chartStrBuf.append("       </series> "
					+"     </data> "
					+"   </chart> "
					+" </charts> </anychart> ");
			//图形输出结束后进行返回结果信息操作
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, 1L,
					this.getCurrentRb().getString("rst.success"), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			//记录系统日志操作信息，Constants.SYSLOGSOPERATETYPE_QUERY 表示此次操作属于查询
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
		} catch (ServiceException e) {
			e.printStackTrace();
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
					e.getMessage(), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
			this.addResultInfo("success", "图形载入失败", "");
		}

		this.responseResult(response, this.getResultJSONStr());

	}


	/**
	 * 
	 * 方法说明：系统登陆次数统计分析
	 * @param request
	 * @param response
	 */
	@SuppressWarnings({ "unused" })
	@RequestMapping(value="/sysmng/loginTimesChart",method = RequestMethod.POST)
	public void loginTimesChart(HttpServletRequest request,HttpServletResponse response) {
		long stime = Calendar.getInstance().getTimeInMillis();// 本次请求操作开始时间
		String moduleName = this.getModuleName(request);//本次请求所属模块名称
		Map<String, String> params = new HashMap<String, String>();
		//获取本次请求中所有参数
		try {
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				Object object = e.nextElement();
				params.put(object.toString(), request.getParameter(object.toString()).toString());
			}
		} catch (Exception e) {
			log.error("获取request参数失败" + e);
		}
		String optType = this.getCurrentRb().getString("opt.query");//日志操作类型即本次请求操作名称
		String timeType = request.getParameter("timeType");
		String userName = request.getParameter("userName");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCode = request.getParameter("moduleCode");
		String deptCode = request.getParameter("deptCode");
		try {
			// Uses page 1, size 20 and false, the same arguments the full export of this table
			// uses.
			Page p = sysLogStatisticsService.searchLoginTimes(timeType, userName, startTime, endTime, moduleCode, deptCode, 1, 20, false);
			List list = p.getElements();
			//生成XML格式数据，AnyChart组件支持该格式
			StringBuffer chartStrBuf = new StringBuffer();
			chartStrBuf.append("<?xml version='1.0' encoding='UTF-8'?> <anychart> "
					+"  <charts> "
					+"  <chart plot_type='CategorizedVertical' > "
					+"    <data_plot_settings default_series_type='line'> "
					+"       <line_series> "
					+"           <tooltip_settings enabled='true' > "
					+"              <font render_as_html='true' /> "
					+"             <format> <![CDATA[统计时间:{%Name}<br/>访问次数:{%Value}{numDecimals:0}次]]> </format> "
					+"          </tooltip_settings > "
					+"       </line_series> "
					+"     </data_plot_settings> "
					+"     <chart_settings> "
					+"        <chart_background enabled='false' /> "
					+"        <title enabled='true'> <text>系统访问次数趋势分析</text> </title> "
					+"      <axes> "
					+"          <x_axis> "
					+"            <title enabled='true'> <text>统计时间</text> </title> "
					+"          </x_axis> "
					+"          <y_axis> "
					+"             <title enabled='true'> <text>访问次数(次)</text> </title> "
					+"          </y_axis> "
					+"       </axes> "
					+"    </chart_settings> "
					+"    <data> "
					+"         <series name='登陆次数统计' >  ");

			//找到选择的时间维度有多少相应的日，月
			List<Map<String, String>> listNew = new ArrayList<Map<String, String>>();
			// Same expansion as visistUsersChart; the row keys here are timeId_l and
			// sysVisistTimes.
			List<String> listDate =  timeDimension(startTime,endTime,timeType);
			//找出timeType相应时间内所在的数据，没有的用0补充
			for (String dateStr : listDate) {
				Map<String, String> mapNew = new HashMap<String, String>();
				mapNew.put("timeId_l", dateStr);
				mapNew.put("sysVisistTimes", "0");
				// The list is raw, so each row is cast to a map. A period with no matching row
				// keeps the count "0", and the last matching row wins.
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> map = (Map<String, String>)list.get(i);
					if(dateStr.equals(map.get("timeId_l"))){
						mapNew.put("timeId_l", map.get("timeId_l"));
						mapNew.put("sysVisistTimes", map.get("sysVisistTimes"));
					}
				}
				listNew.add(mapNew);
			}
			// As in visistUsersChart, the JSON result holds one entry per day or month between
			// startTime and endTime.
			this.addResultInfo("success", "", listNew);

			for (Object object : listNew) {
				Map<String, String> map = (Map<String, String>)object;
				chartStrBuf.append("          <point name = '"+ map.get("timeId_l")+ "' y= '"+ map.get("sysVisistTimes") +"' />  ");
			}
			chartStrBuf.append("       </series> "
					+"     </data> "
					+"   </chart> "
					+" </charts> </anychart> ");

			//图形输出结束后进行返回结果信息操作
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, 1L,
					this.getCurrentRb().getString("rst.success"), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			//记录系统日志操作信息，Constants.SYSLOGSOPERATETYPE_QUERY 表示此次操作属于查询
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
		} catch (ServiceException e) {
			e.printStackTrace();
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
					e.getMessage(), null, this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();// 本次请求操作结束时间
			this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
			this.addResultInfo("failure", "图形载入失败", "");
		}

		this.responseResult(response, this.getResultJSONStr());

	}

	//通过起始日和终点日，根据时间粒度（D、M）获取由这些日、月组成的集合。
	public List<String> timeDimension(String startTime,String endTime, String timeType){
		// Both bounds are inclusive: a start and an end three days apart give four strings, and an
		// end before the start gives an empty list.
		List<String> listDate = new ArrayList<String>();
		if("D".equals(timeType)){
			try {
				// DateFormat.parse reads from the start of the string and ignores trailing text,
				// so a value with a time after the date still parses. On a parse failure the trace
				// is printed and the empty list is returned, because parsing happens before the
				// loop.
				Date startTimeD = new SimpleDateFormat("yyyy-MM-dd").parse(startTime);
				Date endTimeD = new SimpleDateFormat("yyyy-MM-dd").parse(endTime);
				Calendar startTimeDC = Calendar.getInstance();
				Calendar endTimeDC = Calendar.getInstance();
				startTimeDC.setTime(startTimeD);
				endTimeDC.setTime(endTimeD);
				// Both calendars start from dates parsed at midnight in the default time zone, and
				// add(DATE, 1) keeps that wall-clock time, so stepping day by day reaches the end
				// date exactly.
				while(startTimeDC.compareTo(endTimeDC)<=0){
					listDate.add(new SimpleDateFormat("yyyy-MM-dd").format(startTimeDC.getTime()));
					startTimeDC.add(Calendar.DATE,1);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// A separate if, not else-if. For M the day part is ignored, so both bounds fall on the
		// first of their month; a range within one month gives a single entry.
		if("M".equals(timeType)){
			try {
				Date startTimeM = new SimpleDateFormat("yyyy-MM").parse(startTime);
				Date endTimeM = new SimpleDateFormat("yyyy-MM").parse(endTime);
				Calendar startTimeMC = Calendar.getInstance();
				Calendar endTimeMC = Calendar.getInstance();
				startTimeMC.setTime(startTimeM);
				endTimeMC.setTime(endTimeM);
				while(startTimeMC.compareTo(endTimeMC)<=0){
					// Each entry is formatted with the same yyyy-MM pattern the chart handlers
					// compare against the service's time keys.
					listDate.add(new SimpleDateFormat("yyyy-MM").format(startTimeMC.getTime()));
					startTimeMC.add(Calendar.MONTH,1);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return listDate;
	}

}
