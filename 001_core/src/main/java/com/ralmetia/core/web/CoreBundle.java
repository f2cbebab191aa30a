/*
 * Looks up text in the CoreBundle resource bundle using a locale stored per thread. When the
 * thread has set none, it falls back to the JVM default locale.
 */
package com.ralmetia.core.web;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 本模块的国际化文本（资源包 CoreBundle）。每个请求线程各自记住 setLc 设置的语言，未设置时用默认语言。
 */
public class CoreBundle {

	private static final String BUNDLE = "CoreBundle";

	/**
	 * The locale stays on the thread until it is replaced, so a reused thread keeps the earlier
	 * locale unless setLc is called again.
	 */
	private static final ThreadLocal<Locale> lc = new ThreadLocal<Locale>();

	public static void setLc(Locale locale) {
		lc.set(locale);
	}

	public static String getString(String key) {
		Locale locale = lc.get();
		return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
	}
}
