/*
 * Checks input formats.
 */
package com.brameria.talent.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class VerifyCheck {

	/**
	 * A 1, then a digit from 3 to 9, then nine more digits, eleven in all.
	 */
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobilePhoneVerify(String mobile) {
		return MOBILE_PHONE.matcher(mobile).matches();
	}
}
