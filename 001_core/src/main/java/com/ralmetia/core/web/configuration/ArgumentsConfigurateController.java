/*
 * Spring MVC controller behind the control panel page that reads and saves system argument groups
 * named "startup", "startup2" and "security" through ArgumentsConfigurateService. Both POST
 * handlers copy the request parameters into a map for the operation log, call the service, save a
 * system log entry with the elapsed milliseconds, and record a success or failure result with
 * addResultInfo. They then write that result out as JSON with responseResult. The update handler
 * picks one of three private builders by the "type" parameter, and each builder shapes request
 * values into the form the service's updateSysArgs overload expects.
 */
package com.ralmetia.core.web.configuration;

import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.configuration.SysArguments;
import com.ralmetia.core.service.configuration.ArgumentsConfigurateService;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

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
public class ArgumentsConfigurateController extends BaseController {

	@Autowired
	private ArgumentsConfigurateService argumentsConfigurateService;
	
	/**
	 * Groups loaded when a query sends no usable "type" parameter.
	 */
	private final static String[] TYPES = new String[]{"startup", "startup2", "security"};
	
	/**
	 * Returns only a view name; the page's data comes from the POST endpoints below.
	 */
	@RequestMapping(value = "/config", method = RequestMethod.GET)
    public String view() {
        return "controlpanel/controlpanel";
    }
	
