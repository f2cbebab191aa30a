/*
 * Converts between dates and strings by pattern, with helpers for the current time and for how
 * long ago a date-time string lies. Every method funnels into the two getDate conversions.
 */
package com.ralmetia.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串的转换.
 */
public class DateUtil {

	public static final String fullPattern = "yyyy-MM-dd HH:mm:ss";

	public static String getDate(Date date, String pattern) {
		// A new SimpleDateFormat is made per call because that class keeps mutable state and these
		// static methods may run on several threads at once.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date getDate(String value, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException e) {
			// Unparseable text becomes an unchecked IllegalArgumentException that names the value.
			throw new IllegalArgumentException("日期格式错误: " + value, e);
		}
	}

	/** 当前时间按 pattern 格式化 */
	public static String getDate(String pattern) {
		return getDate(new Date(), pattern);
	}

	public static String dateStringParse(String value, String fromPattern, String toPattern) {
		return getDate(getDate(value, fromPattern), toPattern);
	}

	public static String getCurrentDatetime() {
		return getDate(fullPattern);
	}

	public static Date convertStringToDate(String pattern, String value) {
		return getDate(value, pattern);
	}

	public static String getDateTime(String pattern, Date date) {
		return getDate(date, pattern);
	}

	/** dateTime (yyyy-MM-dd HH:mm:ss, 或表单给的 yyyy-MM-dd HH:mm) 距现在的毫秒数, 已过去则为负 */
	public static long getCalueteMillisecond(String dateTime) {
		// 16 is the length of yyyy-MM-dd HH:mm; a string of any other length is parsed with the
		// full pattern.
		String pattern = dateTime.length() == 16 ? "yyyy-MM-dd HH:mm" : fullPattern;
		return getDate(dateTime, pattern).getTime() - System.currentTimeMillis();
	}

	/** dateTime (同上) 距现在多久, 如 "3分钟前" */
	public static String getDistanceTime(String dateTime) {
		// Negated so that past times are positive. Integer division floors, so 5400 seconds gives
		// 1小时前 and 172799 seconds gives 1天前; a future time gives a negative count and falls into
		// 刚刚.
		long seconds = -getCalueteMillisecond(dateTime) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		}
		if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		}
		return seconds / 86400 + "天前";
	}
}
