/*
 * Spring MVC POST endpoints that record which notifications the current user has viewed and list
 * the view logs of one notification. Both handlers read request parameters, call
 * NotificationLogService, record the outcome with the inherited addResultInfo, and then write
 * getResultJSONStr() to the response. Only ServiceException is caught, so other exceptions leave
 * the handler without writing a result.
 */
package com.ralmetia.core.web.notification;

import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.notification.NotificationLogService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 公告浏览日志
 */
@Controller
public class NotificationLogController extends BaseController {

	@Autowired
	private NotificationLogService notificationLogService;

	/**
	 * 保存公告浏览日志
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/notificationLog/saveNocLog", method = RequestMethod.POST)
	private void saveNocLog(HttpSession sesstion, HttpServletRequest request,
			HttpServletResponse response) {
		String ids = request.getParameter("ids");
		String viewTime = request.getParameter("viewTime");
		// The viewer is taken from the logged-in user rather than from the request, and the client
		// IP comes from getCurrentUserIP.
		String viewUser = getUser().getId();
		String viewIpAddress = getCurrentUserIP(request);
		// ids is a comma-separated list, so "a,b" yields two ids that are logged in one service
		// call; a request without ids fails here, outside the try block.
		String[] nocIds = ids.split(",");
		// success stays false when the service throws, so the failure result carries false as its
		// payload.
		boolean success = false;
		try {
			success = notificationLogService.saveNocLog(nocIds, viewUser,
					viewTime, viewIpAddress);
			addResultInfo("success",
					getI18NReader().getAddSuccessMsg(), success);
		} catch (ServiceException e) {
			addResultInfo("failure",
					getI18NReader().getAddFailureMsg() + e.getMessage(), success);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 显示公告发布的浏览日志
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/notificationLog/queryLogs", method = RequestMethod.POST)
	private void queryLogs(HttpSession sesstion, HttpServletRequest request,
			HttpServletResponse response) {
		String id = request.getParameter("id");
		try {
			List result = notificationLogService.queryLogsByNotificationId(id);
			// The success message is empty and the list of logs for the given notification id is
			// the payload.
			addResultInfo("success", "", result);
		} catch (ServiceException e) {
			// On failure the payload is an empty string, not an empty list.
			addResultInfo("failure", "", "");
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}

}
