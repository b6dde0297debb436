/*
 * Tracks whether the connection named by apnType is up. netConnect checks once and, if there is no
 * match yet, registers a connectivity receiver that rechecks on every change. isConnected and
 * connName are set only on a match and are not reset in this class. close unregisters the
 * receiver.
 */
package com.pritetro.player.tivc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 播放用网络接入点：报告当前使用的连接（WIFI 或移动接入点名 cmwap/cmnet），
 * netConnect 等待所要的接入点连上后置 isConnected
 */
public class NetworkHandler {

	/** OMS 系统需按连接名建立连接；这里不是 */
	public boolean isOMS = false;

	public boolean isConnected = false;

	public String connName;

	private Context context;

	private ConnectivityManager connMgr;

	private String apnType;

	private BroadcastReceiver receiver;

	public NetworkHandler(Context context, String apnType) {
		this.context = context;
		this.apnType = apnType;
		this.connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void setApnType(String apnType) {
		this.apnType = apnType;
	}

	public String getApnType() {
		return apnType;
	}

	/**
	 * 当前已连接的接入点：Wi-Fi 为 "WIFI"，移动网络为接入点名（小写），无连接为 null
	 */
	public String getSucceedConnection() {
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String apn = info.getExtraInfo();
		// A mobile network with no extra info is reported as cmnet. Otherwise quotes are stripped
		// and the name is lower-cased, so "CMWAP" becomes cmwap.
		return apn == null ? "cmnet" : apn.replace("\"", "").toLowerCase();
	}

	/**
	 * 使用 apnType 指定的接入点：已连上则立即可用，否则等网络变化
	 */
	public void netConnect() {
		if (check()) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				check();
			}
		};
		// After a match, later broadcasts still call check, which sets the same fields again until
		// close is called.
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private boolean check() {
		String conn = getSucceedConnection();
		if (conn != null && matches(conn)) {
			connName = conn;
			isConnected = true;
		}
		return isConnected;
	}

	// WIFI 只认 Wi-Fi，cmwap 只认 wap 接入点，其他（cmnet）任何非 wap 连接
	private boolean matches(String conn) {
		// Example: apnType cmwap matches "cmwap" or "uniwap". Any other apnType, including null,
		// accepts "WIFI" or any name without "wap".
		if ("WIFI".equalsIgnoreCase(apnType)) {
			return "WIFI".equals(conn);
		}
		if ("cmwap".equalsIgnoreCase(apnType)) {
			return conn.contains("wap");
		}
		return !conn.contains("wap");
	}

	public void close() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
