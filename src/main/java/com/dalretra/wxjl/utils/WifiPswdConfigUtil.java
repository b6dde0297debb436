/*
 * Maps each SSID to a saved password in the private "wifi_pswd" preferences file. An unknown SSID
 * reads as null, and writing the same SSID again replaces the old password.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;

/**
 * 按SSID保存WIFI密码
 */
public class WifiPswdConfigUtil {

	private static final String FILE = "wifi_pswd";

	public static String getWifiPswdBySSID(Context context, String ssid) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(ssid, null);
	}

	public static void writeWifiPswdBySSID(Context context, String ssid, String pswd) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(ssid, pswd).commit();
	}
}
