/*
 * Handles HTTP endpoints for a tree-shaped data dictionary of Commondatas nodes: lazy tree
 * loading, combo-tree data, add or edit, delete, a name check, drag reordering, and XML export and
 * import. Each handler reads raw request parameters, calls SysCommonService, and writes either the
 * service's string or the accumulated result JSON through responseResult. The add, edit, delete
 * and root-level query handlers also build a localized log entry and save it with the elapsed
 * milliseconds, measured from a timestamp taken at the start. Result messages are collected with
 * addResultInfo before getResultJSONStr renders them.
 */
package com.ralmetia.core.web.baseinfo;

import com.ralmetia.common.service.ServiceException;
import com.ralmetia.common.utils.CommonLogGenerator;
import com.ralmetia.common.utils.Constants;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.web.BaseController;
import com.ralmetia.core.entity.baseinfo.Commondatas;
import com.ralmetia.core.service.baseinfo.SysCommonService;
import com.ralmetia.core.web.CoreBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
@Scope("prototype")
public class SysCommonController extends BaseController {
	@Autowired
	private SysCommonService sysCommonService;

	/**
	 * JSON_CONTENT_TYPE ACTION 返回JSON字符串格式类型
	 */
	private static final String JSON_CONTENT_TYPE = "text/html;charset=UTF-8";

