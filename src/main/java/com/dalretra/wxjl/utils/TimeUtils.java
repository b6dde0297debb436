/*
 * Formats the current time with a given pattern, and turns a "yyyy-MM-ddHH:mm:ss" string into
 * whole seconds since the epoch, returned as text and read in the device time zone.
 */
package com.dalretra.wxjl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 按格式返回当前时间
	 */
	public static String getFormatDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 日期时间（yyyy-MM-ddHH:mm:ss）转为秒数，无法解析时返回"0"
	 */
	public static String getTime(String dateTime) {
		try {
			return "" + new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.CHINA).parse(dateTime).getTime() / 1000;
		} catch (ParseException e) {
			return "0";
		}
	}
}
