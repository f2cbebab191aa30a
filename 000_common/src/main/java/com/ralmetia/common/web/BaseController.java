package com.ralmetia.common.web;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * 控制器基类: 结果信息, 输出与国际化.
 */
public class BaseController {

	/** 操作与结果标签的资源包 */
	public static final String BUNDLE = "messages";

	protected Logger log = LoggerFactory.getLogger(getClass());

	/** 最近一次 addResultInfo 保存的结果 */
	private JSONObject resultInfo = new JSONObject();

	protected JsonConfig jsonConfig() {
		JsonConfig config = new JsonConfig();
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		return config;
	}

	protected void addResultInfo(String status, String msg, Object data) {
		JSONObject result = new JSONObject();
		result.element("status", status);
		result.element("msg", msg == null ? "" : msg);
		result.element("data", data, jsonConfig());
		this.resultInfo = result;
	}

	protected String getResultJSONStr() {
		return resultInfo.toString();
	}

	protected void responseResult(HttpServletResponse response, String body) {
		if (response.getContentType() == null) {
			response.setContentType("application/json;charset=UTF-8");
		}
		response.setCharacterEncoding("UTF-8");
		try {
			response.getWriter().write(body == null ? "" : body);
			response.getWriter().flush();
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
}
