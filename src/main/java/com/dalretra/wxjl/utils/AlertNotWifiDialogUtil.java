/*
 * On Wi-Fi, runs the click action at once; on any other network, asks for confirmation first. The
 * same listener serves both paths, so it must accept a null dialog argument.
 */
package com.dalretra.wxjl.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 非WIFI网络时提示流量消耗，确认后执行；WIFI下直接执行（dialog为null）
 */
public class AlertNotWifiDialogUtil {

	public static void alert(Context context, DialogInterface.OnClickListener listener) {
		if (PublicUtils.isWifiOrNet(context)) {
			listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			return;
		}
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("当前不是WIFI网络，播放视频将消耗手机流量，是否继续？")
				.setPositiveButton("继续", listener)
				.setNegativeButton("取消", null).show();
	}
}
