/*
 * Serves the system-monitoring screens as a Spring MVC controller. It manages monitored resources
 * (servers), indicator definitions and the mappings that assign indicators to resources, and it
 * turns stored monitoring logs and alarms into JSON for grids, trees and line charts. Most
 * handlers read request parameters or a bound entity, call one or more injected services, and
 * rewrite the returned entities or Object[] rows as maps with client-facing keys. They then store
 * the payload with addResultInfo and pass getResultJSONStr to responseResult; the two getAll
 * endpoints write a bare JSON array instead. Dictionary codes are turned into labels through
 * userService, and time filters arrive as yyyy-MM-dd HH:mm and are rewritten to yyyyMMddHHmmss
 * before querying.
 */
package com.ralmetia.core.web.sysmonitor;

import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.sysmonitor.MonitorAlarm;
import com.ralmetia.core.entity.sysmonitor.MonitorIndicator;
import com.ralmetia.core.entity.sysmonitor.MonitorInstantAlarm;
import com.ralmetia.core.entity.sysmonitor.MonitorLogCpu;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDatabase;
import com.ralmetia.core.entity.sysmonitor.MonitorLogDisk;
import com.ralmetia.core.entity.sysmonitor.MonitorLogIo;
import com.ralmetia.core.entity.sysmonitor.MonitorLogLoadaverage;
import com.ralmetia.core.entity.sysmonitor.MonitorLogMem;
import com.ralmetia.core.entity.sysmonitor.MonitorLogNet;
import com.ralmetia.core.entity.sysmonitor.MonitorLogProc;
import com.ralmetia.core.entity.sysmonitor.MonitorMapping;
import com.ralmetia.core.entity.sysmonitor.MonitorResource;
import com.ralmetia.core.service.security.UserService;
import com.ralmetia.core.service.sysmonitor.MonitorAlarmService;
import com.ralmetia.core.service.sysmonitor.MonitorIndicatorService;
import com.ralmetia.core.service.sysmonitor.MonitorLogCacheService;
import com.ralmetia.core.service.sysmonitor.MonitorLogCpuService;
import com.ralmetia.core.service.sysmonitor.MonitorLogDatabaseService;
import com.ralmetia.core.service.sysmonitor.MonitorLogDiskService;
import com.ralmetia.core.service.sysmonitor.MonitorLogIoService;
import com.ralmetia.core.service.sysmonitor.MonitorLogLoadaverageService;
import com.ralmetia.core.service.sysmonitor.MonitorLogMemService;
import com.ralmetia.core.service.sysmonitor.MonitorLogMqService;
import com.ralmetia.core.service.sysmonitor.MonitorLogNetService;
import com.ralmetia.core.service.sysmonitor.MonitorLogProcService;
import com.ralmetia.core.service.sysmonitor.MonitorMappingService;
import com.ralmetia.core.service.sysmonitor.MonitorServerService;
import com.ralmetia.core.web.CoreBundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.QueryParam;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Handlers return void, so the response body comes only from the responseResult call that ends
 * each one, and nothing is resolved as a view. The server, indicator and mapping list, add, edit
 * and delete handlers also time themselves and record a system log entry through the inherited
 * saveSysLog, with success and failure logged in separate branches.
 */
@Controller()
public class MonitorController extends BaseController 
{
	/**
	 * monitorServerService covers resources, their configuration rows and the full server lists.
	 * monitorIndicatorService covers indicator definitions. monitorMappingService covers
	 * indicator-to-resource mappings, plus the external-service and internal-function lookups used
	 * wherever a kind code of 5 or 6 appears.
	 */
	@Autowired
	private MonitorServerService monitorServerService;
	@Autowired
	private MonitorIndicatorService monitorIndicatorService;
	@Autowired
	private MonitorMappingService monitorMappingService;
	/**
	 * The per-metric log services back the 200-row log grids and most of the chart endpoints
	 * below. The CPU, memory, disk, IO, network, load-average and process services also supply,
	 * through getValueByServerId, the latest value shown on the server overview in
	 * findServerViewData.
	 */
	@Autowired
	private MonitorLogCpuService monitorLogCpuService;
	@Autowired
	private MonitorLogMemService monitorLogMemService;
	@Autowired
	private MonitorLogNetService monitorLogNetService;
	@Autowired
	private MonitorLogDiskService monitorLogDiskService;
	/**
	 * Supplies both the historical and the real-time over-threshold alarm lists.
	 * findServerViewData reads the real-time entries as maps, keyed by mappingId and alarmLevel
	 * for matching indicators and by id for matching servers.
	 */
	@Autowired
	private MonitorAlarmService monitorAlarmService;
	@Autowired
	private MonitorLogIoService monitorLogIoService;
	@Autowired
	private MonitorLogLoadaverageService monitorLogLoadaverageService;
	@Autowired
	private MonitorLogProcService monitorLogProcService;
	@Autowired
	private MonitorLogDatabaseService monitorLogDatabaseService;
	@Autowired
	private MonitorLogMqService monitorLogMqService;
	@Autowired
	private MonitorLogCacheService monitorLogCacheService;
	/**
	 * In this class it is called only through getCommonList and getCommonFieldValue. The latter is
	 * always called as (dictionary, "value", code, "label") to translate a stored code into its
	 * display label, for example a resource kind through monitorUseKind or a subtype through
	 * indicatorType0 to indicatorType6.
	 */
	@Autowired
	private UserService userService;

