/*
 * Reads the clock in whole seconds and formats a seconds value as a date and time in the device's
 * default time zone.
 */
package com.solrevik.patient.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具(时间以秒计)
 */
public class DateTimeUtil {

	/** 当前时间, 秒 */
	public static int getCurrentSecond() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** 秒 转 yyyy-MM-dd HH:mm */
	public static String getStringTime(int second) {
		// The 1000L literal widens the product to long, so large second values cannot overflow
		// int.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(second * 1000L));
	}
}
