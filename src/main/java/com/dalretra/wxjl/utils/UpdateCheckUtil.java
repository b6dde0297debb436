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
}