	/**
	 * 系统监控服务器管理查询
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/MonitorServerList")
	private void MonitorServerList(HttpSession session, HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorResource query,
			@RequestParam(value = "start", defaultValue = "0")String s,@RequestParam(value = "limit", defaultValue = "25")String l) {
		// The module name and start time exist only for saveSysLog; the elapsed time is computed
		// again at the moment each branch logs.
		String moduleName = this.getModuleName(request);	//获取模块名字
		long lStart = Calendar.getInstance().getTimeInMillis(); //获取此时时间
		// start and limit arrive as strings with defaults 0 and 25 and are parsed before the try
		// block. A non-numeric value therefore throws NumberFormatException out of the handler,
		// and no system log entry or result is produced.
		int start = Integer.parseInt(s);
		int limit = Integer.parseInt(l);
		
		// The locale must be set on CoreBundle before getString so the parameter labels come from
		// the right bundle. Each label is a format pattern that String.format fills with the
		// matching query field, and the pieces are appended in order to form the logged parameter
		// text.
		CoreBundle.setLc(this.getI18NLocale());			//记录日志时需要的参数名字
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.server.name"), query.getName()));
		params.append(String.format(CoreBundle.getString("monitor.server.type"), query.getType()));
		
		String optType = this.getCurrentRb().getString("opt.query");
		try {
			// The service returns a Page whose elements are MonitorResource entities. When the
			// list is non-empty they are replaced in place by plain maps, so the client receives
			// the kind label instead of the stored code; a null or empty list leaves the page
			// exactly as returned.
			Page page = monitorServerService.findMonitorServer(query, start, limit);
			List<MonitorResource> resultList = (List<MonitorResource>) page.getElements();
			if (resultList != null && resultList.size() > 0) {
				List newList = new ArrayList();
				for (MonitorResource mr : resultList) {
					Map<String, String> map = new HashMap<String, String>();
					// Translates the stored kind code through the monitorUseKind dictionary. A
					// resource whose type is null throws on toString, which sends the whole query
					// to the failure branch.
					String type = userService.getCommonFieldValue("monitorUseKind", "value", mr.getType().toString(), "label");
					map.put("id", mr.getId());
					map.put("name", mr.getName());
					map.put("type", type);
					map.put("remark", mr.getRemark());
					newList.add(map);
				}
				page.setElements(newList);
			}
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
			// The elapsed time is the difference of two millisecond readings, cast to int; a query
			// taking one and a half seconds logs 1500.
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("success", "查询成功", page);
		} catch (Exception e) {
			// On failure the exception message is included in the log text, and the client
			// receives a failure status with a null payload rather than a partial page.
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
			saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("failure", "查询失败", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}

	
	/**
	 * 删除远程服务器
	 * @param session
	 * @param request
	 * @param response
	 * @param ids
	 */
	@RequestMapping(value = "/sysmonitor/delMonitorServer")
	private void delMonitorServer(HttpSession session,HttpServletRequest request, HttpServletResponse response,@RequestParam("ids") String ids) {
		// ids is passed to the service as one unparsed string and echoed unchanged into the log
		// parameters, so its format is whatever delMonitorServer accepts.
		String moduleName = this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.server.id"), ids));
		
		String optType = this.getCurrentRb().getString("opt.delete");
		try {
			// Any exception from the service is written to the class logger. It is also returned
			// to the client as the failure payload in its toString form, along with a failure
			// system log entry.
			monitorServerService.delMonitorServer(ids);
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType,null, null, rs, this.getI18NLocale());
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_DELETE,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("success", "删除成功", "");
		} catch (Exception e) {
			this.log.error("删除出错：" + e);
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType,null, e.getMessage(), rs, this.getI18NLocale());
			saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_DELETE,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("failure", "删除出错",  "" + e);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 保存远程服务器  
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/saveMonitorServer")
	private void saveMonitorServer(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorResource query) {
		String moduleName = this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		// editFlag must be sent: the string 0 selects the add path and any other value the update
		// path, and a missing parameter makes the equals call below throw before anything is
		// saved. confRes carries the resource's configuration entries and is null when none are
		// posted; it is handed unchanged to both save and update.
		String editFlag = request.getParameter("editFlag");				//编辑标志
		String[] confRes = request.getParameterValues("confRes");		//配置信息
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.server.id"), query.getId()));
		params.append(String.format(CoreBundle.getString("monitor.server.name"), query.getName()));
		params.append(String.format(CoreBundle.getString("monitor.server.type"), query.getType()));
		params.append(String.format(CoreBundle.getString("monitor.server.remark"), query.getRemark()));
		
		if (editFlag.equals("0")) {
			// Clearing the id makes the add path ignore any id the form posted, so the service
			// receives the entity as a new one.
			query.setId(null);
			// Name uniqueness is checked only on the add path and only for a non-blank name. A
			// name already found returns failure at once and skips both the save and the system
			// log entry.
			if (StringUtils.isNotBlank(query.getName())) {
				List list = monitorServerService.findMonitorServer(query.getName());
				if (list != null && list.size() > 0) {
					this.addResultInfo("failure", "该服务器名称已经存在，不可重复添加！", null);
					this.responseResult(response, this.getResultJSONStr());
					return;
				}
			}
			String optType = this.getCurrentRb().getString("opt.add");
			try {
				// The entity returned by the service, not the bound request object, is sent back,
				// so the client gets what the service stored.
				MonitorResource server = monitorServerService.saveMonitorServer(query,confRes);
				this.addResultInfo("success", "保存成功", server);
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_ADD, moduleName,log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			} catch (Exception e) {
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
				saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_ADD, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("failure", "保存失败", null);
			}
		} else {
			String optType = this.getCurrentRb().getString("opt.edit");
			try {
				// On update the bound request object itself is echoed back, because
				// updateMonitorServer's return value is not used.
				monitorServerService.updateMonitorServer(query, confRes);
				this.addResultInfo("success", "更新成功", query);
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName,log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			} catch (Exception e) {
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
				saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("failure", "更新失败", null);
			}
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 查询单个远程服务器信息
	 * @param session
	 * @param request
	 * @param response
	 * @param id
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorServer")
	private void queryMonitorServer(HttpSession session, HttpServletRequest request, HttpServletResponse response,@QueryParam("id") String id) {
		// There is no try block here, so an exception from either lookup propagates out of the
		// handler instead of producing a failure result, and no system log entry is written for
		// this read.
		MonitorResource res = monitorServerService.findOne(id);
		// Configuration rows are Object[] whose first three columns are strings, flattened into a
		// single string. Columns are joined by &&& and every row ends with ;#;, so rows [a,b,c]
		// and [d,e,f] give a&&&b&&&c;#;d&&&e&&&f;#;. With no rows the value is an empty string.
		List resConf = monitorServerService.findMonitorResourceById(id);
		String confResults = "";
		if (resConf != null && resConf.size() > 0) {
			for (int i = 0; i < resConf.size(); i++) {
				Object[] o = (Object[]) resConf.get(i);
				String s = (String) o[0] + "&&&" + (String) o[1] + "&&&"+ (String) o[2];
				confResults += s + ";#;";
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", res.getId());
		map.put("name", res.getName());
		// Unlike MonitorServerList, the raw kind code is returned here, not its dictionary label.
		map.put("type", res.getType());
		map.put("remark", res.getRemark());
		map.put("resConf", confResults);
		this.addResultInfo("success", "查询成功", map);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 远程服务器指标查询
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 * @param s
	 * @param l
	 */
	@RequestMapping(value = "/sysmonitor/MonitorIndicatorList")
	private void MonitorIndicatorList(HttpSession session, HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorIndicator query,
			@RequestParam(value = "start", defaultValue = "0")String s,@RequestParam(value = "limit", defaultValue = "25")String l) {
		String moduleName=this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		// Parsed outside the try block, so non-numeric paging values throw before any logging, as
		// in MonitorServerList.
		int start = Integer.parseInt(s);
		int limit = Integer.parseInt(l);

		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.indicator.subtype"), query.getSubType()));
		
		String optType = this.getCurrentRb().getString("opt.query");
		try {
			// Elements are MonitorIndicator entities. Each one is rewritten as a map carrying
			// translated labels for type and subtype, together with the operator, the four
			// threshold references and the remark.
			Page page = monitorIndicatorService.findMonitorIndicator(query, start, limit);
			List resultList = page.getElements();
			if (resultList != null && resultList.size() > 0) {
				List newList = new ArrayList();
				for (int i = 0; i < resultList.size(); i++) {
					// o is the same resultList seen as a typed list; it is declared again on each
					// pass but always refers to the one list.
					List<MonitorIndicator> o = resultList;
					Map<String, String> map = new HashMap<String, String>();
					// The type code is translated through indicatorType for display and then
					// chooses which subtype dictionary applies: type t uses indicatorType followed
					// by t. For example type 2 with subtype 5 looks up 5 in indicatorType2. A type
					// outside 0 to 6 leaves subType as an empty string.
					String type = userService.getCommonFieldValue("indicatorType","value", o.get(i).getType().toString(), "label");
					String subType = "";
					String t = o.get(i).getType().toString();
					if ("0".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType0","value", String.valueOf(o.get(i).getSubType()), "label");
					} else if ("1".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType1","value", String.valueOf(o.get(i).getSubType()), "label");
					} else if ("2".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType2","value", String.valueOf(o.get(i).getSubType()), "label");
					} else if ("3".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType3","value", String.valueOf(o.get(i).getSubType()), "label");
					} else if ("4".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType4","value", String.valueOf(o.get(i).getSubType()), "label");
					} else if ("5".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType5","value", String.valueOf(o.get(i).getSubType()), "label");
					} else if ("6".equals(t)) {
						subType = userService.getCommonFieldValue("indicatorType6","value", String.valueOf(o.get(i).getSubType()), "label");
					}
					map.put("id", o.get(i).getId());
					map.put("type", type);
					map.put("subType", subType);
					map.put("operator", o.get(i).getOperator());
					map.put("thresholdRef1", o.get(i).getThresholdRef1());
					map.put("thresholdRef2", o.get(i).getThresholdRef2());
					map.put("thresholdRef3", o.get(i).getThresholdRef3());
					map.put("thresholdRef4", o.get(i).getThresholdRef4());
					map.put("remark", o.get(i).getRemark());
					newList.add(map);
				}
				page.setElements(newList);
			}
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(),optType, optType, null, null, rs, this.getI18NLocale());
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("success", "查询成功", page);
		} catch (Exception e) {
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(),optType, optType, null, null, rs, this.getI18NLocale());
			saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("failure", "查询失败", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 删除远程服务器指标
	 * @param session
	 * @param request
	 * @param response
	 * @param ids
	 */
	@RequestMapping(value ="/sysmonitor/delMonitorIndicator")
	private void delMonitorIndicator(HttpSession session,HttpServletRequest request, HttpServletResponse response,@RequestParam("ids") String ids) {
		// Same delete flow as delMonitorServer: the ids string goes to the service unparsed, and
		// the exception text is returned on failure.
		String moduleName = this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.indicator.id"), ids));
		
		String optType = this.getCurrentRb().getString("opt.delete");
		try {
			monitorIndicatorService.delMonitorIndicator(ids);
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
			saveSysLog(request, true,Constants.SYSLOGSOPERATETYPE_DELETE, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("success", "删除成功", "");
		} catch (Exception e) {
			this.log.error("删除出错：" + e);
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
			saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_DELETE,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("failure", "删除出错", "" + e);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 保存远程服务器指标  
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value ="/sysmonitor/saveMonitorIndicator")
	private void saveMonitorIndicator(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorIndicator query) 
	{
		String moduleName= this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		// These parameter labels only shape the log text and have no effect on what is saved.
		params.append(String.format(CoreBundle.getString("monitor.indicator.id"), query.getId()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.type"), query.getType()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.subtype"), query.getSubType()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.operator"), query.getOperator()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.thresholdref1"), query.getThresholdRef1()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.thresholdref2"), query.getThresholdRef2()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.thresholdref3"), query.getThresholdRef3()));
		params.append(String.format(CoreBundle.getString("monitor.indicator.remark"), query.getRemark()));
		// Same editFlag protocol as saveMonitorServer: 0 adds with the id cleared, anything else
		// updates, and the parameter must be present. Indicators get no duplicate check before
		// saving.
		String editFlag = request.getParameter("editFlag");
		if (editFlag.equals("0")) {
			query.setId(null);
			String optType = this.getCurrentRb().getString("opt.add");
			try {
				// The saved entity from the service is returned on add; on update the bound query
				// is echoed back.
				MonitorIndicator indicator = monitorIndicatorService.saveMonitorIndicator(query);
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_ADD, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("success", "保存成功", indicator);
			} catch (Exception e) {
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
				saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_ADD,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("failure", "保存失败", null);
			}
		} else {
			String optType = this.getCurrentRb().getString("opt.edit");
			try {
				monitorIndicatorService.updateMonitorIndicator(query);
				this.addResultInfo("success", "更新成功", query);
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			} catch (Exception e) {
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
				saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("failure", "更新失败", null);
			}
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 查询单个远程服务器指标信息
	 * @param session
	 * @param request
	 * @param response
	 * @param id
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorIndicator")
	private void queryMonitorIndicator(HttpSession session,HttpServletRequest request, HttpServletResponse response,@QueryParam("id") String id) {
		// Returns raw codes, not labels. type and subType are converted with toString, so an
		// indicator missing either value throws here with no failure result.
		MonitorIndicator indicator = monitorIndicatorService.findOne(id);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", indicator.getId());
		map.put("type", indicator.getType().toString());
		map.put("subType", indicator.getSubType().toString());
		map.put("operator", indicator.getOperator());
		map.put("thresholdRef1", indicator.getThresholdRef1());
		map.put("thresholdRef2", indicator.getThresholdRef2());
		map.put("thresholdRef3", indicator.getThresholdRef3());
		map.put("thresholdRef4", indicator.getThresholdRef4());
		map.put("remark", indicator.getRemark());
		this.addResultInfo("success", "查询成功", map);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 获取所有远程服务器信息
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/getAllMonitorServer")
	public void getAllMonitorServer(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response) {
		// type chooses the source list. 5 lists external services with a third column as text; 6
		// lists internal function resources, with the name used for both name and text; any other
		// non-null value lists every server with empty text. A missing type returns an empty
		// array.
		String type = request.getParameter("type");							//资源类型
		List newList = new ArrayList();
		if ("5".equals(type)) {
			List emsList = monitorMappingService.getAllEsm();				//查询所有的外部应用服务信息
			if (emsList != null && emsList.size() > 0) {
				for (int i = 0; i < emsList.size(); i++) {
					// Rows are Object[] with string columns. The keys id, name and text give all
					// three sources the same shape in the output.
					Object[] o = (Object[]) emsList.get(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", (String) o[0]);
					map.put("name", (String) o[1]);
					map.put("text", (String) o[2]);
					newList.add(map);
				}
			}
		} else if ("6".equals(type)) {
			List resList = monitorMappingService.getAllResource();			//查询所有的内部功能资源信息
			if (resList != null && resList.size() > 0) {
				for (int i = 0; i < resList.size(); i++) {
					Object[] o = (Object[]) resList.get(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", (String) o[0]);
					map.put("name", (String) o[1]);
					map.put("text", (String) o[1]);
					newList.add(map);
				}
			}
		} else {
			if (type != null) {
				//查询所有服务器
				List serverList = monitorServerService.getAllMonitorServer();
				if (serverList != null && serverList.size() > 0) {
					for (int i = 0; i < serverList.size(); i++) {
						Object[] o = (Object[]) serverList.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", (String) o[0]);
						map.put("name", (String) o[1]);
						map.put("text", "");
						newList.add(map);
					}
				}
			}
		}
		// Written as a bare JSON array, not wrapped through addResultInfo, so this response has no
		// status field.
		this.responseResult(response, JSONArray.fromObject(newList).toString());
	}
	
	
	/**
	 * 获取所有监控指标
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/getAllMonitorIndicator")
	public void getAllMonitorIndicator(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response) 
	{
		// Rows are Object[] laid out as 0 id, 1 subtype code, 2 to 5 the four threshold references
		// and 6 the type code. The type in column 6 selects the subtype dictionary, indicatorType0
		// to indicatorType6, whose label becomes indicatorName; any other type leaves the name
		// empty.
		List indicatorList = monitorIndicatorService.getAllMonitorIndicator();			//查询所有的监控指标信息
		List newList = new ArrayList();
		if (indicatorList != null && indicatorList.size() > 0) {
			for (int i = 0; i < indicatorList.size(); i++) {
				Object[] o = (Object[]) indicatorList.get(i);
				String indicatorName = "";
				if ("0".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType0", "value", o[1].toString(), "label");
				} else if ("1".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType1", "value", o[1].toString(), "label");
				} else if ("2".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType2", "value", o[1].toString(), "label");
				} else if ("3".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType3", "value", o[1].toString(), "label");
				} else if ("4".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType4", "value", o[1].toString(), "label");
				} else if ("5".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType5", "value", o[1].toString(), "label");
				} else if ("6".equals(o[6].toString())) {
					indicatorName = userService.getCommonFieldValue("indicatorType6", "value", o[1].toString(), "label");
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("indicatorName", indicatorName);
				map.put("thresholdRef1", (String) o[2]);
				map.put("thresholdRef2", (String) o[3]);
				map.put("thresholdRef3", (String) o[4]);
				map.put("thresholdRef4", (String) o[5]);
				// type stays the raw code from column 6, while indicatorName carries the
				// translated subtype label.
				map.put("type", o[6].toString());
				newList.add(map);
			}
		}
		this.responseResult(response, JSONArray.fromObject(newList).toString());
	}
	
	/**
	 * 根据服务器名称、监控项名称查询分配关系表
	 * @param session
	 * @param request
	 * @param response
	 * @param s
	 * @param l
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorMappingList")
	private void queryMonitorMappingList(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam(value = "start", defaultValue = "0")String s,@RequestParam(value = "limit", defaultValue = "25")String l) 
	{
		String moduleName = this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		int start = Integer.parseInt(s);
		int limit = Integer.parseInt(l);
		// The three filters are read straight from the request and are null when absent. They are
		// passed unchanged to findMonitorMapping, which leaves null handling to the service.
		String serverId = request.getParameter("serverId");			//服务器ID
		String indicatorId = request.getParameter("indicatorId");		//指标ID
		String instanceName = request.getParameter("instanceName");	//实例名称

		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.mapping.serverid"), serverId));
		params.append(String.format(CoreBundle.getString("monitor.mapping.indicatorid"), indicatorId));
		params.append(String.format(CoreBundle.getString("monitor.mapping.instancename"), instanceName));
		
		String optType = this.getCurrentRb().getString("opt.query");
		try {
			// Reshaping happens inside findMonitorMapping, so an exception from either the paged
			// query or any label lookup lands in this catch and is logged as a failed query.
			Page page = findMonitorMapping(serverId, indicatorId, instanceName,start, limit);
			this.addResultInfo("success", "查询成功", page);
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
		} catch (Exception e) {
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());
			saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("failure", "查询失败", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 分页查询监控对象指标分配关系
	 * @param serverId
	 * @param indicatorId
	 * @param instanceName
	 * @param start
	 * @param limit
	 * @return
	 */
	private Page findMonitorMapping(String serverId, String indicatorId,String instanceName, int start, int limit) 
	{
		// Rows are Object[] read with this layout: 0 id, 1 resource id, 2 indicator id, 3 instance
		// name, 4 to 7 thresholds, 8 to 10 params, 11 remark, 12 server name, 13 indicator subtype
		// code and 14 indicator type code.
		Page page = monitorMappingService.getMonitorMapping(serverId,indicatorId, instanceName, start, limit);			//查询资源列表
		List resultList = page.getElements();
		if (resultList != null && resultList.size() > 0) {
			List newList = new ArrayList();
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Column 14 decides both which subtype dictionary names the indicator and how the
				// resource name is found; for example type 1 with subtype 3 looks up 3 in
				// indicatorType1.
				String type = o[14].toString();
				String indicatorName = "";
				if ("0".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType0", "value", o[13].toString(), "label");
				} else if ("1".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType1", "value", o[13].toString(), "label");
				} else if ("2".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType2", "value", o[13].toString(), "label");
				} else if ("3".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType3", "value", o[13].toString(), "label");
				} else if ("4".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType4", "value", o[13].toString(), "label");
				} else if ("5".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType5", "value", o[13].toString(), "label");
				} else if ("6".equals(type)) {
					indicatorName = userService.getCommonFieldValue("indicatorType6", "value", o[13].toString(), "label");
				}
				// Columns are copied as objects without casting, so numeric or null values reach
				// the JSON unchanged.
				map.put("id", o[0]);
				map.put("serverId", o[1]);
				map.put("indicatorId", o[2]);
				map.put("instanceName", o[3]);
				map.put("threshold1", o[4]);
				map.put("threshold2", o[5]);
				map.put("threshold3", o[6]);
				map.put("threshold4", o[7]);
				map.put("param1", o[8]);
				map.put("param2", o[9]);
				map.put("param3", o[10]);
				String serverName = "";
				// For type 5 the id in column 1 refers to an external service, and for type 6 to
				// an internal function, so each name comes from its own lookup. For any other
				// type, column 12 already holds the server name.
				if ("5".equals(type)) {
					serverName = monitorMappingService.getServerNameById(o[1].toString());
					map.put("serverName", serverName);
				} else if ("6".equals(type)) {
					serverName = monitorMappingService.getFuncnameById(o[1].toString());
					map.put("serverName", serverName);
				} else {
					map.put("serverName", o[12]);
				}
				map.put("indicatorName", indicatorName);
				map.put("remark", o[11]);
				newList.add(map);
			}
			// The page's elements are replaced only when rows came back; otherwise the page is
			// returned exactly as the service built it.
			page.setElements(newList);
		}
		return page;
	}
	
	/**
	 * 删除监控对象指标分配关系表
	 * @param session
	 * @param request
	 * @param response
	 * @param ids
	 */
	@RequestMapping(value ="/sysmonitor/delMonitorMapping")
	private void delMonitorMapping(HttpSession session,HttpServletRequest request, HttpServletResponse response,@RequestParam("ids") String ids) {
		String moduleName = this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		// The ids string is logged under the mapping serverid label key, and is passed unparsed to
		// the service.
		params.append(String.format(CoreBundle.getString("monitor.mapping.serverid"), ids));
		
		String optType = this.getCurrentRb().getString("opt.delete");
		try {
			monitorMappingService.delMonitorMapping(ids);
			this.addResultInfo("success", "删除成功", "");
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
			saveSysLog(request, true,Constants.SYSLOGSOPERATETYPE_DELETE, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
		} catch (Exception e) {
			this.log.error("删除出错：" + e);
			this.addResultInfo("failure", "删除出错", "" + e);
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
			saveSysLog(request, false,Constants.SYSLOGSOPERATETYPE_DELETE, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	
	/**
	 * 保存监控对象指标分配关系表
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/saveMonitorMapping")
	private void saveMonitorMapping(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorMapping query) 
	{
		String moduleName = this.getModuleName(request);
		long lStart = Calendar.getInstance().getTimeInMillis();
		// Same editFlag protocol as the other save handlers: 0 adds with the id cleared, any other
		// value updates, and the parameter must be present.
		String editFlag = request.getParameter("editFlag");
		
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params= new StringBuffer();
		params.append(String.format(CoreBundle.getString("monitor.mapping.id"), query.getId()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.indicatorid"), query.getIndicatorId()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.instancename"), query.getInstanceName()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.serverid"), query.getServerId()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.threshold1"), query.getThreshold1()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.threshold2"), query.getThreshold2()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.threshold3"), query.getThreshold3()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.param1"), query.getParam1()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.param2"), query.getParam2()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.param3"), query.getParam3()));
		params.append(String.format(CoreBundle.getString("monitor.mapping.remark"), query.getRemark()));
		
		if (editFlag.equals("0")) {
			query.setId(null);
			String optType = this.getCurrentRb().getString("opt.add");
			try {
				// On add the entity returned by the service is sent back; on update the bound
				// query is echoed.
				MonitorMapping mapping = monitorMappingService.saveMonitorMapping(query);
				this.addResultInfo("success", "保存成功", mapping);
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_ADD, moduleName, log,(int) (Calendar.getInstance().getTimeInMillis() - lStart));
			} catch (Exception e) {
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_ADD, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("failure", "保存失败", null);
			}
		} else {
			String optType = this.getCurrentRb().getString("opt.edit");
			try {
				monitorMappingService.updateMonitorMapping(query);
				this.addResultInfo("success", "更新成功", query);
				String rs = this.getCurrentRb().getString("rst.success");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			} catch (Exception e) {
				String rs = this.getCurrentRb().getString("rst.failure");
				String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());
				saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_EDIT,moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
				this.addResultInfo("failure", "更新失败", null);
			}
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 查询单个监控对象指标分配关系表
	 * @param session
	 * @param request
	 * @param response
	 * @param id
	 */
	@RequestMapping(value ="/sysmonitor/queryMonitorMapping")
	private void queryMonitorMapping(HttpSession session,HttpServletRequest request, HttpServletResponse response,@QueryParam("id") String id) {
		// Only the first row is used. When the id matches nothing, the payload is an empty map but
		// the status is still success. This row layout differs from the paged query: column 12
		// holds the resource kind code, and columns 14 to 17 hold the indicator's four threshold
		// references.
		List list = monitorMappingService.findMonitorMappingById(id);
		Map<String, Object> map = new HashMap<String, Object>();
		if (list != null && list.size() > 0) {
			Object[] o = (Object[]) list.get(0);
			map.put("id", o[0]);
			map.put("indicatorId", o[2]);
			map.put("instanceName", o[3]);
			map.put("threshold1", o[4]);
			map.put("threshold2", o[5]);
			map.put("threshold3", o[6]);
			map.put("threshold4", o[7]);
			map.put("param1", o[8]);
			map.put("param2", o[9]);
			map.put("param3", o[10]);
			map.put("remark", o[11]);
			map.put("thresholdRef1", o[14]);
			map.put("thresholdRef2", o[15]);
			map.put("thresholdRef3", o[16]);
			map.put("thresholdRef4", o[17]);
			String serverName = "";
			// Kind 5 leaves the name empty, kind 6 resolves a function name, and every other kind
			// asks monitorIndicatorService.getNameById about the id in column 1.
			if (!"5".equals(o[12].toString())) {
				if ("6".equals(o[12].toString())) {
					serverName = monitorMappingService.getFuncnameById(o[1].toString());
				} else {
					serverName = monitorIndicatorService.getNameById(o[1].toString());
				}
			}
			// The resolved name, not the raw id from column 1, is sent under the serverId key.
			map.put("serverId", serverName);
		}
		this.addResultInfo("success", "查询成功", map);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 查找资源树
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/findResourceTree")
	private void findResourceTree(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response)
	{
		JSONArray treeResult = new JSONArray();
		// Builds the top level of the resource-kind tree from the monitorUseKind dictionary. The
		// first two characters of each value pick the branch, so every value must be at least two
		// characters long for substring to succeed.
		List list = userService.getCommonList("monitorUseKind");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) 
			{
				CommonObject o = (CommonObject) list.get(i);
				String val = o.getValue();
				String typeName = userService.getCommonFieldValue("monitorUseKind", "value", val, "label");
				// Only values starting with 01 produce nodes. The 02, 03 and 04 branches are
				// empty, and any other prefix matches nothing, so those entries add nothing to the
				// tree.
				String subType = val.substring(0, 2);
				if ("01".equals(subType)) {      //服务器一级目录
					JSONObject treenode = new JSONObject();
					treenode.put("text", typeName);
					treenode.put("leaf", "false");
					// Values longer than four characters put a nested leaf object under the node's
					// value key, carrying the same label, leaf true and the full value; shorter
					// values are stored as a plain string. For example 0101 gives the value 0101,
					// while 010102 gives a nested leaf.
					if (val.length() > 4) {
						JSONObject subtreenode = new JSONObject();
						subtreenode.put("text", typeName);
						subtreenode.put("leaf", "true");
						subtreenode.put("value", val);
						treenode.put("value", subtreenode);
					} else {
						treenode.put("value", val);
					}
					// Each matching entry is wrapped in its own expanded server category, so two
					// 01 values produce two sibling categories.
					JSONObject category = new JSONObject();
					category.put("text", "服务器");
					category.put("expanded", "true");
					category.put("leaf", "false");
					JSONArray children = new JSONArray();
					children.add(treenode);
					category.put("data", children);
					treeResult.add(category);
				} else if ("02".equals(subType)) {		//存储设备一级目录
					
				} else if ("03".equals(subType)) {		//网络设备一级目录
					
				} else if ("04".equals(subType)) {		//安全设备一级目录
					
				}
			}
		}
		// The tree array becomes the success payload; no failure branch exists here.
		this.addResultInfo("success", "查询成功", treeResult); this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 树形视图查询服务器(监控实例目录)
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/findServerByTreeView")
	private void findServerByTreeView(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response) {
		JSONArray treeResult = new JSONArray();
		//查询所有服务器列表
		List list = monitorServerService.findAllMonitorServer();
		for (Object listnode : list) {
			MonitorResource server = (MonitorResource) listnode;
			// The kind label computed here is also the grouping key, so servers whose codes
			// translate to the same label share one category.
			String type = userService.getCommonFieldValue("monitorUseKind", "value", server.getType().toString(), "label");
			JSONObject treenode = new JSONObject();
			treenode.put("text", server.getName());
			treenode.put("id", server.getId());
			treenode.put("leaf", "false");
			// Rows from findAllIndicatorById become leaf nodes whose id packs the server id with
			// row[4], row[3] and row[2] as server@a#b@c. findServerViewData reads the same rows
			// with row[4] as indicator type, row[3] as mapping id and row[2] as subtype. For
			// example server S1 with type 0, mapping M7 and subtype 2 gives S1@0#M7@2.
			List indicatorList = monitorMappingService.findAllIndicatorById(server.getId());		//查询服务器的监控信息
			JSONArray indicatorResult = new JSONArray();
			if (indicatorList != null && indicatorList.size() > 0) {
				for (int i = 0; i < indicatorList.size(); i++) {
					JSONObject indicatorCn = new JSONObject();
					Object[] row = (Object[]) indicatorList.get(i);
					indicatorCn.put("leaf", "true");
					indicatorCn.put("id", server.getId() + "@" + row[4] + "#" + row[3] + "@" + row[2]);
					indicatorCn.put("text", row[1]);
					indicatorResult.add(indicatorCn);
				}
			}
			treenode.put("data", indicatorResult);
			boolean itHasCategory = false;
			// Scans the categories built so far. A category whose text equals this server's kind
			// label gets the node appended to its data array, which changes the tree in place.
			for (int i = 0; i < treeResult.size(); i++) {
				if(null==server.getType()){
					server.setType("");
				}
				if (type.equals(treeResult.getJSONObject(i).getString("text"))) {	//相同类型的进行归类
					itHasCategory = true;
					JSONArray clist = treeResult.getJSONObject(i).getJSONArray("data");
					clist.add(treenode);
				}
			}   
			// The first server of a kind creates the category. Its id is that server's id, then #,
			// then the kind code, so the category id depends on which server of that kind comes
			// first in the list.
			if (!itHasCategory) {
				JSONObject category = new JSONObject();
				category.put("id", server.getId() + "#" + server.getType());
				category.put("text", type);
				category.put("expanded", "true");
				category.put("leaf", "false");
				JSONArray children = new JSONArray();
				children.add(treenode);
				category.put("data", children);
				treeResult.add(category);
			}
		}
		// External services form a fixed two-level branch: category 001#5 holds one node with id
		// 5. Its leaves have ids of the form @x#y@z with an empty server part, built from row
		// columns 2, 0 and 3, and their text comes from column 1.
		List esmList = monitorMappingService.findAllEsmById();				//查询外部接口服务器结构树
		JSONObject esmnode = new JSONObject();
		esmnode.put("text", "接口");
		esmnode.put("id", "5");
		esmnode.put("leaf", "false");
		JSONArray esmResult = new JSONArray();
		if (esmList != null && esmList.size() > 0) {
			for (int i = 0; i < esmList.size(); i++) {
				JSONObject esm = new JSONObject();
				Object[] row = (Object[]) esmList.get(i);
				esm.put("leaf", "true");
				esm.put("id", "@" + row[2] + "#" + row[0] + "@" + row[3]);
				esm.put("text", row[1]);
				esmResult.add(esm);
			}
		}
		esmnode.put("data", esmResult);
		JSONObject esmgory = new JSONObject();
		esmgory.put("id", "001#5");
		esmgory.put("text", "应用接口");
		esmgory.put("expanded", "true");
		esmgory.put("leaf", "false");
		JSONArray children = new JSONArray();
		children.add(esmnode);
		esmgory.put("data", children);
		// Both fixed branches are added even when their lists are empty, so the tree always ends
		// with these two categories.
		treeResult.add(esmgory);
		
		//查询内部功能结构树
		List funcList = monitorMappingService.findAllFuncById();
		// Internal functions use the same shape as the interface branch, with category 001#6, node
		// id 6 and the same leaf id pattern.
		JSONObject funcnode = new JSONObject();
		funcnode.put("text", "功能");
		funcnode.put("id", "6");
		funcnode.put("leaf", "false");
		JSONArray funcResult = new JSONArray();
		if (funcList != null && funcList.size() > 0) {
			for (int i = 0; i < funcList.size(); i++) {
				JSONObject func = new JSONObject();
				Object[] row = (Object[]) funcList.get(i);
				func.put("leaf", "true");
				func.put("id", "@" + row[2] + "#" + row[0] + "@" + row[3]);
				func.put("text", row[1]);
				funcResult.add(func);
			}
		}
		funcnode.put("data", funcResult);
		JSONObject funcgory = new JSONObject();
		funcgory.put("id", "001#6");
		funcgory.put("text", "应用功能");
		funcgory.put("expanded", "true");
		funcgory.put("leaf", "false");
		JSONArray funcchildren = new JSONArray();
		funcchildren.add(funcnode);
		funcgory.put("data", funcchildren);
		treeResult.add(funcgory);
		
		this.addResultInfo("success", "查询成功", treeResult);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 服务器概览信息查询
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/findServerViewData")
	private void findServerViewData(HttpSession sesstion,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorResource query) 
	{
		JSONArray result = new JSONArray();
		// Real-time alarms are fetched once for the given id and type and then matched in memory.
		// Indicator rows match an alarm on the mappingId key, and servers match on the id key.
		List alarmlist = monitorAlarmService.findAllRealTimeOverMonitorServer(query.getId(), query.getType());		//根据服务器ID和类型查询服务器是否有告警
		// Works in two modes. With a server id, it lists that server's indicators with their
		// latest value and an alarm-level icon. Without an id, it lists servers, filtered by kind
		// when a type is given, with a plain or alarm icon.
		if (StringUtils.isNotBlank(query.getId())) {
			List indicatorList = monitorMappingService.findAllIndicatorById(query.getId());
			if ((indicatorList != null) && (indicatorList.size() > 0)) {
				Map<String, String> indicatorMap = new HashMap<String, String>();
				for (int i = 0; i < indicatorList.size(); i++) {
					Object[] o = (Object[]) indicatorList.get(i);
					String type = "";
					String subType = "";
					// A null type or subtype column becomes an empty string, so the comparisons
					// below fall through instead of throwing. An empty type matches no branch and
					// the row adds nothing.
					if (o[4] != null) {
						type = o[4].toString();
					}
					if (o[2] != null) {
						subType = o[2].toString();
					}
					// Type 0 covers host metrics, and the subtype chooses which log service
					// supplies the latest value. Subtypes 0 to 5 are looked up by server id; every
					// other subtype is treated as a process and looked up by the mapping id in
					// column 3.
					if (type.equals("0")) 
					{
						String value = "";
						if (subType.equals("0")) {			//查询CPU的最新监控值
							value = monitorLogCpuService.getValueByServerId(query.getId());
						} else if (subType.equals("1")) {	//查询内存的最新监控值
							value = monitorLogMemService.getValueByServerId(query.getId());
						} else if (subType.equals("2")) {	//查询磁盘的最新监控值
							value = monitorLogDiskService.getValueByServerId(query.getId());
						} else if (subType.equals("4")) {	//查询IO的最新监控值
							value = monitorLogIoService.getValueByServerId(query.getId());
						} else if (subType.equals("3")) {	//查询网络流量的最新监控值
							value = monitorLogNetService.getValueByServerId(query.getId());
						} else if (subType.equals("5")) {	//查询系统负载均衡的最新监控值
							value = monitorLogLoadaverageService.getValueByServerId(query.getId());
						} else {							//查询进程的最新监控值
							value = monitorLogProcService.getValueByServerId((String) o[3]);
						}
						
						// Alarms are matched by mapping id, so an alarm on one indicator leaves
						// the icons of the server's other indicators at the default. Because of
						// the break, the first matching alarm decides the level.
						if (alarmlist != null && alarmlist.size() > 0) {
							boolean alarmFlag = false;
							String alarmLevel = "";
							for (int j = 0; j < alarmlist.size(); j++) {
								Map<String, String> obj = (Map<String, String>) alarmlist.get(j);
								if (o[3].equals(obj.get("mappingId"))) {	//告警表中的分配ID与监控指标分配表中的一致
									alarmFlag = true;
									// String.valueOf keeps a null or non-string level from
									// throwing. A null becomes the text null, which matches no
									// level and falls to the level-4 icon.
									alarmLevel = String.valueOf(obj.get("alarmLevel"));	//告警的告警级别
									break; //跳出循环
								}
							}
							if (alarmFlag) {
								indicatorMap.put("text", (String) o[1]);
								indicatorMap.put("monitorValue", value);
								// Icon names follow the pattern server_metric_level.png. Levels 1,
								// 2 and 3 have their own images, and any other level uses 4; for
								// example a disk indicator with alarm level 2 gets
								// server_disk_2.png.
								if (subType.equals("0")) { 							//CPU
									if (alarmLevel.equals("1"))						//critical 严重
									{
										indicatorMap.put("imageUrl","../../static/images/default/server_cpu_1.png");
									} else if (alarmLevel.equals("2")) { 			//major 重要
										indicatorMap.put("imageUrl","../../static/images/default/server_cpu_2.png");
									} else if (alarmLevel.equals("3"))	{ 			//minor	次要
										indicatorMap.put("imageUrl","../../static/images/default/server_cpu_3.png");
									} else {									 	//warning警告
										indicatorMap.put("imageUrl","../../static/images/default/server_cpu_4.png");
									}
								} else if (subType.equals("1")) { 					//内存
									if (alarmLevel.equals("1")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_mem_1.png");
									} else if (alarmLevel.equals("2")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_mem_2.png");
									} else if (alarmLevel.equals("3")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_mem_3.png");
									} else {
										indicatorMap.put("imageUrl","../../static/images/default/server_mem_4.png");
									}
								} else if (subType.equals("2")) {					//磁盘
									if (alarmLevel.equals("1")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_disk_1.png");
									} else if (alarmLevel.equals("2")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_disk_2.png");
									} else if (alarmLevel.equals("3")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_disk_3.png");
									} else {
										indicatorMap.put("imageUrl","../../static/images/default/server_disk_4.png");
									}
								} else if (subType.equals("3")) {					//网络流量
									if (alarmLevel.equals("1")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_net_1.png");
									} else if (alarmLevel.equals("2")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_net_2.png");
									} else if (alarmLevel.equals("3")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_net_3.png");
									} else {
										indicatorMap.put("imageUrl","../../static/images/default/server_net_4.png");
									}
								} else if (subType.equals("4")) {					//IO
									if (alarmLevel.equals("1")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_io_1.png");
									} else if (alarmLevel.equals("2")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_io_2.png");
									} else if (alarmLevel.equals("3")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_io_3.png");
									} else {
										indicatorMap.put("imageUrl","../../static/images/default/server_io_4.png");
									}
								} else if (subType.equals("5")) {					//系统负载均衡
									if (alarmLevel.equals("1")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_loadaverage_1.png");
									} else if (alarmLevel.equals("2")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_loadaverage_2.png");
									} else if (alarmLevel.equals("3")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_loadaverage_3.png");
									} else {
										indicatorMap.put("imageUrl","../../static/images/default/server_loadaverage_4.png");
									}
								} else 												//进程
								{
									if (alarmLevel.equals("1")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_proc_1.png");
									} else if (alarmLevel.equals("2")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_proc_2.png");
									} else if (alarmLevel.equals("3")) {
										indicatorMap.put("imageUrl","../../static/images/default/server_proc_3.png");
									} else {
										indicatorMap.put("imageUrl","../../static/images/default/server_proc_4.png");
									}
								}
								result.add(indicatorMap);			//将返回结果放在result中
							} else {
								// When no alarm matches this mapping, the metric's level-4 icon is
								// used, the same image chosen for an unrecognized alarm level.
								indicatorMap.put("text", (String) o[1]);
								indicatorMap.put("monitorValue", value);
								if (subType.equals("0")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_cpu_4.png");
								} else if (subType.equals("1")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_mem_4.png");
								} else if (subType.equals("2")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_disk_4.png");
								} else if (subType.equals("3")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_net_4.png");
								} else if (subType.equals("4")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_io_4.png");
								} else if (subType.equals("5")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_loadaverage_4.png");
								} else {
									indicatorMap.put("imageUrl","../../static/images/default/server_proc_4.png");
								}
								result.add(indicatorMap);
							}
						} else {
							// An empty or null alarm list skips the scan and goes straight to the
							// level-4 icons.
							indicatorMap.put("text", (String) o[1]);
							indicatorMap.put("monitorValue", value);
							if (subType.equals("0")) {
								indicatorMap.put("imageUrl","../../static/images/default/server_cpu_4.png");
							} else if (subType.equals("1")) {
								indicatorMap.put("imageUrl","../../static/images/default/server_mem_4.png");
							} else if (subType.equals("2")) {
								indicatorMap.put("imageUrl","../../static/images/default/server_disk_4.png");
							} else if (subType.equals("3")) {
								indicatorMap.put("imageUrl","../../static/images/default/server_net_4.png");
							} else if (subType.equals("4")) {
								indicatorMap.put("imageUrl","../../static/images/default/server_io_4.png");
							} else if (subType.equals("5")) {
								indicatorMap.put("imageUrl","../../static/images/default/server_loadaverage_4.png");
							} else {
								indicatorMap.put("imageUrl","../../static/images/default/server_proc_4.png");
							}
							result.add(indicatorMap);
						}
					} else if (type.equals("1")) {			//功能指标
						// Type 1 indicators always take their value from the process log service,
						// keyed by the mapping id, and use the process icon set with the same
						// level rule.
						String value = monitorLogProcService.getValueByServerId((String) o[3]);
						if (alarmlist != null && alarmlist.size() > 0) {
							boolean alarmFlag = false;
							String alarmLevel = "";
							for (int j = 0; j < alarmlist.size(); j++) {
								Map<String, String> obj = (Map<String, String>) alarmlist.get(j);
								if (o[3].equals(obj.get("mappingId"))) {
									alarmFlag = true;
									alarmLevel = String.valueOf(obj.get("alarmLevel"));
									break;
								}
							}
							if (alarmFlag) 
							{
								indicatorMap.put("text", (String) o[1]);
								indicatorMap.put("monitorValue", value);
								if (alarmLevel.equals("1")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_proc_1.png");
								} else if (alarmLevel.equals("2")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_proc_2.png");
								} else if (alarmLevel.equals("3")) {
									indicatorMap.put("imageUrl","../../static/images/default/server_proc_3.png");
								} else {
									indicatorMap.put("imageUrl","../../static/images/default/server_proc_4.png");
								}
								result.add(indicatorMap);
							} else {
								indicatorMap.put("text", (String) o[1]);
								indicatorMap.put("monitorValue", value);
								indicatorMap.put("imageUrl","../../static/images/default/server_proc_4.png");
								result.add(indicatorMap);
							}
						} else {
							indicatorMap.put("text", (String) o[1]);
							indicatorMap.put("monitorValue", value);
							indicatorMap.put("imageUrl","../../static/images/default/server_proc_4.png");
							result.add(indicatorMap);
						}
					} else if (type.equals("2")) {		//接口指标

					} else if (type.equals("3")) {		//造数指标

					} else if (type.equals("4")) {		//PORT指标

					} else if (type.equals("5")) {		//日志指标

					} else if (type.equals("6")) {		//事务指标

					}
				}
			}
		} else {
			// With only a type, every matching server is fetched as one page running from 0 to
			// Integer.MAX_VALUE. A null element list is replaced with an empty one, so the loop
			// simply runs zero times.
			if (StringUtils.isNotBlank(query.getType())) {
				Page page = monitorServerService.findMonitorServer(query, 0, Integer.MAX_VALUE);
				List<MonitorResource> list = page.getElements();		//服务器列表查询
				if (list == null)
					list = new ArrayList<MonitorResource>();
				for (MonitorResource ms : list) {
					// Each server is serialized with its bean properties, and then text, type,
					// serverId and imageUrl are added. server_2.png marks a server whose id
					// appears under the id key of any real-time alarm, and server_1.png marks the
					// rest.
					JSONObject object = JSONObject.fromObject(ms);
					if (alarmlist != null && alarmlist.size() > 0) {
						boolean alarmFlag = false;
						for (int j = 0; j < alarmlist.size(); j++) {
							Map<String, String> o = (Map<String, String>) alarmlist.get(j);
							if (ms.getId().equals(o.get("id"))) {
								alarmFlag = true;
								break;
							}
						}
						if (alarmFlag) {
							object.put("text", ms.getName());
							object.put("type", ms.getType());
							object.put("serverId", ms.getId());
							object.put("imageUrl","../../static/images/default/server_2.png");
							result.add(object);
						} else {
							object.put("text", ms.getName());
							object.put("type", ms.getType());
							object.put("serverId", ms.getId());
							object.put("imageUrl","../../static/images/default/server_1.png");
							result.add(object);
						}
					} else {
						object.put("text", ms.getName());
						object.put("type", ms.getType());
						object.put("serverId", ms.getId());
						object.put("imageUrl","../../static/images/default/server_1.png");
						result.add(object);
					}
				}
			} else {
				// With neither an id nor a type, every server is listed, using the same alarm icon
				// rule as the filtered case.
				List<MonitorResource> list = monitorServerService.findAllMonitorServer();	//查询全部服务器信息
				for (MonitorResource ms : list) {
					JSONObject object = JSONObject.fromObject(ms);
					if (alarmlist != null && alarmlist.size() > 0) {
						boolean alarmFlag = false;
						for (int j = 0; j < alarmlist.size(); j++) {
							Map<String, String> o = (Map<String, String>) alarmlist.get(j);
							if (ms.getId().equals(o.get("id"))) {
								alarmFlag = true;
								break;
							}
						}
						if (alarmFlag) {
							object.put("text", ms.getName());
							object.put("type", ms.getType());
							object.put("serverId", ms.getId());
							object.put("imageUrl","../../static/images/default/server_2.png");
							result.add(object);
						} else {
							object.put("text", ms.getName());
							object.put("type", ms.getType());
							object.put("serverId", ms.getId());
							object.put("imageUrl","../../static/images/default/server_1.png");
							result.add(object);
						}
					} else {
						object.put("text", ms.getName());
						object.put("type", ms.getType());
						object.put("serverId", ms.getId());
						object.put("imageUrl","../../static/images/default/server_1.png");
						result.add(object);
					}
				}
			}
		}
		this.addResultInfo("success", "加载成功", result);
		this.responseResult(response, this.getResultJSONStr());
	}
	

	/**
	 * 查询所有超阀值告警
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryOverSysMonitorList")
	private void queryOverSysMonitorList(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorAlarm query) {
		String serverId = "";
		// The alarm list goes back exactly as the service builds it. The id and type filters pass
		// straight through, and a missing id or type reaches the service as null.
		String type = request.getParameter("type");
		if (query.getId() != null) {
			serverId = query.getId();
		}
		List list = monitorAlarmService.findAllOverMonitorServer(query.getId(), type);		//查询超阀值的告警信息
		this.addResultInfo("success", "查询成功", list);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 查询所有超阀值告警(实时)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryRealTimeOverSysMonitorList")
	private void queryRealTimeOverSysMonitorList(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorInstantAlarm query) {
		String serverId = "";
		String type = request.getParameter("type");
		if (query.getId() != null) {
			serverId = query.getId();
		}
		// Same as the historical variant, but it reads the real-time alarm set, the same set
		// findServerViewData uses to choose icons.
		List list = monitorAlarmService.findAllRealTimeOverMonitorServer(query.getId(), type);		//查询实时超阀值的告警信息
		this.addResultInfo("success", "查询成功", list);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * CPU查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 * @param startTime
	 * @param endTime
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogCpu")
	private void queryMonitorLogCpu(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogCpu query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		// A blank or missing time bound stays null and is passed to the service that way.
		// Non-blank bounds are expected in yyyy-MM-dd HH:mm and are rewritten to the stored
		// yyyyMMddHHmmss form.
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		
		// The grid always receives the first 200 rows, whatever paging the client sends. Rows are
		// Object[] of id, stored timestamp, value and remark, and the timestamp is converted back
		// to yyyy-MM-dd HH:mm for display.
		Page page = monitorLogCpuService.findAllMonitorLogCpu(query, sTime, eTime, 0, 200);		//查询多个服务器日志信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1],"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				map.put("remark", (String) o[3]);
				newList.add(map);
			}
		}
		// setElements runs even when no rows came back, so the page always carries a list, empty
		// in that case.
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * CPU指标图表(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor0")
	private void queryChartMonitor0(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		// startTime, endTime and id are required request parameters, so Spring rejects a request
		// missing one before this body runs; blank values are still accepted and become null
		// bounds. Any exception here, including a bad date or number, becomes a failure with an
		// empty message and a null payload.
		try 
		{
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logCpuList = monitorLogCpuService.findAllMonitorLogCpu(id, sTime,eTime);		//查询日志CPU监控信息
			// The service returns map rows; timeStr labels the x axis and count carries the value,
			// scaled by the formatter.
			String moduleResult = formatListToEchart0(logCpuList, "CPU使用率","使用率", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 将查询到的数据转换成echart格式
	 * @param list
	 * @param title
	 * @param lineName
	 * @param countName
	 * @return
	 */
	private String formatListToEchart0(List list, String title, String lineName,String countName) {
		// Builds the chart JSON for a single series. nameList takes the countName field of each
		// row, and valueList takes the count field multiplied by 100, turning a fraction into a
		// percentage figure; a count of 0.37 becomes 37.0. title, lineName and countName are
		// echoed alongside the lists.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = (Map<String, String>) list.get(i);
				nameList.add(map.get(countName));
				String valuethr = map.get("count");
				// A missing or non-numeric count throws here, and the calling chart endpoint
				// reports that as a failure.
				double newValueThr = Double.parseDouble(valuethr) * 100;
				valueList.add(newValueThr);
			}
		}
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);
		return data.toString();
	}
	
	
	/**
	 * 内存查询(日志)
	 * 
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogMem")
	private void queryMonitorLogMem(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogMem query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// Same fixed 200-row window and column layout as the CPU grid: id, time, value and remark.
		Page page = monitorLogMemService.findAllMonitorLogMem(query, sTime, eTime, 0, 200);		//查询日志内存监控信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1],"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				map.put("remark", (String) o[3]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 内存指标图表(日志)
	 * 
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor1")
	private void queryChartMonitor1(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) 
	{
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logMemList = monitorLogMemService.findAllMonitorLogMem(id,sTime, eTime);		//查询日志内存监控信息
			// Memory reuses the single-series formatter, so its counts are multiplied by 100 just
			// like CPU.
			String moduleResult = formatListToEchart0(logMemList, "内存使用率","使用率", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	/**
	 * 磁盘使用率查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogDisk")
	private void queryMonitorLogDisk(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogDisk query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// Disk rows add a fifth column, returned as diskHome, after the usual id, time, value and
		// remark.
		Page page = monitorLogDiskService.findAllMonitorLogDisk(query, sTime, eTime, 0, 200);	//查询日志磁盘信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				map.put("remark", (String) o[3]);
				map.put("diskHome", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 磁盘使用率指标图表(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor2")
	private void queryChartMonitor2(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logDiskList = monitorLogDiskService.findAllMonitorLogDisk(id,sTime, eTime);	//查询日志磁盘信息
			// Disk usage also goes through formatListToEchart0, so its counts are scaled by 100.
			String moduleResult = formatListToEchart0(logDiskList, "磁盘使用率","使用率", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 网络流量查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogNet")
	private void queryMonitorLogNet(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogNet query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// Network rows carry the receive and send values in columns 2 and 3, the column for
		// networkCardIp in 4 and the remark in 5, so remark is not read in column order.
		Page page = monitorLogNetService.findAllMonitorLogNet(query, sTime,eTime, 0, 200);		//查询日志网络流量信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("valueReceive", o[2].toString());
				map.put("valueSend", o[3].toString());
				map.put("remark", (String) o[5]);
				map.put("networkCardIp", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 网络流量指标图表(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor3")
	private void queryChartMonitor3(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logNetList = monitorLogNetService.findAllMonitorLogNet(id,sTime, eTime);	//查询日志网络流量信息
			// Two series, receive and send, come from the count and count1 fields and are built by
			// formatListToEchart1, which scales both.
			String moduleResult = formatListToEchart1(logNetList, "网络流量","接收指标值", "发送指标值", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 将查询到的数据转换成echart格式
	 * @param list
	 * @param title
	 * @param lineName
	 * @param lineName1
	 * @param countName
	 * @return
	 */
	private String formatListToEchart1(List list, String title, String lineName,String lineName1, String countName) {
		// Builds a two-series chart in which count and count1 are each divided by 1000, so 2500
		// becomes 2.5 and 800 becomes 0.8. Both fields must be present in every row, because
		// parseDouble throws on a null.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		List valueList1 = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = (Map<String, String>) list.get(i);
				nameList.add(map.get(countName));
				String valuethr = map.get("count");
				double newValueThr = Double.parseDouble(valuethr) / 1000;
				String valuethr1 = map.get("count1");
				double newValueThr1 = Double.parseDouble(valuethr1) / 1000;
				valueList.add(newValueThr);
				valueList1.add(newValueThr1);
			}
		}
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("lineName1", lineName1);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);
		data.put("valueList1", valueList1);
		return data.toString();
	}
	
	/**
	 * IO查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogIo")
	private void queryMonitorLogIo(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogIo query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// IO rows put the disk name in column 3 and the remark in column 4, unlike the CPU and
		// memory layout.
		Page page = monitorLogIoService.findAllMonitorLogIo(query, sTime, eTime, 0, 200);		//查询日志IO信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				map.put("diskName", (String) o[3]);
				map.put("remark", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * IO指标图表(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor4")
	private void queryChartMonitor4(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logIoList = monitorLogIoService.findAllMonitorLogIo(id,sTime, eTime);	//查询日志IO信息
			// IO uses formatListToEchart3, which passes count and count1 through unscaled; the
			// first series is named for the load and the second for the write value.
			String moduleResult = formatListToEchart3(logIoList, "IO负载","IO负载", "写指标值", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 将查询到的数据转换成echart格式
	 * @param list
	 * @param title
	 * @param lineName
	 * @param lineName1
	 * @param countName
	 * @return
	 */
	private String formatListToEchart3(List list, String title, String lineName,String lineName1, String countName) {
		// Same output layout as formatListToEchart1, but the values are copied as strings with no
		// parsing or scaling, so a missing field is added as null here instead of causing a
		// failure.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		List valueList1 = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = (Map<String, String>) list.get(i);
				nameList.add(map.get(countName));
				String valuethr = map.get("count");
				String valuethr1 = map.get("count1");
				valueList.add(valuethr);
				valueList1.add(valuethr1);
			}
		}
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("lineName1", lineName1);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);
		data.put("valueList1", valueList1);
		return data.toString();
	}
	
	/**
	 * 负载均衡查询
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogLoadaverage")
	private void queryMonitorLogLoadaverage(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogLoadaverage query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// Load rows carry three averages in columns 2 to 4, returned as value1, value5 and
		// value15, with the remark in column 5.
		Page page = monitorLogLoadaverageService.findAllMonitorLogLoadaverage(query, sTime, eTime, 0, 200);		//负载均衡监控信息查询
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value1", o[2].toString());
				map.put("value5", o[3].toString());
				map.put("value15", o[4].toString());
				map.put("remark", (String) o[5]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 负载均衡图表
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor5")
	private void queryChartMonitor5(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logLoadaverageList = monitorLogLoadaverageService.findAllMonitorLogLoadaverage(id,sTime, eTime);		//负载均衡监控信息查询
			// Three series, built from count, count1 and count2, are named for the 1-, 5- and
			// 15-minute loads in that order.
			String moduleResult = formatListToEchart2(logLoadaverageList, "系统负载均衡","1分钟负载", "5分钟负载", "15分钟负载", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 将查询到的数据转换成echart格式
	 * @param list
	 * @param title
	 * @param lineName
	 * @param lineName1
	 * @param lineName2
	 * @param countName
	 * @return
	 */
	private String formatListToEchart2(List list, String title, String lineName,
			String lineName1, String lineName2, String countName) {
		// Three-series variant: count, count1 and count2 are copied unscaled into valueList,
		// valueList1 and valueList2, and lineName, lineName1 and lineName2 name them in the same
		// order.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		List valueList1 = new ArrayList();
		List valueList2 = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = (Map<String, String>) list.get(i);
				nameList.add(map.get(countName));
				String valuethr = map.get("count");
				String valuethr1 = map.get("count1");
				String valuethr2 = map.get("count2");
				valueList.add(valuethr);
				valueList1.add(valuethr1);
				valueList2.add(valuethr2);
			}
		}
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("lineName1", lineName1);
		data.put("lineName2", lineName2);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);
		data.put("valueList1", valueList1);
		data.put("valueList2", valueList2);
		return data.toString();
	}
	
	/**
	 * 进程查询
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogProc")
	private void queryMonitorLogProc(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogProc query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		// Process logs are filtered by the mapping id taken from the id parameter; the bound
		// entity is not passed to the service.
		String mappingId = request.getParameter("id");
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		Page page = monitorLogProcService.findAllMonitorLogProc(mappingId, sTime, eTime, 0, 200);	//进程监控信息查询
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("mappingId", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				// Column 2 is a status code. Exactly 1 shows the normal label and any other value
				// shows the not-present label; column 3 must be non-null, since toString is called
				// on it.
				if ("1".equals(o[2].toString())) {
					map.put("value", "正常");
				} else {
					map.put("value", "不存在");
				}
				map.put("procInfo", o[3].toString());
				map.put("remark", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 数据库查询
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogDatabase")
	private void queryMonitorLogDatabase(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogDatabase query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// Database rows hold a resource kind code in column 2, translated through monitorUseKind,
		// and column 3 is cast to String as it is.
		Page page = monitorLogDatabaseService.findAllMonitorLogDatabase(query, sTime, eTime, 0, 200);		//数据库监控信息查询
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				String type = userService.getCommonFieldValue("monitorUseKind", "value", o[2].toString(), "label");
				map.put("type", type);
				map.put("value", (String) o[3]);
				map.put("remark", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 数据库图表
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor7")
	private void queryChartMonitor7(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logDatabaseList = monitorLogDatabaseService.findAllMonitorLogDatabase(id,sTime, eTime);		//数据库监控信息查询
			// Database charts use formatListToEchart7: a single series whose values are not
			// scaled.
			String moduleResult = formatListToEchart7(logDatabaseList, "数据库监控","指标值", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 将查询到的数据转换成echart格式
	 * @param list
	 * @param title
	 * @param lineName
	 * @param countName
	 * @return
	 */
	private String formatListToEchart7(List list, String title, String lineName,
			String countName) {
		// Single-series counterpart of formatListToEchart0 without the multiply-by-100 step.
		// Values stay strings, so a count of 12.5 is charted as 12.5. The database, MQ and cache
		// charts all use it.
		List nameList = new ArrayList();
		List valueList = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = (Map<String, String>) list.get(i);
				nameList.add(map.get(countName));
				String valuethr = map.get("count");	    
				valueList.add(valuethr);
			}
		}
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("lineName", lineName);
		data.put("countName", countName);
		data.put("nameList", nameList);
		data.put("valueList", valueList);
		return data.toString();
	}
	
