/*
 * Keeps the logged-in user's profile in the private "login_info" preferences. writeUserInfo copies
 * the login reply's fields in one commit, each getter reads a single key with a caller default,
 * and clearUserInfo wipes the whole file. writeUserInfo does not store the password, so it is
 * written separately through setPswdNumber; clearing removes it as well.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.bean.NewLoginSingle;

/**
 * 登录用户信息，保存在login_info文件中
 */
public class UserInfoUtil {

	private static final String FILE = "login_info";
	private static final String PHONE = "phoneNumber";
	private static final String PSWD = "password";
	private static final String USER_ID = "userId";
	private static final String NICK_NAME = "nickName";
	private static final String REAL_NAME = "realName";
	private static final String ADDRESS = "address";
	private static final String GROUP_ID = "groupId";
	private static final String USER_IMG = "userImgUrl";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Shared getter for every string key; returns def when the key was never written or after
	 * clearUserInfo.
	 */
	private static String get(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	private static void set(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void writeUserInfo(Context context, NewLogin login) {
		NewLoginSingle single = login.single;
		// All fields go through one editor and one commit, so they are stored together. The
		// numeric id is stored as text, which is why getUserIdString returns a string.
		prefs(context).edit().putString(PHONE, single.username)
				.putString(USER_ID, "" + single.id)
				.putString(NICK_NAME, single.nickname)
				.putString(REAL_NAME, single.realname)
				.putString(ADDRESS, single.address)
				.putString(GROUP_ID, single.group)
				.putString(USER_IMG, single.userImg).commit();
	}

	/**
	 * 退出登录：删除全部登录信息
	 */
	public static void clearUserInfo(Context context) {
		// clear drops every key in this file, including the password.
		prefs(context).edit().clear().commit();
	}

	public static String getPhoneNumber(Context context, String def) {
		return get(context, PHONE, def);
	}

	public static String getPswdNumber(Context context, String def) {
		return get(context, PSWD, def);
	}

	public static void setPswdNumber(Context context, String pswd) {
		set(context, PSWD, pswd);
	}

	public static String getUserIdString(Context context, String def) {
		return get(context, USER_ID, def);
	}

	public static String getNickName(Context context, String def) {
		return get(context, NICK_NAME, def);
	}

	public static String getRealName(Context context, String def) {
		return get(context, REAL_NAME, def);
	}

	public static String getAddress(Context context, String def) {
		return get(context, ADDRESS, def);
	}

	public static String getGroupId(Context context, String def) {
		return get(context, GROUP_ID, def);
	}

	public static String getUserImg(Context context, String def) {
		return get(context, USER_IMG, def);
	}

	public static void setUserImg(Context context, String url) {
		set(context, USER_IMG, url);
	}
}