	/**
	 * 查询数据字典
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/asynchronizeGetSysCommon", method = RequestMethod.POST)
	private void asynchronizeGetSysCommon(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		// This start time is used only for the elapsed-milliseconds value written to the system
		// log.
		long stime = Calendar.getInstance().getTimeInMillis();
		String moduleName = getModuleName(request);
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Every request parameter is copied into a map so that its toString text can be
			// logged. A failure here is only logged and does not stop the request, and for a
			// multi-valued parameter getParameter keeps just the first value.
			@SuppressWarnings("rawtypes")
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				Object object = e.nextElement();
				params.put(object.toString(), request.getParameter(object.toString()).toString());
			}
		} catch (Exception e) {
			log.error("获取request参数失败" + e);
		}
		// The localized "query" label fills both operation fields of the log entry.
		String optType = this.getCurrentRb().getString("opt.query");
		String id = request.getParameter("node");
		String name = request.getParameter("name");
		// A missing node or the literal "root" means the top level, which is requested with an
		// empty id.
		if (id == null || id.equals("root")) {
			id = "";
		}
		id = id.trim();
		String result = "";
		// A non-empty name wins over node: it runs a name search instead of loading children. The
		// name parameter must be present, since isEmpty is called on it.
		if (!name.isEmpty()) {
			result = sysCommonService.searchSyscommon(name);// 按name模糊搜索
		} else {
			result = sysCommonService.getChildrenSyscommonById(id);// 按id获取
		}
		// A log entry is written only when the id is blank, such as node=root for the first tree
		// load or a name search without a node. Expanding a child node writes no log.
		if (StringUtils.isBlank(id)) {// 生成树时候记录操作日志
			String logStr = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, 1L, this.getCurrentRb().getString("rst.success"), null,
					this.getI18NLocale());
			long etime = Calendar.getInstance().getTimeInMillis();
			// The elapsed milliseconds are cast to int for the log duration.
			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_QUERY, moduleName, logStr, (int) (etime - stime));
		}
		responseResult(response, result);
	}

	/**
	 * 查询数据字典
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/asynchronizeGetSysCommonToComboxTree", method = RequestMethod.GET)
	private void asynchronizeGetSysCommonToComboxTree(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {

		String id = request.getParameter("node");// 父节点id
		String name = request.getParameter("name");// 查询名称
		try {
			// The name is URL-decoded again on top of the container's own decoding, so a literal
			// "+" or "%20" in the value becomes a space.
			name = URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (id == null || id.equals("root")) {
			id = "";
		}
		id = id.trim();
		String result = "";
		// There are three outcomes. A name with no node searches by name, and a name with a node
		// loads that node's children. An empty name leaves result as "", so an empty body is sent
		// whatever the node is.
		if (!name.isEmpty() && id.isEmpty()) {
			result = sysCommonService.getChildrenSyscommonByName(name);// 按name模糊搜索和显示
		} else if (!name.isEmpty() && !id.isEmpty()) {
			result = sysCommonService.getChildrenSyscommonByIdToComboxTree(id);// 按id获取ComboxTree数据
		}
		responseResult(response, result);
	}

	/**
	 * 增加数据字典
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/saveSysCommon", method = RequestMethod.POST)
	private void saveSysCommon(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		long lStart = Calendar.getInstance().getTimeInMillis();
		// An empty id means add and a non-empty one means edit. Every parameter read here must be
		// present, since isEmpty is called on them below.
		String rid = request.getParameter("id");// 修改时的id
		String pid = request.getParameter("pid");// 被修改的对象父节点id
		String name = request.getParameter("name");// 被修改的对象name
		String label = request.getParameter("label");// 被修改的对象label
		String attribute = request.getParameter("attribute");// 被修改的对象属性
		String value = request.getParameter("value");// 被修改的对象value
		String order = request.getParameter("order");// 被修改的对象排序
		String desc = request.getParameter("desc");// 被修改的对象描述

		String moduleName = getModuleName(request);
		// The locale is set before the formatting, so each CoreBundle label is localized and then
		// filled with the raw parameter value to build the log text.
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		params.append(String.format(CoreBundle.getString("commondata.pid"), pid));
		params.append(String.format(CoreBundle.getString("commondata.name"), name));
		params.append(String.format(CoreBundle.getString("commondata.label"), label));
		params.append(String.format(CoreBundle.getString("commondata.attribute"), attribute));
		params.append(String.format(CoreBundle.getString("commondata.value"), value));
		params.append(String.format(CoreBundle.getString("commondata.order"), order));
		params.append(String.format(CoreBundle.getString("commondata.desc"), desc));

		String opt = "0";// 操作类型0：增加，1：修改
		Commondatas common = null;
		if (rid.isEmpty()) {// rid为空表示新增加节点
			opt = "0";
			common = new Commondatas();
			int order_ = 0;
			if (!order.isEmpty()) {// 指定了排序
				// An empty order defaults to 0. A non-numeric order throws NumberFormatException
				// here, which is outside the try block below and so is not turned into a failure
				// result.
				order_ = Integer.valueOf(order);
			}
			common.setOrder(order_);
			common.setName(name);
			// An empty pid makes a top-level node. Otherwise the parent is loaded by id through
			// the service.
			if (pid.isEmpty()) {// 父节点为null
				common.setParent(null);
			} else {// 有父节点
				common.setParent(sysCommonService.findSyscommon(pid));
			}
		} else {// rid不为空表示编辑原来节点
			opt = "1";
			// The edit path changes only the label, value, attribute and description set below;
			// the stored name, order and parent stay as loaded.
			common = sysCommonService.findSyscommon(rid);
		}
		common.setLabel(label);
		common.setValue(value);
		common.setAttribute(attribute);
		common.setDesc(desc);
		// opt chooses both the operation code stored in the log and the localized label in its
		// text.
		String optType = "0".equals(opt) ? Constants.SYSLOGSOPERATETYPE_ADD : Constants.SYSLOGSOPERATETYPE_EDIT;
		String logOptType = "0".equals(opt) ? this.getCurrentRb().getString("opt.add") : this.getCurrentRb().getString("opt.edit");

		try {
			// This re-tests rid rather than opt, but the two agree because opt was set from the
			// same check above.
			if (rid.isEmpty()) {// 新增
				sysCommonService.saveSysCommon(common);
			} else {
				sysCommonService.updateSysCommon(common);
			}
			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), logOptType, logOptType, null, null, rs, this.getI18NLocale());

			saveSysLog(request, true, optType, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			String msg = "0".equals(opt) ? this.getI18NReader().getAddSuccessMsg() : this.getI18NReader().getEditSuccessMsg();
			// On success the client receives the saved node's JSON as the result data.
			this.addResultInfo("success", msg, common.getJSONdata(common));

		} catch (ServiceException e) {
			e.printStackTrace();
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), logOptType, logOptType, null, e.getMessage(), rs, this.getI18NLocale());
			saveSysLog(request, false, optType, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			String msg = "0".equals(opt) ? this.getI18NReader().getAddFailureMsg() : this.getI18NReader().getEditFailureMsg();
			this.addResultInfo("failure", msg + e.getMessage(), null);
		}
		// The response carries the result info gathered above, for either success or failure.
		responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 删除数据字典
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/deleteSysCommon", method = RequestMethod.POST)
	public void deleteSysCommon(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		long lStart = Calendar.getInstance().getTimeInMillis();
		String id = request.getParameter("id");

		String moduleName = getModuleName(request);
		CoreBundle.setLc(this.getI18NLocale());
		StringBuffer params = new StringBuffer();
		// Only the id goes into the log text, and it is passed to the service unchanged.
		params.append(String.format(CoreBundle.getString("commondata.id"), id));
		String optType = this.getCurrentRb().getString("opt.delete");
		try {
			sysCommonService.deleteSysCommon(id);

			String rs = this.getCurrentRb().getString("rst.success");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, null, rs, this.getI18NLocale());

			saveSysLog(request, true, Constants.SYSLOGSOPERATETYPE_DELETE, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			this.addResultInfo("success", this.getI18NReader().getDeleteSuccessMsg(), null);

		} catch (ServiceException e) {
			String rs = this.getCurrentRb().getString("rst.failure");
			String log = CommonLogGenerator.genarateCommonLog(params.toString(), optType, optType, null, e.getMessage(), rs, this.getI18NLocale());

			saveSysLog(request, false, Constants.SYSLOGSOPERATETYPE_DELETE, moduleName, log, (int) (Calendar.getInstance().getTimeInMillis() - lStart));
			e.printStackTrace();
			this.addResultInfo("failure", this.getI18NReader().getDeleteFailureMsg() + e.getMessage(), null);
		}
		responseResult(response, this.getResultJSONStr());
	}

	/**
	 * 验证name唯一性
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/sysCommonNameCheck", method = RequestMethod.POST)
	public void sysCommonNameCheck(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		String name = request.getParameter("name");

		boolean exsist = sysCommonService.sysCommonNameCheck(name);
		// The check result is sent as the data payload, always under a "success" status, so the
		// client must read the payload to learn the answer.
		this.addResultInfo("success", this.getI18NReader().getQuerySuccessMsg(), exsist);
		responseResult(response, getResultJSONStr());
	}

	/**
	 * 把Unittree元素的parent，order随机改变，引起的Unittree元素父、子、兄弟关系、顺序改变,然后改变相应的值
	 * 
	 * @param sesstion
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/sysmng/security/changeSysCommonParentAndOrder", method = RequestMethod.POST)
	public void changeParentAndOrder(HttpSession sesstion, HttpServletRequest request, HttpServletResponse response) {
		String jsonString = request.getParameter("jsonString");
		try {
			// The JSON string goes to the service raw. Any exception produces a failure result
			// whose text ends with the exception message.
			sysCommonService.changeParentAndOrder(jsonString);
			this.addResultInfo("success", this.getI18NReader().getUpdateSuccessMsg(), null);
		} catch (Exception e) {
			this.addResultInfo("failure", this.getI18NReader().getUpdateFailureMsg() + e.getMessage(), null);
			e.printStackTrace();
		}
		responseResult(response, this.getResultJSONStr());
	}

	@RequestMapping("/sysmng/exportTree")
	public void exportTree(@RequestParam(defaultValue = "") String rootId, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// 根节点从全部开始
		if (rootId.equals("root")) {
			rootId = "";
		}
		String result = sysCommonService.exportTree(rootId);
		response.setContentType("application/octet-stream;charset=UTF-8");
		// The timestamp gives file names such as tree_ followed by 14 digits and ".xml",
		// URL-encoded in the Content-Disposition header.
		String fileName = "tree_" + DateUtil.getDate("yyyyMMddHHmmss") + ".xml";
		response.setHeader("Content-Disposition", "attachment; filename=\"".concat(URLEncoder.encode(fileName, "UTF-8")) + "\"");

		ServletOutputStream out = response.getOutputStream();
		// The XML is written as raw UTF-8 bytes rather than through responseResult, so no JSON
		// wrapper is added.
		out.write(result.getBytes("UTF-8"));

		out.flush();
		out.close();
	}

	@RequestMapping("/sysmng/importTree")
	public void importTree(@RequestParam(defaultValue = "") String rootId, @RequestParam MultipartFile file, HttpServletRequest request,
			HttpServletResponse response) {
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		String xml = "";
		if (isMultipart) {
			try {
				byte[] bytes = file.getBytes();
				// "utf8" is an accepted Java alias for UTF-8, so the upload is decoded as UTF-8
				// text.
				xml = new String(bytes, "utf8");

				// rootId goes through as given, defaulting to ""; unlike exportTree, "root" is not
				// mapped to "" here.
				sysCommonService.importTreeData(xml, rootId);

				this.addResultInfo("success", "操作成功", "操作成功");
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				this.addResultInfo("failure", e.getMessage(), "导入失败");
			}
		} else {
			this.addResultInfo("success", "操作失败：非二进制文件", "操作失败");
		}

		// The content type is set just before the result JSON is written, so the result reaches
		// the client as UTF-8 text/html.
		response.setContentType(JSON_CONTENT_TYPE);
		// 返回前台
		responseResult(response, this.getResultJSONStr());

	}
}
