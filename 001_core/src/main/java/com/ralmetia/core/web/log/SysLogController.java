/*
 * Serves the system-log page: a POST endpoint returns one page of filtered log records as JSON,
 * and a GET endpoint sends matching records as an xls or csv download. Both read the same filter
 * parameters from the request, turn a "T" separator in the two time values into a space, and pass
 * them to SysLogService. The query path also writes its own audit entry through saveSysLog, timing
 * the call and recording the localized filter text, but only for the first page. The export path
 * chooses between paged and unpaged service calls and switches to csv for large lists.
 */
package com.ralmetia.core.web.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.ExportCsv;
import com.ralmetia.common.utils.ExportExcel;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.log.SysLog;
import com.ralmetia.core.service.log.SysLogService;
import com.ralmetia.core.web.CoreBundle;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class SysLogController extends BaseController{
	
	@Autowired
	private SysLogService sysLogService;
	
	@RequestMapping(value="/sysmng/sysLogQuery",method=RequestMethod.POST)
	private void sysLogQuery(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response){
		// The POST mapping only forwards to sysLogSearch, which holds all the query logic.
		sysLogSearch(sesstion, request, response);
	}
	
	@RequestMapping(value="/sysmng/exportSysLog",method=RequestMethod.GET)
	private void sysExport(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response){
		sysLogExport(sesstion, request, response);
	}
	
	/**
	 * 查询系统日志
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	private void sysLogSearch(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response){
		// The start time is taken before parameter parsing, so the logged duration covers the
		// whole handling, including the service call.
		long stime = Calendar.getInstance().getTimeInMillis();
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String moduleCn = request.getParameter("moduleCode"); //模块名称
		String logLevel = request.getParameter("logLevel"); //操作状态
		String operateType = request.getParameter("operateType");//操作类型
		String host = request.getParameter("host"); //IP地址
		String userlevel = request.getParameter("userlevel");//用户级别
		String username = request.getParameter("username");//用户名称
		String message = request.getParameter("message");//日志内容
		// start and limit are required. A missing or non-numeric value throws here, before the try
		// block, so neither a failure log nor a JSON result is written.
		int start = Integer.parseInt(request.getParameter("start"));
		int limit = Integer.parseInt(request.getParameter("limit"));
		
		if(StringUtils.isNotBlank(startTime))
			startTime = startTime.replace("T", " ");	//开始时间
		if(StringUtils.isNotBlank(endTime))
			endTime = endTime.replace("T", " ");		//结束时间
		String moduleName=this.getModuleName(request); //页面模块名称
		// The bundle locale is set before the labels below are read, so the recorded filter text
		// uses the current request's locale.
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("log.starttime"), startTime));
		params.append(String.format(CoreBundle.getString("log.endtime"), endTime));
		params.append(String.format(CoreBundle.getString("log.modulename"),moduleCn)); //模块名称
		params.append(String.format(CoreBundle.getString("log.optstatus"), logLevel)); //操作状态
		params.append(String.format(CoreBundle.getString("log.ipaddr"), host));//IP地址
		params.append(String.format(CoreBundle.getString("log.userlevel"),userlevel)); //用户级别
		params.append(String.format(CoreBundle.getString("log.username"), username)); //用户名称
		params.append(String.format(CoreBundle.getString("log.content"), message));//日志内容
		String optType=this.getCurrentRb().getString("opt.query");
		try {
			// The query passes false as the last argument, while the paged export passes true. The
			// returned Page supplies the total used in the audit text.
			Page rslt = this.sysLogService.searchLogs(startTime, endTime, moduleCn, logLevel, operateType, host, userlevel, username, message,start, limit,false);		
			// 只有第一页查询时记录操作日志
			if(start<limit) {
				long etime = Calendar.getInstance().getTimeInMillis();
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType,optType, rslt.getTotal(), null, rs, getI18NLocale());
				// The elapsed milliseconds are narrowed to int for saveSysLog.
				this.saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int)(etime-stime));
			}
			responseResult(response, this.getResultJSONStr(rslt));

		} catch (Exception e) {
			// The failure path uses the same first-page test, so failures on later pages leave no
			// audit entry either.
			if(start<limit) {
				long etime = Calendar.getInstance().getTimeInMillis();
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType,optType, null, e.getMessage(), rs, getI18NLocale());
				this.saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int)(etime-stime));
			}
			e.printStackTrace();
			// The client gets only a generic failure result. The exception text goes to the audit
			// log and the stack trace.
			this.addResultInfo("failure", "查询失败", "");
			responseResult(response, this.getResultJSONStr());
		}
	}
	
	/**
	 * 系统日志导出(xls/csv)
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	private void sysLogExport(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response){
		// Boolean.parseBoolean yields false when the parameter is absent, so start and limit must
		// then be present.
		boolean queryTotal = Boolean.parseBoolean(request.getParameter("queryTotal"));
		String fileType = request.getParameter("fileType");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		
		String moduleCn = request.getParameter("moduleCode"); //模块名称
		String logLevel = request.getParameter("logLevel"); //操作状态
		String operateType = request.getParameter("operateType");//操作类型
		String host = request.getParameter("host"); //IP地址
		String userlevel = request.getParameter("userlevel");//用户级别
		String username = request.getParameter("username");//用户名称
		String message = request.getParameter("message");//日志内容
		if(StringUtils.isNotBlank(startTime))
			startTime = startTime.replace("T", " ");
		if(StringUtils.isNotBlank(endTime))
			endTime = endTime.replace("T", " ");
		List<SysLog> list = null;
		try {
			if (queryTotal) {
				list = this.sysLogService.searchLogsUnpaged(startTime, endTime, moduleCn, logLevel, operateType, host, userlevel, username, message);
			} else {
				int start = Integer.parseInt(request.getParameter("start"));
				int limit = Integer.parseInt(request.getParameter("limit"));
				list = this.sysLogService.searchLogs(startTime, endTime, moduleCn, logLevel, operateType, host, userlevel, username, message,start, limit,true).getElements();
			}
			String[] columnHeads = new String[]{"模块名称","用户名称","部门","操作时间","IP地址","响应服务器","用时(ms)","操作状态","日志内容"};
			String[] columnNames = new String[]{"moduleCode", "username","deptName","recordTime","host","appHost","qryusedTime","logLevel","message"};
			// The current datetime with dashes, colons and spaces removed becomes the base file
			// name, without an extension.
			String excelFilename = DateUtil.getCurrentDatetime().replace("-", "").replace(":", "").replace(" ", "");
			if (list != null) {
				// 数据量超过xls行数上限时改用csv
				if(list.size()>=65535){
					fileType="csv";
				}
				
				// Only "xls" and "csv" produce output. Any other fileType leaves the response
				// without a body.
				if(fileType.equals("xls")){
					response.addHeader("Content-Disposition", "attachment;filename="+excelFilename+"."+fileType);
					response.setCharacterEncoding("utf-8");
					response.setContentType("application/octet-stream");
					// The workbook is streamed straight into the response output stream after the
					// attachment headers are set.
					ExportExcel.toSellExcel(columnHeads, list, excelFilename+"."+fileType,columnNames, response.getOutputStream());
				}else if (fileType.equals("csv")) {
					// The csv exporter receives the response itself and sets its own headers. It
					// also receives the current user's full name.
					ExportCsv.exportCsv(response, excelFilename, getUser().getFullName(), columnNames, columnHeads, list, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the service call or the export ends with only a 500 status and no
			// body.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	

}
