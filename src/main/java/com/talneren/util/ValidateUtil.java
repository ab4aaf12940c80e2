/*
 * Regex checks for email addresses and mobile numbers; matches() requires the whole string to fit.
 */
package com.talneren.util;

import java.util.regex.Pattern;

/**
 * 邮箱和手机号校验
 */
public class ValidateUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more digits; "12345678901" fails on its second
	 * digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/** 11位手机号 */
	public static boolean isMobile(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}
