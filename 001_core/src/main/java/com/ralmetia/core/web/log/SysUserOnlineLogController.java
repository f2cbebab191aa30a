/*
 * Handles the online-duration log screens under /sysmng, each through a SysUserOnlineLogService
 * query. Every handler runs the same steps: take a start time, build a parameter summary from
 * CoreBundle format strings, run the query, store the page (or null) through addResultInfo, then
 * save a system log entry marked success or failure with the elapsed milliseconds. The query
 * endpoints either write the stored result as JSON through responseJson, or return a ModelAndView
 * for the /onlinelog/charXml view with an xtype hint and the chart rows. The export endpoint
 * streams the rows as an xls or csv attachment instead.
 */
package com.ralmetia.core.web.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.ExportCsv;
import com.ralmetia.common.utils.ExportExcel;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.log.SysUserOnlineLogService;
import com.ralmetia.core.web.CoreBundle;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: 在线时长日志控制器
 */
@Controller
@RequestMapping(value = "/sysmng")
@Scope("prototype")
public class SysUserOnlineLogController extends BaseController {
	/**
	 * Content type set by responseJson before the stored result is written, so JSON replies are
	 * declared as UTF-8.
	 */
	protected static final String CONTENT_TYPE_JSON = "application/json;charset=UTF-8";
	public static final String MODULENAME = "";

	/**
	 * Single data source for all five endpoints; no handler touches storage directly.
	 */
	@Autowired
	private SysUserOnlineLogService sysUserOnlineLogService;

