/*
 * Starts a Wi-Fi scan and returns the latest results as a new ArrayList. The list is empty rather
 * than null when the system has no results, so callers can sort or edit it without touching the
 * system's own list.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描附近的WIFI热点
 */
public class WifiUtils {

	private WifiManager wifiManager;

	public WifiUtils(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean startScan() {
		return wifiManager.startScan();
	}

	/**
	 * 扫描结果（可修改的列表，调用者会排序）
	 */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = wifiManager.getScanResults();
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
	}
}
