package com.ralmetia.common.utils;

import java.util.Locale;
import java.util.ResourceBundle;

import com.ralmetia.common.web.BaseController;

/**
 * 生成操作日志的内容.
 */
public class CommonLogGenerator {

	/**
	 * @param params 请求参数
	 * @param optName 操作名称
	 * @param optName2 操作名称 (同上)
	 * @param count 记录数, null 表示不记
	 * @param detail 详细说明
	 * @param resultText 结果
	 */
	public static String genarateCommonLog(String params, String optName, String optName2, Long count, String detail,
			String resultText, Locale locale) {
		ResourceBundle rb = ResourceBundle.getBundle(BaseController.BUNDLE, locale);
		StringBuilder sb = new StringBuilder();
		sb.append(rb.getString("log.operation")).append(':').append(optName);
		if (params != null) {
			sb.append("; ").append(rb.getString("log.params")).append(':').append(params);
		}
		if (count != null) {
			sb.append("; ").append(rb.getString("log.count")).append(':').append(count);
		}
		if (detail != null) {
			sb.append("; ").append(detail);
		}
		if (resultText != null) {
			sb.append("; ").append(rb.getString("log.result")).append(':').append(resultText);
		}
		return sb.toString();
	}
}