	/**
	 * Paged listing for the grid: the final false goes into the service's last flag, which
	 * exportSysUserReqLogs fills from its queryTotal parameter instead.
	 */
	@RequestMapping("/qryOnlineLogs")
	public void qryOnlineLogs(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = false) List<String> users, @RequestParam(required = false) String sTime,
			@RequestParam(required = false) String eTime, @RequestParam(required = false) String xTime,
			@RequestParam String timeType, @RequestParam int start, @RequestParam int limit) {
		// Start time for the duration passed to saveSysLog, measured until just before the log is
		// saved, in both branches.
		long lStart = System.currentTimeMillis();
		String optType = getCurrentRb().getString("opt.query");
		StringBuffer params = new StringBuffer();
		// Each bundle entry is a format pattern filled with one argument; a List prints through
		// its toString and a missing value prints as "null", so the summary always has all seven
		// parts.
		params.append(String.format(CoreBundle.getString("onlinelog.users"), users));
		params.append(String.format(CoreBundle.getString("onlinelog.sTime"), sTime));
		params.append(String.format(CoreBundle.getString("onlinelog.eTime"), eTime));
		params.append(String.format(CoreBundle.getString("onlinelog.xTime"), xTime));
		params.append(String.format(CoreBundle.getString("onlinelog.timeType"), timeType));
		params.append(String.format(CoreBundle.getString("onlinelog.start"), start));
		params.append(String.format(CoreBundle.getString("onlinelog.limit"), limit));
		Page page = null;
		try {
			page = sysUserOnlineLogService.qryOnlineLogs(users, timeType, sTime, eTime, xTime, start, limit, false);
			String rs = getCurrentRb().getString("rst.success");
			// If the service returned null, page.getTotal() throws here and control moves to the
			// catch branch, which logs a failure with that exception's message.
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, page.getTotal(),
					null, rs, getI18NLocale());
			super.addResultInfo("success", "", page);
			super.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
		} catch (Exception e) {
			String rs = getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(),
					rs, getI18NLocale());
			// The failure branch stores a null page under the same "success" key, so the JSON
			// written below still has that key.
			super.addResultInfo("success", "", null);
			super.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
			this.log.error(e.getMessage(), e);
		}
		// Runs after either branch, so the client always receives whatever addResultInfo last
		// stored.
		responseJson(response);
	}

	/**
	 * Chart data for the top users or periods; the rows are also stored as result info, but the
	 * view receives them through the ModelAndView.
	 */
	@RequestMapping("/qryTopOnlineLogs")
	public ModelAndView qryTopOnlineLogs(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = false) List<String> users, @RequestParam(required = false) String sTime,
			@RequestParam(required = false) String eTime, @RequestParam String timeType) {
		long lStart = System.currentTimeMillis();
		String optType = getCurrentRb().getString("opt.query");
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("onlinelog.users"), users));
		params.append(String.format(CoreBundle.getString("onlinelog.sTime"), sTime));
		params.append(String.format(CoreBundle.getString("onlinelog.eTime"), eTime));
		CoreBundle.getString("onlinelog.timeType");
		params.append(String.format(CoreBundle.getString("onlinelog.timeType"), timeType));
		ModelAndView mav = new ModelAndView();
		Page page = null;
		try {
			page = sysUserOnlineLogService.qryTopOnlineLogs(users, timeType, sTime, eTime);
			String rs = getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, page.getTotal(),
					null, rs, getI18NLocale());
			// Keeps at most the first ten rows: flag starts at 1 and rises after each add, so
			// after the tenth row it reaches 11 and the loop stops; a list of 4 rows is copied
			// whole.
			List<JSONObject> ls = new ArrayList<JSONObject>();
			List<JSONObject> ks = page.getElements();
			int flag = 1;
			for (JSONObject js : ks) {
				ls.add(js);
				flag++;
				if (flag > 10)
					break;
			}
			// Replaces the page's rows, so the stored result and the charDataList below both hold
			// only the trimmed list.
			page.setElements(ls);
			super.addResultInfo("success", "", page);
			super.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
		} catch (Exception e) {
			String rs = getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(),
					rs, getI18NLocale());
			super.addResultInfo("success", "", null);
			super.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
			this.log.error(e.getMessage(), e);
		}
		// Picks the chart's x-axis kind: no users, an empty list or two or more users give "user";
		// exactly one user with timeType "D" in any case gives "fulltime"; one user with any other
		// timeType gives "time".
		if((users == null)|| (users != null && users.size() > 1)||(users != null) && (users.size() == 0)){
			mav.addObject("xtype", "user");
		} else if ((users != null) && (users.size() == 1) && StringUtils.equalsIgnoreCase(timeType, "D")) {
			mav.addObject("xtype", "fulltime");
		} else{
			mav.addObject("xtype", "time");
		}
		mav.addObject("timeType", timeType);
		// page stays null when the query threw, so the view gets null chart data rather than an
		// empty list.
		mav.addObject("charDataList", page != null ? page.getElements() : null);
		mav.setViewName("/onlinelog/charXml");
		responseJson(response);
		return mav;
	}
	
	/**
	 * Drill-down chart for the users given; the x-axis kind is always "time" whatever the inputs,
	 * and unlike the other chart endpoint this one writes no JSON.
	 */
	@RequestMapping("/qryTopOnlineLogsSub")
	public ModelAndView qryTopOnlineLogsSub(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = true) List<String> users, @RequestParam(required = false) String sTime,
			@RequestParam(required = false) String eTime, @RequestParam(required = false) String xTime,
			@RequestParam(required = false) String timeType) {
		long lStart = System.currentTimeMillis();
		String optType = getCurrentRb().getString("opt.query");
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("onlinelog.users"), users));
		params.append(String.format(CoreBundle.getString("onlinelog.sTime"), sTime));
		params.append(String.format(CoreBundle.getString("onlinelog.eTime"), eTime));
		params.append(String.format(CoreBundle.getString("onlinelog.timeType"), timeType));
		ModelAndView mav = new ModelAndView();
		Page page = null;
		try {
			// xTime goes to the service but is not part of the logged parameter summary built
			// above.
			page = sysUserOnlineLogService.qryTopOnlineLogsSub(users, timeType, sTime, eTime, xTime);
			String rs = getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, page.getTotal(),
					null, rs, getI18NLocale());
			super.addResultInfo("success", "", page);
			super.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
		} catch (Exception e) {
			String rs = getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(),
					rs, getI18NLocale());
			super.addResultInfo("success", "", null);
			super.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
			this.log.error(e.getMessage(), e);
		}
		mav.addObject("xtype", "time");
		mav.addObject("timeType", timeType);
		mav.addObject("charDataList", page != null ? page.getElements() : null);
		mav.setViewName("/onlinelog/charXml");
		return mav;
	}
	
	
	@RequestMapping("/qrySysUserReqLogs")
	public void qrySysUserReqLogs(HttpServletRequest request, HttpServletResponse response, String sessionId,
			 @RequestParam int start, @RequestParam int limit ) {
		long lStart = System.currentTimeMillis();
		String optType = getCurrentRb().getString("opt.query");
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("onlinelog.sessionId"), sessionId));
		Page page = null;
		try {
			page = sysUserOnlineLogService.qrySysUserReqLog(sessionId,  start, limit, false);
			String rs = getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, page.getTotal(),
					null, rs, getI18NLocale());
			super.addResultInfo("success", "", page);
			super.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
		} catch (Exception e) {
			String rs = getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(),
					rs, getI18NLocale());
			super.addResultInfo("success", "", null);
			super.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
			this.log.error(e.getMessage(), e);
		}
		super.addResultInfo("success", "", page);
		responseJson(response);
	}
	
	
	/**
	 * Exports either one session's request log or online-duration rows as a download; start and
	 * limit default to 0 and 20 when absent.
	 */
	@RequestMapping("/exportSysUserReqLogs")
	public void exportSysUserReqLogs(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = false) String sessionId,
			@RequestParam(required = false) List<String> users, @RequestParam(required = false) String sTime,
			@RequestParam(required = false) String eTime, @RequestParam(required = false) String xTime,
			@RequestParam(required = false) String timeType,
			@RequestParam(required = false, defaultValue = "0") int start, @RequestParam(required = false, defaultValue = "20") int limit,
			@RequestParam Boolean queryTotal, @RequestParam String fileType) {
		long lStart = System.currentTimeMillis();
		String optType = getCurrentRb().getString("opt.query");
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("onlinelog.users"), users));
		params.append(String.format(CoreBundle.getString("onlinelog.sTime"), sTime));
		params.append(String.format(CoreBundle.getString("onlinelog.eTime"), eTime));
		params.append(String.format(CoreBundle.getString("onlinelog.xTime"), xTime));
		params.append(String.format(CoreBundle.getString("onlinelog.timeType"), timeType));
		params.append(String.format(CoreBundle.getString("onlinelog.start"), start));
		params.append(String.format(CoreBundle.getString("onlinelog.limit"), limit));
		params.append(String.format(CoreBundle.getString("onlinelog.sessionId"), sessionId));
		Page page = null;
		// Base download name, encoded further down according to the browser before it reaches the
		// header.
		String excelFilename = "用户登录日志";
		List newList = null;
		String[] columnHeads = null;
		String[] columnNames = null;
		try {
			// A non-blank sessionId takes priority: users, time range and timeType are then
			// ignored for the query and only logged.
			if (StringUtils.isNotBlank(sessionId)) {
				page = sysUserOnlineLogService.qrySysUserReqLog(sessionId, start, limit, queryTotal);
				newList = page.getElements();
				columnHeads = new String[]{"用户名","请求地址","服务端IP","客服端IP", "记录时间"};
				columnNames = new String[]{"userName", "reqUrl", "serverIp", "clientIp", "reqTimeStr"};
			} else {
				page = sysUserOnlineLogService.qryOnlineLogs(users, timeType, sTime, eTime, xTime, start, limit,
						queryTotal);
				newList = page.getElements();
				// Exactly one user and an xTime of eight or more characters select per-session
				// rows with start and end times; for example users=[a] with an eight-character
				// xTime.
				if(users != null && users.size() == 1
						&& StringUtils.isNotBlank(xTime) && xTime.length() >= 8){//明细
					columnHeads = new String[]{"用户名","开始时间","结束时间","用户IP"};
					columnNames = new String[]{"fullName", "startTimeStr", "endTimeStr",  "clientIp"};
				}else{
					// With no users (null or empty) and timeType "A" in any case, rows are totals
					// per user with no time column; every other combination adds the timeId column
					// first.
					if((users == null || users != null && users.size() == 0)
							&& StringUtils.equalsIgnoreCase(timeType, "A")){//全部时间
						columnHeads = new String[]{"用户名","在线时长（秒）","登录次数"};
						columnNames = new String[]{"fullName", "liveTime",  "loginCount"};
					}else{
						columnHeads = new String[]{"时间","用户名","在线时长（秒）", "登录次数"};
						columnNames = new String[]{"timeId", "fullName", "liveTime",  "loginCount"};
					}
				}
			}
			if (newList != null) {
				// For example, a result of 70000 rows is written as csv even when fileType was
				// "xls".
				if(newList.size()>=65535){
					fileType = "csv";//超过Excel2003限制，赋值为csv.
				}
				// Firefox gets the name as a base64 MIME encoded word; any other agent, including
				// a missing header, gets URL encoding with UTF-8.
				String agent = request.getHeader("USER-AGENT");
				if (agent != null && agent.indexOf("Firefox") != -1) {
					excelFilename = URLDecoder.decode(excelFilename, "utf-8");
					excelFilename = MimeUtility.encodeText(excelFilename, "UTF8", "B");
				} else {
					excelFilename = URLEncoder.encode(excelFilename, "utf-8");
				}

				// fileType is a required parameter, so equals is called on a non-null value; a
				// value other than xls or csv writes no file body but the flow still reaches the
				// success log.
				if(fileType.equals("xls")){
					response.addHeader("Content-Disposition", "attachment;filename=" + excelFilename + "." + fileType);
					response.setCharacterEncoding("utf-8");
					response.setContentType("application/octet-stream");
					// The workbook is written straight to the response stream after the attachment
					// headers are set, so the headers must come first.
					ExportExcel.toSellExcel(columnHeads, newList, excelFilename + "." + fileType, columnNames,
							response.getOutputStream());
				}else if(fileType.equals("csv")){
					// csv文件
					ExportCsv.exportCsv(response, excelFilename, getUser().getFullName(), columnNames, columnHeads,
							newList, null);
				}
			}
			// Logging happens after the file is streamed, so an exception while writing is logged
			// as a failure with no total.
			String rs = getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, page.getTotal(),
					null, rs, getI18NLocale());
			super.addResultInfo("success", "", page);
			super.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
		} catch (Exception e) {
			String rs = getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(),
					rs, getI18NLocale());
			super.addResultInfo("success", "", null);
			super.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, getModuleName(request), log,
					(int) (System.currentTimeMillis() - lStart));
			this.log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Synchronized on the controller instance; it sets the JSON content type, then writes the
	 * result string that BaseController built from the last addResultInfo call.
	 */
	protected synchronized void responseJson(HttpServletResponse resp) {
		resp.setContentType(CONTENT_TYPE_JSON);
		super.responseResult(resp, super.getResultJSONStr());
	}
}
