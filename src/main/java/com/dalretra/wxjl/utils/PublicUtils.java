/*
 * Despite its name, isWifiOrNet is true only for a connected Wi-Fi network; mobile data and no
 * network both give false.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PublicUtils {

	/**
	 * 当前是否连接WIFI
	 */
	public static boolean isWifiOrNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
