/*
 * Serves the system-log analysis endpoints under /extend/sysmng: a paged log search, counts
 * grouped by user and by module, chart data and file export, all read through the injected
 * SysLogAnalyzeService. Each handler reads its filters from request parameters, turns the HTML
 * datetime "T" into a space and, for paged calls, turns a start/limit offset into a 1-based page
 * number. The JSON handlers put their outcome into the BaseController result holder with
 * addResultInfo and only then write getResultJSONStr through responseResult. The chart endpoint
 * also writes an audit record of its own query with the elapsed time, and the export endpoint
 * streams an xls or csv file instead of JSON.
 */
package com.ralmetia.core.web.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.ExportCsv;
import com.ralmetia.common.utils.ExportExcel;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.sysmng.SysLogs;
import com.ralmetia.core.service.log.SysLogAnalyzeService;
import com.ralmetia.core.web.CoreBundle;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/extend")
public class SysLogAnalyzeController extends BaseController {

	/**
	 * Service behind every query here; the null initialiser is replaced when Spring autowires the
	 * field.
	 */
	@Autowired
	private SysLogAnalyzeService sysLogsService = null;

	/**
	 * 
	 * @param request
	 * @param response
	 * @methodName qryGeneralLogInfo
	 * 
	 */
	@RequestMapping(value = "/sysmng/qryGeneralLogInfo", method = { RequestMethod.POST })
	public void qryGeneralLogInfo(HttpServletRequest request,
			HttpServletResponse response) {
		// Values from a datetime-local input such as "yyyy-MM-ddTHH:mm" become "yyyy-MM-dd HH:mm";
		// a missing parameter stays null.
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		startTime = startTime == null ? null : startTime.replace("T", " ");
		endTime = endTime == null ? null : endTime.replace("T", " ");
		String userName = request.getParameter("user");
		// The locale is set before any bundle lookup so the label templates below come back in the
		// user's language.
		CoreBundle.setLc(this.getI18NLocale());
		// String.format fills each bundle template with the raw value, so a missing parameter is
		// written as the text "null".
		StringBuffer params = new StringBuffer();
		params.append(String
				.format(CoreBundle.getString("log.starttime"), startTime));
		params.append(String.format(CoreBundle.getString("log.endtime"),
				endTime));
		params.append(String.format(CoreBundle.getString("log.username"),
				userName));
		String departId = request.getParameter("dept");
		// Both "all" and an empty value become null, so the service gets no department filter; any
		// other value, or a missing one (already null), passes through unchanged.
		if (departId != null && !departId.equals("") && departId.equals("all")) {
			departId = null;
		} else if (departId != null && departId.equals("")) {
			departId = null;
		}
		String moduleCode = request.getParameter("moduleCode");
		String areaCode = request.getParameter("areaCode");
		String operateState = request.getParameter("logLevel");
		// The match ignores case, so "ALL" is cleared too; unlike the department, the module
		// filter becomes an empty string, not null.
		if ("all".equalsIgnoreCase(moduleCode)) {
			moduleCode = "";
		}
		// 页面上传过来的数据
		String startParam = request.getParameter("start");
		String pageSizeParam = request.getParameter("limit");
		// 默认查询时间为昨天0点至当前时间
		if ((startTime == null || "".equals(startTime))
				&& (endTime == null || "".equals(endTime))) {
			// Applied only when both bounds are missing or empty; if just one is given, the other
			// is passed on as it is.
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient, so on the first of a month day 0 rolls back to the last day of
			// the previous month.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
			// 将小时至0
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			// 将分钟至0
			calendar.set(Calendar.MINUTE, 0);
			// 将秒至0
			calendar.set(Calendar.SECOND, 0);
			// Milliseconds are not cleared on the calendar, but this pattern drops them, so the
			// start reads as 00:00:00 exactly.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			startTime = simpleDateFormat.format(calendar.getTime());
			calendar = Calendar.getInstance();
			endTime = simpleDateFormat.format(calendar.getTime());
		}
		// 默认从第0条到第19条
		int start = (startParam == null || "".equals(startParam)) ? 0
				: Integer.valueOf(startParam);
		int pageSize = (pageSizeParam == null || "".equals(pageSizeParam)) ? 20
				: Integer.valueOf(pageSizeParam);
		// Offset to page: start 40 with limit 20 gives 40/20+1 = 3, and start 45 also gives 3
		// because integer division truncates. A non-numeric start or limit throws
		// NumberFormatException here, before the try.
		int pageNumber = start / pageSize + 1;
		Page sysLogPage = null;
		try {
			// Three filter slots are passed as empty strings and the last flag as true; the
			// returned page is stored as the success data as it is.
			sysLogPage = sysLogsService.searchLogs(startTime, endTime,
					moduleCode, operateState, areaCode, "", "", userName,
					departId, "", pageNumber, pageSize, true);
			addResultInfo("success", "", sysLogPage);
		} catch (ServiceException e) {
			// The client gets only a fixed failure message; the exception itself is just printed.
			addResultInfo("failure", "查询失败", "");
			e.printStackTrace();
		}
		// The JSON response is written on both the success and the failure path.
		responseResult(response, getResultJSONStr());
	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @methodName statSysLogByLoginForChart
	 * 
	 */
	@RequestMapping(value = "/sysmng/statSysLogByLoginForChart", method = { RequestMethod.POST })
	public void statSysLogByLoginForChart(HttpServletRequest request,
			HttpServletResponse response) {
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		startTime = startTime == null ? null : startTime.replace("T", " ");
		endTime = endTime == null ? null : endTime.replace("T", " ");
		String userName = request.getParameter("user");
		String departId = request.getParameter("dept");
		if (departId != null && !departId.equals("") && departId.equals("all")) {
			departId = null;
		} else if (departId != null && departId.equals("")) {
			departId = null;
		}
		String moduleCode = request.getParameter("moduleCode");
		String areaCode = request.getParameter("areaCode");
		String operateState = request.getParameter("logLevel");
		if ("all".equalsIgnoreCase(moduleCode)) {
			moduleCode = "";
		}
		// 页面上传过来的数据
		String startParam = request.getParameter("start");
		String pageSizeParam = request.getParameter("limit");
		// 默认查询时间为昨天0点至当前时间
		if ((startTime == null || "".equals(startTime))
				&& (endTime == null || "".equals(endTime))) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
			// 将小时至0
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			// 将分钟至0
			calendar.set(Calendar.MINUTE, 0);
			// 将秒至0
			calendar.set(Calendar.SECOND, 0);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			startTime = simpleDateFormat.format(calendar.getTime());
			calendar = Calendar.getInstance();
			endTime = simpleDateFormat.format(calendar.getTime());
		}
		// 默认从第0条到第19条
		int start = (startParam == null || "".equals(startParam)) ? 0
				: Integer.valueOf(startParam);
		int pageSize = (pageSizeParam == null || "".equals(pageSizeParam)) ? 20
				: Integer.valueOf(pageSizeParam);
		int pageNumber = start / pageSize + 1;
		Page sysLogPage = null;
		try {
			// Uses the same parameter handling as qryGeneralLogInfo but asks for rows grouped by
			// user.
			sysLogPage = sysLogsService.searchLogsGroupByUser(startTime,
					endTime, moduleCode, operateState, areaCode, "", "",
					userName, departId, "", pageNumber, pageSize, true);
			// A null page is reported as failure, and so is a ServiceException.
			if (sysLogPage != null) {
				addResultInfo("success", "", sysLogPage);
			} else
				addResultInfo("failure", "查询失败", "");
		} catch (ServiceException e) {
			e.printStackTrace();
			addResultInfo("failure", "查询失败", "");
		}
		responseResult(response, getResultJSONStr());
	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @methodName searchLogsGroupByModule
	 * 
	 */
	@RequestMapping(value = "/sysmng/searchLogsGroupByModule", method = { RequestMethod.POST })
	public void searchLogsGroupByModule(HttpServletRequest request,
			HttpServletResponse response) {
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		startTime = startTime == null ? null : startTime.replace("T", " ");
		endTime = endTime == null ? null : endTime.replace("T", " ");
		String userName = request.getParameter("user");
		String departId = request.getParameter("dept");
		if (departId != null && !departId.equals("") && departId.equals("all")) {
			departId = null;
		} else if (departId != null && departId.equals("")) {
			departId = null;
		}
		String moduleCode = request.getParameter("moduleCode");
		String areaCode = request.getParameter("areaCode");
		String operateState = request.getParameter("logLevel");
		if ("all".equalsIgnoreCase(moduleCode)) {
			moduleCode = "";
		}
		// 页面上传过来的数据
		String startParam = request.getParameter("start");
		String pageSizeParam = request.getParameter("limit");
		// 默认查询时间为昨天0点至当前时间
		if ((startTime == null || "".equals(startTime))
				&& (endTime == null || "".equals(endTime))) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
			// 将小时至0
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			// 将分钟至0
			calendar.set(Calendar.MINUTE, 0);
			// 将秒至0
			calendar.set(Calendar.SECOND, 0);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			startTime = simpleDateFormat.format(calendar.getTime());
			calendar = Calendar.getInstance();
			endTime = simpleDateFormat.format(calendar.getTime());
		}
		// 默认从第0条到第19条
		int start = (startParam == null || "".equals(startParam)) ? 0
				: Integer.valueOf(startParam);
		int pageSize = (pageSizeParam == null || "".equals(pageSizeParam)) ? 20
				: Integer.valueOf(pageSizeParam);
		int pageNumber = start / pageSize + 1;
		Page sysLogPage = null;
		try {
			// Same filters and paging as the other two searches, grouped by module instead.
			sysLogPage = sysLogsService.searchLogsGroupByModule(startTime,
					endTime, moduleCode, operateState, areaCode, "", "",
					userName, departId, "", pageNumber, pageSize, true);
			// As in the per-user search, a null page is reported with the same failure message as
			// an exception.
			if (sysLogPage != null) {
				addResultInfo("success", "", sysLogPage);
			} else {
				addResultInfo("failure", "查询失败", "");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			addResultInfo("failure", "查询失败", "");
		}
		responseResult(response, getResultJSONStr());
	}

	/**
	 * @param request
	 * @param response
	 * @param session
	 * @methodName queryChartData
	 * 
	 */
	@RequestMapping(value = "/sysmng/queryChartData", method = { RequestMethod.POST })
	private void queryChartData(HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		// Start of the elapsed-time measurement that is stored, in milliseconds, with the audit
		// record.
		long stime=Calendar.getInstance().getTimeInMillis();
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		// startTime and endTime are required here: both are dereferenced without a null check and
		// outside the try.
		startTime = startTime.replace("T", " ");
		endTime = endTime.replace("T", " ");
		String userName = request.getParameter("user");
		String deptId = request.getParameter("dept");
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String
				.format(CoreBundle.getString("log.starttime"), startTime));
		params.append(String.format(CoreBundle.getString("log.endtime"),
				endTime));
		String users = userName;
		// With a department, the audit text shows "dept:user", for example "D1" and "bob" give
		// "D1:bob"; the queries still receive the two values separately.
		if(StringUtils.isNotBlank(deptId)){
			users=deptId+":"+userName;
		}
		params.append(String.format(CoreBundle.getString("log.username"),
				users));
		// The operation label and module name are read once so that the success and the failure
		// record carry the same values.
		String optType=getCurrentRb().getString("opt.query");
		String moduleName=getModuleName(request);
		

		// Any exception from the three queries, the formatting or the audit write falls into the
		// catch below.
		try {
			//统计操作模块
			List moduleRs = sysLogsService.statSysLogByModuleForChart(startTime, endTime, userName, deptId);
			//统计操作日志曲线
			List logRs = sysLogsService.getGeneralLogCurve(startTime, endTime, userName, deptId, "", "");
			//统计操作次数
			List optTimesRs = sysLogsService.statSysLogByOptTimesForChart(startTime, endTime, userName, deptId);
			
			// Each list becomes a JSON string with a title, an axis label and the row key to read
			// names from; the log curve uses the time-point label, and the others use module name
			// and user name.
			String moduleResult = formatListToEchart(moduleRs, "用户操作模块统计图", "模块名", "moduleName");
			String logResult = formatListToEchart(logRs, "用户操作时段统计图", "时间点", "timeStr");
			String optTimesResult = formatListToEchart(optTimesRs, "用户操作次数统计图", "用户名", "usernameCn");

			// The three chart payloads are returned under the fixed keys module, log and times.
			Map<String,String> rs = new HashMap<>();
			rs.put("module", moduleResult);
			rs.put("log", logResult);
			rs.put("times", optTimesResult);
			
			addResultInfo("success", "", rs);
			// The elapsed time is taken after the result is stored and is cast to int when saved.
			long etime=Calendar.getInstance().getTimeInMillis();
			String customLog="用户操作模块统计("+moduleRs.size()+"条)";
			customLog+=",用户操作次数统计("+optTimesRs.size()+"条)";
			customLog+=",用户操作时段统计("+logRs.size()+"条)";
			// The record count is the total of all three lists, for example 5 + 24 + 10 = 39, and
			// the custom text gives each count separately.
			String log=CommonLogGenerator.genarateCommonLog(
					params.toString(), 
					optType, 
					optType,
					(long)(moduleRs.size()+logRs.size()+optTimesRs.size()), 
					customLog,
					getCurrentRb().getString("rst.success"),
					getI18NLocale());
			// The query is recorded in the system log as a successful query of this module, with
			// the elapsed milliseconds.
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int)(etime-stime));
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the result data is null and the message is empty.
			addResultInfo("failure", "", null);
			long etime=Calendar.getInstance().getTimeInMillis();
			String rs=getCurrentRb().getString("rst.failure");
			// The failure record has no row count and uses the exception message as its detail
			// text.
			String log=CommonLogGenerator.genarateCommonLog(
					params.toString(), 
					optType, 
					optType,
					null, 
					e.getMessage(),
					rs,
					getI18NLocale());
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int)(etime-stime));
		}
		// Written after the audit record, whichever branch ran.
		responseResult(response, getResultJSONStr());
	}

	// /将list格式化成charts组件格式
	private String formatListToAnychart(List list, String title, String lineName, String countName) {
		// Builds an XML chart configuration as one string; the title argument does not appear in
		// the output.
		StringBuffer sb = new StringBuffer();

		// A line series is chosen only when the label equals the time-point label used for the
		// time curve; every other label gives a bar series.
		if ("时间点".equals(lineName)) {
			sb.append("<anychart><margin all='0'/><charts><chart><data_plot_settings default_series_type='Line'><line_series group_padding='0.2'><line_style><line thickness='3' /></line_style><tooltip_settings enabled='true'><format>"
					+ lineName + ":{%Name},次数:{%Value}{numDecimals:0}</format></tooltip_settings></line_series>");
		} else {
			sb.append("<anychart><margin all='0'/><charts><chart><data_plot_settings default_series_type='bar'><bar_series group_padding='0.2'><tooltip_settings enabled='true'><format>"
					+ lineName + ":{%Name},次数:{%Value}{numDecimals:0}</format></tooltip_settings></bar_series>");
		}
		sb.append("</data_plot_settings><chart_settings><chart_background enabled='false'/><title><text></text></title>");
		if ("时间点".equals(lineName)) {
			sb.append("<axes><y_axis><title><text>统计量</text></title><labels><format>{%Value}{numDecimals:0}</format></labels></y_axis>");
		} else {
			// Non-time charts get a y-axis title with a TOP10 suffix; this method does not limit
			// the number of rows itself.
			sb.append("<axes><y_axis><title><text>统计量TOP10</text></title><labels><format>{%Value}{numDecimals:0}</format></labels></y_axis>");
		}

		sb.append("<x_axis><title><text></text></title></x_axis>");
		// All points go into a single series with an empty name.
		sb.append("</axes></chart_settings><data><series name=''>");
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = (Map<String, String>) list.get(i);
			for (String key : map.keySet()) {
				sb.append("<point name='" + map.get(countName) + "' y='" + map.get("count") + "'></point>");
			}
		}
		sb.append("</series></data></chart></charts></anychart>");
		return sb.toString();
	}

	// /将list格式化成charts组件格式
	private String formatListToEchart(List list, String title, String lineName, String countName) {
		// Builds two index-aligned lists: row i gives nameList[i] from the countName key and
		// valueList[i] from "count". A missing key adds null at that index, so the lists stay
		// aligned, and an empty input gives two empty arrays.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Each row must be a Map; another element type throws ClassCastException, which
			// queryChartData catches.
			Map<String, String> map = (Map<String, String>) list.get(i);
			nameList.add(map.get(countName));
			valueList.add(map.get("count"));
		}
		// The title, axis label and key name are returned with the data so the client has all it
		// needs to label the chart.
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);

		return data.toString();
	}

	/**
	 * 下载，只能是get方式
	 * 
	 * @param request
	 * @param response
	 * @param session
	 * @methodName export
	 * 
	 */
	@RequestMapping(value = "/sysmng/statexport", method = { RequestMethod.GET })
	public void export(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
		// parseBoolean gives false for a missing value or anything but "true" in any case, so the
		// paged branch then needs numeric start and limit parameters.
		boolean queryTotal = Boolean.parseBoolean(request.getParameter("queryTotal"));
		String type = request.getParameter("type");
		String fileType = request.getParameter("fileType");

		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		// Both time bounds are required; a missing one throws before the try.
		startTime = startTime.replace("T", " ");
		endTime = endTime.replace("T", " ");
		String userName = request.getParameter("user");

		try {
			String excelFilename = "";
			List newList = null;
			String[] columnHeads = null;
			String[] columnNames = null;
			// type picks the query, the file name and the columns; an unknown type leaves newList
			// null, so nothing is written to the response.
			if ("module".equals(type)) {
				excelFilename = "用户操作模块统计";
				columnHeads = new String[] { "模块名称", "使用次数" };
				// columnNames are the row keys the exporters read, in the same order as the
				// headings in columnHeads.
				columnNames = new String[] { "moduleName", "count" };

				Page p = null;
				// The full export asks for page 1 of size 20 with the last flag false; the paged
				// branch computes its page and passes true.
				if (queryTotal) {
					p = sysLogsService.searchLogsGroupByModule(startTime, endTime, "", null, null, "", "", userName, "",
							"", 1, 20, false);
				} else {
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					// Same offset-to-page rule as the JSON handlers, for example start 0 with
					// limit 50 gives page 1.
					int pageNumber = start / limit + 1;
					p = sysLogsService.searchLogsGroupByModule(startTime, endTime, "", null, null, "", "", userName, "",
							"", pageNumber, limit, true);
				}
				// A null page leaves newList null and the export writes nothing.
				if (p != null) {
					newList = p.getElements();
				}
			} else if ("count".equals(type)) {
				excelFilename = "用户操作次数统计";
				columnHeads = new String[] { "用户名", "操作次数" };
				columnNames = new String[] { "usernameCn", "count" };

				Page p = null;
				if (queryTotal) {
					p = sysLogsService.searchLogsGroupByUser(startTime, endTime, "", null, null, "", "", userName, "", "",
							1, 20, false);
				} else {
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					int pageNumber = start / limit + 1;
					p = sysLogsService.searchLogsGroupByUser(startTime, endTime, "", null, null, "", "", userName, "",
							"", pageNumber, limit, true);
				}

				if (p != null) {
					newList = p.getElements();
				}

			} else if ("time".equals(type)) {
				excelFilename = "用户操作时间段统计";
				columnHeads = new String[] { "模块名称", "状态", "操作人", "IP地址", "响应服务器", "操作时间", "用时" };
				columnNames = new String[] { "moduleCodeCn", "logLevelCn", "username", "host", "appHost", "recordTime",
						"qryusedtime" };
				Page p = null;
				if (queryTotal) {
					p = sysLogsService.searchLogs(startTime, endTime, "", null, null, "", "", userName, "", "", 1, 20,
							false);
				} else {
					int start = Integer.parseInt(request.getParameter("start"));
					int limit = Integer.parseInt(request.getParameter("limit"));
					int pageNumber = start / limit + 1;
					p = sysLogsService.searchLogs(startTime, endTime, "", null, null, "", "", userName, "", "",
							pageNumber, limit, true);
				}
				if (p != null) {
					// Lookup from operateStatus code to display label; each log gets the label for
					// its level, and a code with no entry gets a null label.
					Map<String, String> map = sysLogsService.getCommonMultiFieldValue("operateStatus", "value", "",
							"label");
					// The elements of this search are cast to SysLogs so that the label can be set
					// on each one.
					List<SysLogs> logs = (List<SysLogs>) p.getElements();
					for (SysLogs log : logs) {
						log.setLogLevelCn(map.get(log.getLogLevel()));
					}
					newList = logs;
				}
			}
			if (newList != null) {
				// 达到65535行，自动转成csv
				if (newList.size() >= 65535) {
					// This overrides the requested fileType; otherwise fileType must be "xls" or
					// "csv". A null value throws below and is swallowed by the catch.
					fileType = "csv";
				}
				String agent = request.getHeader("USER-AGENT");
				// Firefox gets an RFC 2047 Base64 encoded word; decoding first leaves these fixed
				// names unchanged because they contain no % or +. Other browsers get the UTF-8
				// name percent-encoded.
				if (agent != null && agent.indexOf("Firefox") != -1) {
					excelFilename = URLDecoder.decode(excelFilename, "utf-8");
					excelFilename = MimeUtility.encodeText(excelFilename, "UTF8", "B");
				} else {
					excelFilename = URLEncoder.encode(excelFilename, "utf-8");
				}
				if (fileType.equals("xls")) {
					// The headers are set before getOutputStream is written to, and the file name
					// carries the chosen extension.
					response.addHeader("Content-Disposition", "attachment;filename=" + excelFilename + "." + fileType);
					response.setCharacterEncoding("utf-8");
					response.setContentType("application/octet-stream");
					ExportExcel.toSellExcel(columnHeads, newList, excelFilename + "." + fileType, columnNames,
							response.getOutputStream());

				} else if (fileType.equals("csv")) {
					// The csv path sets no headers here; it hands the whole response, with the
					// current user's full name, to ExportCsv.
					ExportCsv.exportCsv(response, excelFilename, this.getUser().getFullName(), columnNames,
							columnHeads, newList, null);
				}
			}
		} catch (Exception e) {
			// Errors are only printed; this endpoint writes no JSON result, so the client gets
			// whatever was already sent.
			e.printStackTrace();
		}
	}
}