	@RequestMapping(value = "/configurate/getSysArguments", method = RequestMethod.POST)
	public void getSysArguments(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        // Taken before parameter collection, so the logged duration covers the whole handler,
        // service call included.
        long stime = Calendar.getInstance().getTimeInMillis();
        String moduleName = getModuleName(request);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Builds the map that is logged later; each name's getParameter gives only its first
            // value, so repeated parameters keep one value. A failure here is only logged, and the
            // handler goes on with whatever was collected.
            Enumeration requestParameterNames = request.getParameterNames();
            while (requestParameterNames.hasMoreElements()) {
                Object object = requestParameterNames.nextElement();
                params.put(object.toString(), request.getParameter(object.toString()).toString());
            }
        } catch (Exception e) {
            log.error("获取request参数失败" + e);
        }
        // Localized operation label from the current resource bundle, passed twice to the log text
        // generator.
        String optType = getCurrentRb().getString("opt.query");
        String type = request.getParameter("type");
        try {
        	Map args = null;
        	// A comma list picks groups, e.g. "startup,security" splits into two names; a null,
        	// empty or whitespace-only value falls back to all three TYPES.
        	if(StringUtils.isNotBlank(type)) {
        		args = argumentsConfigurateService.getSysArguments(type.split(","));
        	} else {
        		args = argumentsConfigurateService.getSysArguments(TYPES);
        	}
            String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, 1L,
                    getCurrentRb().getString("rst.success"), null, getI18NLocale());
            long etime = Calendar.getInstance().getTimeInMillis();
            // The millisecond difference is narrowed to int for the log record.
            saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
            addResultInfo("success", getI18NReader().getQuerySuccessMsg(), args);
        } catch (ServiceException e) {
            String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), null, getI18NLocale());
            long etime = Calendar.getInstance().getTimeInMillis();
            saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
            addResultInfo("failure", getI18NReader().getQueryFailureMsg() + e.getMessage(), null);
            e.printStackTrace();
        }
        // Reached on both the success and the ServiceException path, sending whatever
        // addResultInfo last stored.
        responseResult(response, getResultJSONStr());
    }
	
	@RequestMapping(value = "/configurate/updateArgs", method = RequestMethod.POST)
	public void updateArgs(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
        long stime = Calendar.getInstance().getTimeInMillis();
        String moduleName = getModuleName(request);
        Map<String, String> params = new HashMap<String, String>();
        try {
            Enumeration requestParameterNames = request.getParameterNames();
            while (requestParameterNames.hasMoreElements()) {
                Object object = requestParameterNames.nextElement();
                params.put(object.toString(), request.getParameter(object.toString()).toString());
            }
        } catch (Exception e) {
            log.error("获取request参数失败" + e);
        }
        // Same logging and reply flow as the query handler, but using the update label and the
        // edit log type.
        String optType = getCurrentRb().getString("opt.update");
        String type = request.getParameter("type");
        try {
        	// "type" must be present, since equals is called on it directly. A value matching none
        	// of the three names updates nothing yet still reaches the success log and reply.
        	if(type.equals("startup")) {
        		updateStartupArgs(sesstion, request, response);
        	}
        	// For "startup" this chain matches neither branch, so exactly one builder runs per
        	// known type.
        	if(type.equals("startup2")) {
				updateStartup2Args(sesstion, request, response);
			} else if(type.equals("security")) {
        		updateSecurityArgs(sesstion, request, response);
			}
            String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null,
                    getCurrentRb().getString("rst.success"), null, getI18NLocale());
            long etime = Calendar.getInstance().getTimeInMillis();
            saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName, logStr, (int) (etime - stime));
            addResultInfo("success", getI18NReader().getUpdateSuccessMsg(), null);
        } catch (ServiceException e) {
            String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), null, getI18NLocale());
            long etime = Calendar.getInstance().getTimeInMillis();
            saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_EDIT, moduleName, logStr, (int) (etime - stime));
            addResultInfo("failure", getI18NReader().getUpdateFailureMsg() + e.getMessage(), null);
            e.printStackTrace();
        }
        responseResult(response, getResultJSONStr());
    }
	
	/**
	 * Every numeric parameter goes through Integer.parseInt. A missing or non-numeric value raises
	 * NumberFormatException, which the ServiceException handler in updateArgs does not catch.
	 */
	private void updateStartupArgs(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		int defaultPageSize = Integer.parseInt(request.getParameter("defaultPageSize"));
    	int isShowHistroy = Integer.parseInt(request.getParameter("isShowHistroy"));
		int isShowSubNavi = Integer.parseInt(request.getParameter("isShowSubNavi"));
		int tabsNum = Integer.parseInt(request.getParameter("tabsNum"));
    	int menuExpandDepth = Integer.parseInt(request.getParameter("menuExpandDepth"));
		String theme = request.getParameter("theme");
		int closeable = Integer.parseInt(request.getParameter("closeable"));
		String desktopId = request.getParameter("desktopId");
		String desktopName= request.getParameter("desktopName");
		String desktopSrc = request.getParameter("desktopSrc");
		int enableColumnHide = Integer.parseInt(request.getParameter("enableColumnHide"));
		//公告栏显示
		int isShowNotice = Integer.parseInt(request.getParameter("isShowNotice"));
		// 首页显示方式
		int showDesktopInWindow = Integer.parseInt(request.getParameter("showDesktopInWindow"));
		int mainMenusNum = Integer.parseInt(request.getParameter("mainMenusNum"));
		int titleWordNum = Integer.parseInt(request.getParameter("titleWordNum"));
		int timeBeforeMenuAutoHide = Integer.parseInt(request.getParameter("timeBeforeMenuAutoHide"));
		int showMenuNum = Integer.parseInt(request.getParameter("showMenuNum"));
		int showUserGuide = Integer.parseInt(request.getParameter("showUserGuide"));
		int requestOnlineUserInterval = Integer.parseInt(request.getParameter("requestOnlineUserInterval"));
		int floderStrong = Integer.parseInt(request.getParameter("floderStrong"));
		int menuQuickSearch = Integer.parseInt(request.getParameter("menuQuickSearch"));
		String portalId = request.getParameter("portalId");
		String portalName = request.getParameter("portalName");
		String portalNameCn = request.getParameter("portalNameCn");
		String portalPageSrc = request.getParameter("portalPageSrc");
		
		// Desktop id, name and src are stored together as one JSON string rather than as separate
		// arguments.
		JSONObject deInfo = new JSONObject();
		deInfo.put("id", desktopId);
		deInfo.put("name", desktopName);
		deInfo.put("src", desktopSrc);
		
		// Unlike the desktop blob, the portal blob also carries closeable, so that flag is saved
		// only inside this JSON.
		JSONObject portalInfo = new JSONObject();
		portalInfo.put("id", portalId);
		portalInfo.put("name", portalName);
		portalInfo.put("nameCn", portalNameCn);
		portalInfo.put("src", portalPageSrc);
		portalInfo.put("closeable", closeable);
		
		// Only these values go through the constructor; menu depth is set separately and the rest
		// travel as string extension arguments.
		SysArguments sysArguments = new SysArguments(showMenuNum, tabsNum, isShowNotice, showDesktopInWindow, deInfo.toString(), portalInfo.toString(), defaultPageSize,
				enableColumnHide, isShowHistroy);
		sysArguments.setMenuExpandDepth(menuExpandDepth);
		// Parsed ints are turned back into strings, which normalizes input, e.g. "007" is stored
		// as "7".
		sysArguments.addExtensionArg("mainMenusNum", mainMenusNum+"");
		sysArguments.addExtensionArg("titleWordNum", titleWordNum+"");
		sysArguments.addExtensionArg("showUserGuide", showUserGuide+"");
		sysArguments.addExtensionArg("requestOnlineUserInterval", requestOnlineUserInterval+"");
		sysArguments.addExtensionArg("timeBeforeMenuAutoHide", timeBeforeMenuAutoHide+"");
		// Theme is passed through as the raw string, unparsed and possibly null.
		sysArguments.addExtensionArg("theme", theme);
		sysArguments.addExtensionArg("isShowSubNavi", isShowSubNavi+"");
		sysArguments.addExtensionArg("floderStrong", floderStrong+"");
		sysArguments.addExtensionArg("menuQuickSearch", menuQuickSearch+"");
		
		// userGuideName is read only when the guide flag is exactly 1; any other value leaves it
		// out of the extension arguments.
		if(showUserGuide == 1){
			String userGuideName = request.getParameter("userGuideName");
			sysArguments.addExtensionArg("userGuideName", userGuideName);
		}
		
		argumentsConfigurateService.updateSysArgs("startup", sysArguments);
    }
	
	/**
	 * Copies every request parameter, including "type" itself, without filtering or parsing.
	 */
	private void updateStartup2Args(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		Enumeration requestParameterNames = request.getParameterNames();
		Map<String, String> args = new HashMap<String, String>();
		while (requestParameterNames.hasMoreElements()) {
			Object object = requestParameterNames.nextElement();
			args.put(object.toString(), request.getParameter(object.toString()).toString());
		}
		
		// The same flat map is passed twice: wrapped under the single group key "default", and as
		// the plain map.
		Map<String, Map<String, String>> dbargs = new HashMap<String, Map<String,String>>();
		dbargs.put("default", args);
		argumentsConfigurateService.updateSysArgs("startup2", dbargs, args);
	}
	
	/**
	 * Missing parameters are put into the maps as null values, not skipped.
	 */
	private void updateSecurityArgs(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		Map<String, String> userArgs = new HashMap<String, String>();
		Map<String, String> userExtArgs = new HashMap<String, String>();
		Map<String, String> deptArgs = new HashMap<String, String>();
		Map<String, String> roleArgs = new HashMap<String, String>();
		Map<String, String> resourceArgs = new HashMap<String, String>();
		Map<String, String> loginArgs = new HashMap<String, String>();
		
		String randomPsd = request.getParameter("randomPsd");
		String showUserRegion = request.getParameter("showUserRegion");
		String userLevels = request.getParameter("userLevels");
		String loginTimeInterval = request.getParameter("loginTimeInterval");
		String allowPasswordErrorTimes = request.getParameter("allowPasswordErrorTimes");
		String loginErrorTimeInterval = request.getParameter("loginErrorTimeInterval");
		String allowPasswordErrorUncodeTimes = request.getParameter("allowPasswordErrorUncodeTimes");
		String userExtEnabled = request.getParameter("userExtEnabled");
		String userExtTable = request.getParameter("userExtTable");
		String userExtMappingRules = request.getParameter("userExtMappingRules");
		
		// Values stay strings here; nothing in this method converts or checks them.
		userArgs.put("randomPsd", randomPsd);
		userArgs.put("userLevels", userLevels);
		userArgs.put("showUserRegion", showUserRegion);
		
		userExtArgs.put("userExtEnabled", userExtEnabled);
		userExtArgs.put("userExtTable", userExtTable);
		userExtArgs.put("userExtMappingRules", userExtMappingRules);
		
		loginArgs.put("loginTimeInterval", loginTimeInterval);
		loginArgs.put("allowPasswordErrorTimes", allowPasswordErrorTimes);
		//如果没有传递单独配置验证用户名密码最大错误时间间隔，取旧字段值
		loginArgs.put("loginErrorTimeInterval", StringUtils.isNotBlank(loginErrorTimeInterval) ? loginErrorTimeInterval :loginTimeInterval);
		//如果没有传递验证码错误次数，取旧字段值
		loginArgs.put("allowPasswordErrorUncodeTimes", StringUtils.isNotBlank(allowPasswordErrorUncodeTimes) ? allowPasswordErrorUncodeTimes :allowPasswordErrorTimes);
		
		// Six groups are always sent; dept, role and resource are always empty maps from this
		// form.
		Map<String, Map<String, String>> dbargs = new HashMap<String, Map<String,String>>();
		dbargs.put("userArgs", userArgs);
		dbargs.put("userExtArgs", userExtArgs);
		dbargs.put("deptArgs", deptArgs);
		dbargs.put("roleArgs", roleArgs);
		dbargs.put("resourceArgs", resourceArgs);
		dbargs.put("loginArgs", loginArgs);
		
		// The same six groups again, each serialized with json-lib, so the empty groups become
		// "{}".
		Map<String, String> redisargs = new HashMap<String, String>();
		redisargs.put("userArgs", JSONObject.fromObject(userArgs).toString());
		redisargs.put("userExtArgs", JSONObject.fromObject(userExtArgs).toString());
		redisargs.put("deptArgs", JSONObject.fromObject(deptArgs).toString());
		redisargs.put("roleArgs", JSONObject.fromObject(roleArgs).toString());
		redisargs.put("resourceArgs", JSONObject.fromObject(resourceArgs).toString());
		redisargs.put("loginArgs", JSONObject.fromObject(loginArgs).toString());
		
		// Both shapes go to the service together, grouped maps first and JSON strings second.
		argumentsConfigurateService.updateSysArgs("security", dbargs, redisargs);
	}
	
	/**
	 * Plain bean with the same id, name and src fields that updateStartupArgs writes into the
	 * desktop JSON.
	 */
	public static class DesktopInfo{
    	private String id;
    	private String name;
    	private String src;
    	
    	/**
    	 * A no-arg constructor lets bean-based tools create the object before calling the setters.
    	 */
    	public DesktopInfo() {};
    	
    	public DesktopInfo(String id, String name, String src) {
			super();
			this.id = id;
			this.name = name;
			this.src = src;
		}
    	
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSrc() {
			return src;
		}
		public void setSrc(String src) {
			this.src = src;
		}
    }
    
    /**
     * Plain bean matching the keys of the portal JSON, except that closeable here is a boolean
     * while updateStartupArgs stores the parsed int.
     */
    public static class PortalInfo{
    	private String id;
    	private String name;
    	private String nameCn;
    	private String src;
    	private boolean closeable;
    	
    	public PortalInfo() {};
    	
    	public PortalInfo(String id, String name, String nameCn, String src, boolean closeable) {
			super();
			this.id = id;
			this.name = name;
			this.nameCn = nameCn;
			this.src = src;
			this.closeable = closeable;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getNameCn() {
			return nameCn;
		}
		public void setNameCn(String nameCn) {
			this.nameCn = nameCn;
		}
		public String getSrc() {
			return src;
		}
		public void setSrc(String src) {
			this.src = src;
		}
		public boolean isCloseable() {
			return closeable;
		}
		public void setCloseable(boolean closeable) {
			this.closeable = closeable;
		}
    }
}
