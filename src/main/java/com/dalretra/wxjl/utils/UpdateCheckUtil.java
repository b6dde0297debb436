/*
 * Gives the installed version name, or "" when the package lookup fails, and compares dotted
 * version strings as integers, one segment at a time.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateCheckUtil {

	/**
	 * 当前程序版本名（取不到时为""）
	 */
	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version != null ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 按数字逐段比较版本号（1.10 比 1.9 新，缺的段按0算）：a新返回正数，相同0，a旧负数；
	 * 某段不是数字时抛 NumberFormatException
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Example: "1.10" against "1.9" ties at segment 0, then 10 against 9 returns 1. "2"
			// against "2.0" pads the missing segment with 0 and returns 0.
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
