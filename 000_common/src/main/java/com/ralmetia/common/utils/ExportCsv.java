package com.ralmetia.common.utils;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出 csv 文件 (UTF-8, 带 BOM), 直接写入响应.
 */
public class ExportCsv {

	/**
	 * 第一行为导出人, 第二行为表头, 其后每条记录一行; 字段名与表头按位置对应.
	 * 
	 * @param response 响应, 本方法设置下载头
	 * @param fileName 文件名 (不含扩展名, 可已编码)
	 * @param userFullName 导出人
	 * @param columnNames 各列取值的字段名
	 * @param columnHeads 表头
	 * @param rows 记录: Map (含 JSONObject) 或 bean
	 * @param extra 调用方均传 null, 不使用
	 */
	@SuppressWarnings("rawtypes")
	public static void exportCsv(HttpServletResponse response, String fileName, String userFullName,
			String[] columnNames, String[] columnHeads, List rows, Object extra) throws Exception {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/csv;charset=UTF-8");
		response.addHeader("Content-Disposition", "attachment;filename=" + fileName + ".csv");
		PrintWriter writer = response.getWriter();
		writer.write('\uFEFF');
		writer.write(quote("导出人：" + (userFullName == null ? "" : userFullName)) + "\r\n");
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < columnHeads.length; i++) {
			line.append(i == 0 ? "" : ",").append(quote(columnHeads[i]));
		}
		writer.write(line.append("\r\n").toString());
		for (Object row : rows) {
			line = new StringBuilder();
			for (int i = 0; i < columnNames.length; i++) {
				Object value = ExportExcel.fieldValue(row, columnNames[i]);
				line.append(i == 0 ? "" : ",").append(quote(value == null ? "" : value.toString()));
			}
			writer.write(line.append("\r\n").toString());
		}
		writer.flush();
		writer.close();
	}

	/** 含逗号、引号或换行的值加双引号, 其中的引号成对 */
	private static String quote(String value) {
		if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
			return value;
		}
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}
}
