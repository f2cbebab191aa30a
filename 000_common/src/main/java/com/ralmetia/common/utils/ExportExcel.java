/*
 * Writes rows to a single-sheet xls workbook with Apache POI: a header row from columnHeads, then
 * one row per record whose cells come from fieldValue in columnNames order. fieldValue is
 * package-visible and also supplies the cell values for the csv export.
 */
package com.ralmetia.common.utils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * 导出 Excel 2003 (xls) 文件.
 */
public class ExportExcel {

	/**
	 * 第一行为表头, 其后每条记录一行; 表头与字段名按位置对应.
	 * 
	 * @param columnHeads 表头
	 * @param rows 记录: Map (含 JSONObject) 或 bean
	 * @param fileName 文件名, 用作工作表名
	 * @param columnNames 各列取值的字段名
	 * @param out 输出流, 写完后关闭
	 */
	@SuppressWarnings("rawtypes")
	public static void toSellExcel(String[] columnHeads, List rows, String fileName, String[] columnNames,
			OutputStream out) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		try {
			// createSafeSheetName replaces characters a sheet name may not hold and cuts the name
			// to 31 characters.
			HSSFSheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(fileName));
			HSSFRow head = sheet.createRow(0);
			for (int i = 0; i < columnHeads.length; i++) {
				head.createCell(i).setCellValue(columnHeads[i]);
			}
			for (int r = 0; r < rows.size(); r++) {
				// Data rows start at index 1, below the header. An xls sheet holds at most 65536
				// rows, so more than 65535 records make createRow throw.
				HSSFRow row = sheet.createRow(r + 1);
				for (int i = 0; i < columnNames.length; i++) {
					Object value = fieldValue(rows.get(r), columnNames[i]);
					HSSFCell cell = row.createCell(i);
					// Numbers become numeric cells so spreadsheet formulas can use them; anything
					// else, dates included, is written as its toString text, and null as an empty
					// cell.
					if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else {
						cell.setCellValue(value == null ? "" : value.toString());
					}
				}
			}
			workbook.write(out);
			out.flush();
		} finally {
			// Runs even when writing fails, so the caller's stream is always closed here and must
			// not be reused.
			workbook.close();
			out.close();
		}
	}

	/**
	 * 记录中名为 name 的值: Map 按键取, 其他按 bean 属性读; 没有该字段为 null.
	 */
	@SuppressWarnings("rawtypes")
	static Object fieldValue(Object row, String name) throws Exception {
		if (row == null) {
			return null;
		}
		if (row instanceof Map) {
			return ((Map) row).get(name);
		}
		// Beans are read through their JavaBeans properties, so the name fullName reaches
		// getFullName. A property without a getter counts as missing, and a getter that throws
		// surfaces as InvocationTargetException.
		BeanInfo info = Introspector.getBeanInfo(row.getClass());
		for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
			Method getter = pd.getReadMethod();
			if (pd.getName().equals(name) && getter != null) {
				return getter.invoke(row);
			}
		}
		return null;
	}
}
