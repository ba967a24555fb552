/*
 * Tests for null or empty strings.
 */
package com.brameria.talent.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isNullOrEmpty(String str) {
		// A string of only whitespace counts as not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str);
	}
}