	/**
	 * ESM查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogEsm")
	private void queryMonitorLogEsm(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		// External-service logs are filtered by the mapping id from the id parameter. Rows give
		// id, time, name, value and remark in that order, inside the same fixed 200-row window.
		String mappingId = request.getParameter("id");
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
		}
		Page page = monitorMappingService.findAllMonitorLogEsm(mappingId, sTime, eTime, 0, 200);		//ESM监控信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1],"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("name", (String) o[2]);
				map.put("value", o[3].toString());
				map.put("remark", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 功能查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogFunc")
	private void queryMonitorLogFunc(HttpSession session,HttpServletRequest request, HttpServletResponse response,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) 
	{
		// Function logs use the same filter and window as the external-service logs, but with a
		// different column order: value in column 2 and name in column 3.
		String mappingId = request.getParameter("id");
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
		}
		Page page = monitorMappingService.findAllMonitorLogFunc(mappingId, sTime, eTime, 0, 200);
		List<Object[]> resultList = (List<Object[]>) page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1],"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				map.put("name", (String) o[3]);
				map.put("remark", (String) o[4]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 告警历史查询
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/querySysMonitorAlarmHistory")
	private void querySysMonitorAlarmHistory(HttpSession session,HttpServletRequest request, HttpServletResponse response) {
		// All three filters come from raw parameters. Without a mappingId no query is made, and
		// the result is an empty list with status success.
		String mappingId = request.getParameter("mappingId");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
		}
		
		List list = null;
		if (StringUtils.isNotBlank(mappingId)) {
			list = monitorAlarmService.querySysMonitorAlarmHistory(mappingId, sTime, eTime);
		}
		List newList = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Object[] o = (Object[]) list.get(i);
				Map map = new HashMap();
				map.put("id", o[0]);
				map.put("name", o[1]);
				map.put("mappingId", o[2]);
				map.put("instanceName", o[3]);
				map.put("value", o[4]);
				map.put("alarmThreshold", o[5]);
				map.put("alarmLevel", o[6]);
				map.put("alarmInfo", o[7]);
				// String.valueOf is used because column 8 may not be a String; a null time becomes
				// the text null before the format conversion.
				map.put("time", DateUtil.dateStringParse(String.valueOf(o[8]), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("remark", o[9]);
				newList.add(map);
			}
		}
		this.addResultInfo("success", "查询成功", newList);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	
	/**
	 * 查询资源配置详情
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryResourceConfDetail")
	private void queryResourceConfDetail(HttpSession session,HttpServletRequest request, HttpServletResponse response) {
		// Without a resourceId, the response is an empty list with status success. Each row
		// becomes a map of id, resourceId, key, name and value, with the columns copied
		// unconverted.
		String resourceId = request.getParameter("resourceId");
		List list = null;
		if (StringUtils.isNotBlank(resourceId)) {
			list = monitorServerService.queryResourceConfDetail(resourceId);
		}
		List newList = new ArrayList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Object[] o = (Object[]) list.get(i);
				Map map = new HashMap();
				map.put("id", o[0]);
				map.put("resourceId", o[1]);
				map.put("key", o[2]);
				map.put("name", o[3]);
				map.put("value", o[4]);
				newList.add(map);
			}
		}
		this.addResultInfo("success", "查询成功", newList);
		this.responseResult(response, this.getResultJSONStr());
	}

	/**
	 * Mq查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogMq")
	private void queryMonitorLogMq(HttpSession session, HttpServletRequest request,HttpServletResponse response, @ModelAttribute MonitorLogLoadaverage query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) 
	{
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// The bound filter is a MonitorLogLoadaverage, and that is what findAllMonitorLogMq
		// receives. Rows put the remark in column 3 and a kind code in column 4, which is
		// translated through monitorUseKind.
		Page page = monitorLogMqService.findAllMonitorLogMq(query, sTime, eTime, 0, 200);		//Mq监控信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1],"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				String type = userService.getCommonFieldValue("monitorUseKind","value", o[4].toString(), "label");
				map.put("type", type);
				map.put("remark", (String) o[3]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * Mq指标图表(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor8")
	private void queryChartMonitor8(HttpSession session, HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logMqList = monitorLogMqService.findAllMonitorLogMq(id,sTime, eTime);		//Mq监控信息
			// MQ charts use the unscaled single-series formatter, the same one as the database
			// chart.
			String moduleResult = formatListToEchart7(logMqList, "MQ监控","指标值", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * Redis查询(日志)
	 * @param session
	 * @param request
	 * @param response
	 * @param query
	 */
	@RequestMapping(value = "/sysmonitor/queryMonitorLogCache")
	private void queryMonitorLogCache(HttpSession session,HttpServletRequest request, HttpServletResponse response,@ModelAttribute MonitorLogLoadaverage query,
			@RequestParam(value = "startTime", defaultValue = "") String startTime,
			@RequestParam(value = "endTime", defaultValue = "") String endTime) {
		String sTime = null;
		String eTime = null;
		if (StringUtils.isNotBlank(startTime)) {
			sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		if (StringUtils.isNotBlank(endTime)) {
			eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
		}
		// Cache logs share the MQ shape: a MonitorLogLoadaverage filter, the remark in column 3,
		// and a kind code in column 4 translated through monitorUseKind.
		Page page = monitorLogCacheService.findAllMonitorLogCache(query, sTime, eTime, 0, 200);		//Redis监控信息
		List resultList = page.getElements();
		List newList = new ArrayList();
		if (resultList != null && resultList.size() > 0) {
			for (int i = 0; i < resultList.size(); i++) {
				Object[] o = (Object[]) resultList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", (String) o[0]);
				map.put("time", DateUtil.dateStringParse((String) o[1],"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
				map.put("value", o[2].toString());
				String type = userService.getCommonFieldValue("monitorUseKind","value", o[4].toString(), "label");
				map.put("type", type);
				map.put("remark", (String) o[3]);
				newList.add(map);
			}
		}
		page.setElements(newList);
		this.addResultInfo("success", "查询成功", page);
		this.responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * Redis指标图表(日志)
	 * @param session
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmonitor/queryChartMonitor12")
	private void queryChartMonitor12(HttpSession session, HttpServletRequest request, HttpServletResponse response,
			@RequestParam("startTime") String startTime, @RequestParam("endTime") String endTime,@RequestParam("id") String id) {
		try {
			String sTime = null;
			String eTime = null;
			if (StringUtils.isNotBlank(startTime)) {
				sTime = DateUtil.dateStringParse(startTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			if (StringUtils.isNotBlank(endTime)) {
				eTime = DateUtil.dateStringParse(endTime, "yyyy-MM-dd HH:mm","yyyyMMddHHmmss");
			}
			
			List logCacheList = monitorLogCacheService.findAllMonitorLogCache(id,sTime, eTime);	//Redis监控信息
			// Cache charts also use formatListToEchart7, so their counts are charted as the stored
			// strings.
			String moduleResult = formatListToEchart7(logCacheList, "REDIS监控","指标值", "timeStr");
			Map<String, String> rs = new HashMap<String, String>();
			rs.put("module", moduleResult);
			this.addResultInfo("success", "", rs);
		} catch (Exception e) {
			e.printStackTrace();
			this.addResultInfo("failure", "", null);
		}
		this.responseResult(response, this.getResultJSONStr());
	}
}
