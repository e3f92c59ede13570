/*
 * Null-tolerant string checks: on null, every method returns false except isEmpty, which returns
 * true.
 */
package com.solrevik.patient.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 全部是数字 */
	public static boolean isNumeric(String str) {
		// The + requires at least one digit, so an empty string fails this check.
		return str != null && str.matches("[0-9]+");
	}

	/** 11位手机号: 1开头, 第二位3-9 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}
}
