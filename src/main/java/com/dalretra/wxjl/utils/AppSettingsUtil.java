/*
 * Reads and writes two app-wide settings in the private "app_settings" preferences file: a boolean
 * flag and a file name. Each getter returns the caller's default when the key was never written.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序设置：首次启动标志、启动页图片文件名
 */
public class AppSettingsUtil {

	private static final String FILE = "app_settings";
	private static final String WELCOME_FLAG = "welcomeImgLoadFlag";
	private static final String START_PAGE_IMG = "startPageImgFileName";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static boolean getWelcomeImgLoadFlag(Context context, boolean def) {
		return prefs(context).getBoolean(WELCOME_FLAG, def);
	}

	public static void setWelcomeImgLoadFlag(Context context, boolean flag) {
		// commit writes synchronously, so the value is already on disk when this returns.
		prefs(context).edit().putBoolean(WELCOME_FLAG, flag).commit();
	}

	public static String getStartPageImgFileName(Context context, String def) {
		return prefs(context).getString(START_PAGE_IMG, def);
	}

	public static void setStartPageImgFileName(Context context, String fileName) {
		prefs(context).edit().putString(START_PAGE_IMG, fileName).commit();
	}
}
