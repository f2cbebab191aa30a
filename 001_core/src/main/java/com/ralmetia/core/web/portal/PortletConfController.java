/*
 * Endpoints for the current user's portal layout: creating a portal, loading the user's portlet
 * configurations, listing gadgets that can be added, saving layout changes, updating a gadget's
 * height and refresh time, and removing a portal. The user comes from getUser(); PortalService
 * handles portal records and column widths, and PortletConfService handles the per-gadget
 * configurations. Every handler catches any exception, records success or failure with
 * addResultInfo, with the exception message appended to failure messages, and then writes
 * getResultJSONStr() to the response.
 */
package com.ralmetia.core.web.portal;

import com.ralmetia.common.entity.ShiroUser;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.service.portal.PortalService;
import com.ralmetia.core.service.portal.PortletConfService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 控制Portal模块的用户配置
 */
@Controller
public class PortletConfController extends BaseController {
	@Autowired
	private PortletConfService portletConfService;
	@Autowired
	private PortalService portalService;
	
	/**
	 * 增加一个新的Portal
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/addNewPortal", method = RequestMethod.POST)
	private void addPortal(HttpSession sesstion, HttpServletRequest request,
			HttpServletResponse response) {
		String name = request.getParameter("name");
		String order = request.getParameter("order");
		ShiroUser u = getUser();
		String result = null;
		try {
			// The new portal gets the user's id, a fixed "50,50" column width, the requested
			// order, a fixed "0", and a description made from the user's full name and the order,
			// e.g. order "2" ends with "第2个Portal". The string savePortal returns is sent back as
			// the payload.
			result = portalService.savePortal(name, u.getId(), "50,50",order,"0", "用户:"+u.getFullName()+"第"+order+"个Portal");
			addResultInfo("success",
					getI18NReader().getAddSuccessMsg(), result);
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getAddFailureMsg()+ e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 装载用户的Portal配置信息
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/loadUserPortal", method = RequestMethod.POST)
	private void loadUserPortal(HttpSession sesstion, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			ShiroUser u = getUser();
			List result = portletConfService.loadUserConfs(u.getId());
			// When the user has no configurations, the portal is initialised for that user and
			// loaded again; the second result is returned as it is, even if it is still empty.
			if (result != null && result.size()>0) {
				addResultInfo("success",
						getI18NReader().getQuerySuccessMsg(), result);
			} else {
				portletConfService.initUserPortal(u);
				result = portletConfService.loadUserConfs(u.getId());
				addResultInfo("success",
						getI18NReader().getQuerySuccessMsg(), result);
			}
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getQueryFailureMsg() + e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 查询当前用户可配置的门户小应用
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/queryUserAddGadgets", method = RequestMethod.POST)
	private void queryUserAddGadgets(HttpSession sesstion,
			HttpServletRequest request, HttpServletResponse response) {
		String portalId = request.getParameter("portalId");
		try {
			// The gadget list is queried by the portalId parameter alone; the current user is not
			// passed to the service.
			List<JSONObject> gadgets = portletConfService.queryUserAddGadgets(portalId);
			addResultInfo("success",
					getI18NReader().getQuerySuccessMsg(), gadgets);
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getQueryFailureMsg() + e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 保持Portal配置
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/savePortalConf", method = RequestMethod.POST)
	private void savePortalConf(HttpSession sesstion, HttpServletRequest request,
			HttpServletResponse response) {
		String columnWidth = request.getParameter("columnWidth");
		String confs = request.getParameter("confs");
		String addConf = request.getParameter("addConf");
		String removeIds = request.getParameter("removeIds");
		String result = null;
		try {
			// Up to four steps run in this fixed order: column width, removals, saving configs,
			// adding a gadget. Each runs only when its parameter is present, and the literal
			// "false" for columnWidth means the width is left unchanged. All four share one try
			// block, so an exception skips the steps after it and reports failure.
			if (columnWidth !=null && !columnWidth.equals("false")) {
				String portalId = request.getParameter("portalId"); 
				portalService.changeColumnWidth(columnWidth,portalId);
			}
			if (removeIds!=null && removeIds.length()>0) {
				// removeIds is comma-separated; "a,b" removes two configurations.
				portletConfService.removePortalConfs(removeIds.split(","));
			}
			if (confs!=null && confs.length()>0) {
				// confs is handed to the service as a raw string and parsed there.
				portletConfService.savePortalConfs(confs);
			}
			// A gadget is added only when addConf is exactly "true"; in that case the payload is
			// what addGadgetsToPortal returns, otherwise it stays null.
			if (addConf!=null && addConf.equals("true")) {
				String portalId = request.getParameter("portalId");
				String gadgetsId = request.getParameter("gadgetsId");
				String height = request.getParameter("height");
				String columnNumber = request.getParameter("columnNumber");
				String positionSeq = request.getParameter("positionSeq");
				// The column and position are passed as strings, with a fixed "0" before the
				// height.
				result = portletConfService.addGadgetsToPortal(portalId,columnNumber,positionSeq,gadgetsId,"0",height);
			}
			addResultInfo("success",
					getI18NReader().getUpdateSuccessMsg(), result);
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getUpdateFailureMsg() + e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 保存门户小应用的高度和刷新时间
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/updateHeightAndRefreshTime", method = RequestMethod.POST)
	private void updateHeightAndRefreshTime(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		String id = request.getParameter("id");
		String height = request.getParameter("height");
		String refreshTime = request.getParameter("refreshTime");
		try {
			// id, height and refreshTime are passed as raw strings; any conversion or validation
			// happens in the service.
			portletConfService.updateHeightAndRefreshTime(id, height, refreshTime);
			addResultInfo("success",
					getI18NReader().getUpdateSuccessMsg(), null);
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getUpdateFailureMsg()+ e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 修改布局样式
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/changeLayout", method = RequestMethod.POST)
	private void changeLayout(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		String portalId = request.getParameter("portalId");
		String colItemIds = request.getParameter("colItemIds");
		String columnWidth = request.getParameter("columnWidth");
		try {
			// The service takes portalId, columnWidth and colItemIds in that order, which differs
			// from the order in which they are read from the request.
			portletConfService.changeLayout(portalId,columnWidth,colItemIds);
			addResultInfo("success",
					getI18NReader().getUpdateSuccessMsg(), null);
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getUpdateFailureMsg()+ e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
	/**
	 * 删除portal及其配置
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/portal/removePortalAndConfs", method = RequestMethod.POST)
	private void removePortalAndConfs(HttpSession sesstion,HttpServletRequest request,HttpServletResponse response) {
		String portalId = request.getParameter("portalId");
		try {
			// One service call removes the portal together with its configurations, and the
			// response has no payload.
			portletConfService.removePortalAndConfs(portalId);
			addResultInfo("success",
					getI18NReader().getDeleteSuccessMsg(), null);
		} catch (Exception e) {
			addResultInfo("failure",
					getI18NReader().getDeleteFailureMsg()+ e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}
	
}
