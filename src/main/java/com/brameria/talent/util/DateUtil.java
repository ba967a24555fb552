/*
 * Holds a shared date-time formatter.
 */
package com.brameria.talent.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtil {

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
	 * at a time.
	 */
	public static final SimpleDateFormat yyyy_MM_dd_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
