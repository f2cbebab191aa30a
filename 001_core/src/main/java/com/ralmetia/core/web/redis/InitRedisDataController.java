/*
 * Handles POST requests under /redis that either rebuild or clear cached data in Redis, or list
 * custom action buttons. operateRedisDb matches an action string to one service call, times that
 * call with Calendar milliseconds, and writes a success or failure result through the
 * BaseController result helpers. loadCustomOptBtns turns a stored CommonObject list into a JSON
 * array of text/action pairs.
 */
package com.ralmetia.core.web.redis;

import com.ralmetia.common.entity.CommonObject;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.baseinfo.SysCommonService;
import com.ralmetia.core.service.configuration.ArgumentsConfigurateService;
import com.ralmetia.core.service.notification.NotificationRedisService;
import com.ralmetia.core.service.redis.RedisKeyValuesService;
import com.ralmetia.core.service.security.DepartmentService;
import com.ralmetia.core.service.security.ResourceService;
import com.ralmetia.core.service.security.RoleService;
import com.ralmetia.core.service.security.UserService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 重新加载redis数据库控制器
 */
@Controller
@RequestMapping(value = "/redis")
public class InitRedisDataController extends BaseController {
	
	/**
	 * Services injected by Spring; each one is called by at least one action branch of
	 * operateRedisDb.
	 */
	@Autowired
	private NotificationRedisService notificationRedisService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private ResourceService resourceService;
	@Autowired
	private SysCommonService sysCommonService;
	@Autowired
	private DepartmentService departmentService;
	@Autowired
	private UserService userService;
	@Autowired
	private RedisKeyValuesService redisKeyValuesService;
	@Autowired
	private ArgumentsConfigurateService argumentsConfigurateService;
	/**
	 * 重新生成redis数据
	 * @param action
	 * @param response
	 */
	@RequestMapping(value = "operateRedisDb", method = RequestMethod.POST)
	public void operateRedisDb(@RequestParam("action") String action, HttpServletResponse response) {
		// The start time is taken just before the dispatch, so the reported time covers only the
		// selected service call.
		long lStart = Calendar.getInstance().getTimeInMillis();
		// Stays empty for clearAll and for any action string that matches no branch, so the reply
		// then holds only the timing suffix, e.g. ",费时12毫秒。".
		String message = "";
		try {
			// Actions are matched by exact, case-sensitive equality, and calling equals on the
			// literal means a null action does not throw here.
			if ("clearAll".equals(action)) {
				// Clears the whole current Redis database through the service, not only the keys
				// that the other branches load.
				redisKeyValuesService.flushDb();
			} else if ("loadAll".equals(action)) {
				
			} else if ("initNotice".equals(action)) {
				notificationRedisService.loadAllValidNotificationToRedis();
				message = "初始化生效的通知公告到redis成功";
			} else if ("initDeptRel".equals(action)) {
				departmentService.loadDeptRelationshipToRedis();
				message = "初始化部门之间的关系到redis成功";
			} else if ("initBaseData".equals(action)) {
				sysCommonService.loadMemoryData();
				message = "初始化基础数据成功";
			} else if ("initResource".equals(action)) {
				resourceService.initAllValidResouce();
				message = "初始化资源数据redis成功";
			} else if ("initResourceRole".equals(action)) {
				roleService.initResourceAndRoleRelationToRedis();
				message = "初始化资源与角色关系到redis成功";
			} else if ("initUserRole".equals(action)) {
				userService.initUserRoleRelation();
				message = "初始化用户角色关系到redis成功";
			} else if ("initConfiguration".equals(action)) {
				//项目配置数据到redis
				argumentsConfigurateService.initConfigurationRedisData();
				message = "初始化项目配置到redis成功";
			}
			// Example: with lStart 1000 and end 1035, ",费时35毫秒。" is appended to the message, and
			// the long difference is narrowed to int.
			long end = Calendar.getInstance().getTimeInMillis();
			message += ",费时" + (int)(end-lStart) + "毫秒。";
			addResultInfo("success", message, null);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message is appended to the failure text, so the client sees what the
			// service reported.
			addResultInfo("failure", "操作失败，出现异常，" + e.getMessage(), null);
		}
		// Written outside the try/catch, so the client gets exactly one reply whether the action
		// succeeded or threw.
		responseResult(response, getResultJSONStr());
	}
	/**
	 * 载入自定义的操作控制按钮
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "loadCustomOptBtns", method = RequestMethod.POST)
	private void loadCustomOptBtns(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		try {
			// Reads the list stored under the fixed key "customRedisBtns"; each entry's label
			// becomes the button text and its value the action.
			List<CommonObject> list = redisKeyValuesService.getCommonList("customRedisBtns");
			List<JSONObject> jsonList = new ArrayList<JSONObject>();
			// A null or empty list produces an empty JSON array "[]" rather than an error.
			if (list != null && list.size() > 0) {
				JSONObject jo;
				for (CommonObject co : list) {
					jo = new JSONObject();
					jo.put("text", co.getLabel());
					jo.put("action", co.getValue());
					jsonList.add(jo);
				}
			}
			// On success the bare array is written, not the result wrapper used elsewhere, so
			// callers get a plain list of {text, action} objects.
			responseResult(response, JSONArray.fromObject(jsonList).toString());
		} catch (Exception e) {
			// On failure the reply switches to the standard result JSON with a localised
			// query-failure message.
			addResultInfo("failure", getI18NReader().getQueryFailureMsg(), null);
			e.printStackTrace();
			responseResult(response, getResultJSONStr());
		}
	}
}
