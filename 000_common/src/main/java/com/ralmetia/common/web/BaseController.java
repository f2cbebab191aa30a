/*
 * Base for Spring MVC controllers. A handler builds one result, a JSON object of status, msg and
 * data, with addResultInfo; it reads it back as text with getResultJSONStr and writes it with
 * responseResult. The result lives in a request attribute, so the singleton controller never
 * shares it between requests, and a later addResultInfo in the same request replaces it. Other
 * helpers resolve the current locale's message bundle, the client address and the current user,
 * and saveSysLog inserts one row into SYS_LOGS through a JdbcTemplate built on the injected
 * dataSource.
 */
package com.ralmetia.common.web;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.ShiroUser;
import com.ralmetia.common.utils.CommonUtil;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.RandomGUID;

/**
 * 控制器基类: 结果信息, 输出与国际化.
 */
public class BaseController {

	/** 操作与结果标签的资源包 */
	public static final String BUNDLE = "messages";

	/**
	 * getClass() names the logger after the concrete subclass rather than BaseController.
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());

	/** 本次请求中最近一次 addResultInfo 保存的结果 (请求属性, 控制器为单例, 请求之间互不影响) */
	private static final String RESULT_INFO = BaseController.class.getName() + ".RESULT_INFO";

	private JdbcTemplate logJdbcTemplate;

	@Resource(name = "dataSource")
	public void setLogDataSource(DataSource dataSource) {
		this.logJdbcTemplate = new JdbcTemplate(dataSource);
	}

	protected JsonConfig jsonConfig() {
		JsonConfig config = new JsonConfig();
		// LENIENT cycle detection keeps data that refers back to itself from throwing during
		// serialization.
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		return config;
	}

	protected void addResultInfo(String status, String msg, Object data) {
		JSONObject result = new JSONObject();
		result.element("status", status);
		// A null msg becomes an empty string, so the msg key is always present.
		result.element("msg", msg == null ? "" : msg);
		result.element("data", data, jsonConfig());
		RequestContextHolder.currentRequestAttributes().setAttribute(RESULT_INFO, result, RequestAttributes.SCOPE_REQUEST);
	}

	protected String getResultJSONStr() {
		Object result = RequestContextHolder.currentRequestAttributes().getAttribute(RESULT_INFO, RequestAttributes.SCOPE_REQUEST);
		// With no saved result in this request the text is {}, an empty JSONObject.
		return result == null ? new JSONObject().toString() : result.toString();
	}

	/** 分页结果的 JSON: total 与 elements, 不改变已保存的结果 */
	protected String getResultJSONStr(Page page) {
		return JSONObject.fromObject(page, jsonConfig()).toString();
	}

	protected void responseResult(HttpServletResponse response, String body) {
		// A content type the handler already set is kept; only a missing one defaults to JSON.
		if (response.getContentType() == null) {
			response.setContentType("application/json;charset=UTF-8");
		}
		response.setCharacterEncoding("UTF-8");
		try {
			// 不提交响应: 随后转发到视图时, 已缓冲的结果被丢弃, 视图即为应答
			response.getWriter().write(body == null ? "" : body);
		} catch (IOException e) {
			log.error("输出结果失败", e);
		}
	}

	protected Locale getI18NLocale() {
		return LocaleContextHolder.getLocale();
	}

	protected ResourceBundle getCurrentRb() {
		return ResourceBundle.getBundle(BUNDLE, getI18NLocale());
	}

	protected I18NReader getI18NReader() {
		return new I18NReader(getCurrentRb());
	}

	/** 操作日志的模块: 请求的路径 */
	protected String getModuleName(HttpServletRequest request) {
		return request.getServletPath();
	}

	protected ShiroUser getUser() {
		return CommonUtil.getUser();
	}

	protected String getCurrentUserIP(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (ip == null || ip.isEmpty()) {
			return request.getRemoteAddr();
		}
		return ip.split(",")[0].trim();
	}

	/**
	 * 记录一条操作日志 (SYS_LOGS). LOG_LEVEL: 成功为 '1', 失败为 '0'.
	 */
	protected void saveSysLog(HttpServletRequest request, boolean success, String operateType, String moduleName,
			String message, int usedTime) {
		ShiroUser user = getUser();
		String appHost;
		try {
			appHost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			// An unresolvable local host leaves APP_HOST empty instead of failing the log write.
			appHost = "";
		}
		// Each row gets a new 32-hex id, and a request with no current user is logged under the
		// name unknown.
		logJdbcTemplate.update("INSERT INTO SYS_LOGS (ID_, MODULE_CODE, LOG_LEVEL, OPERATE_TYPE, HOST_, APP_HOST, QRYUSED_TIME, MESSAGE_, USERNAME_, RECORD_TIME) VALUES (?,?,?,?,?,?,?,?,?,?)",
				new RandomGUID().getUUID32(), moduleName, success ? "1" : "0", operateType, getCurrentUserIP(request),
				appHost, usedTime, message, user == null ? "unknown" : user.getUserName(), DateUtil.getCurrentDatetime());
	}
}
