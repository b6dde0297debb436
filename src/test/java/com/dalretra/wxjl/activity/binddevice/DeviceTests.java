/*
 * Helpers shared by the device screen tests. connectWifi makes Robolectric report an active Wi-Fi
 * connection with a given SSID. cameras and camera read the StandInServer camera array, and rows
 * counts list rows without header or footer views. The server reads go through
 * StandInServer.state() on every call, so they see the changes made by requests already served.
 */
package com.dalretra.wxjl.activity.binddevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;

/** Shared steps of the device screens' tests. */
public final class DeviceTests {

	/**
	 * The test account's phone number. cameras() counts the records whose username equals it.
	 */
	public static final String PHONE = "13800000001";
	/**
	 * The camera id the tests pass as the devid extra.
	 */
	public static final String DEV1 = "0010000000000101";

	private DeviceTests() {
	}

	/** The phone is on this Wi-Fi network. */
	public static void connectWifi(String ssid) {
		Context context = RuntimeEnvironment.getApplication();
		// The connection is set on both WifiManager and ConnectivityManager, so code that checks
		// either one sees the same connected Wi-Fi network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Builds a Wi-Fi network info with subtype 0 that is available and in the connected state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** The number of cameras of the seed account on the stand-in server. */
	public static int cameras() throws Exception {
		int count = 0;
		for (int i = 0; i < StandInServer.state().getJSONArray("cameras").length(); i++) {
			// The array is fetched again on each pass, and a camera with a different username adds
			// 0.
			count += PHONE.equals(StandInServer.state().getJSONArray("cameras").getJSONObject(i).getString("username")) ? 1 : 0;
		}
		return count;
	}

	/** The stand-in server's record of a camera. */
	public static JSONObject camera(String devid) throws Exception {
		for (int i = 0; i < StandInServer.state().getJSONArray("cameras").length(); i++) {
			JSONObject camera = StandInServer.state().getJSONArray("cameras").getJSONObject(i);
			if (camera.getString("devid").equals(devid)) {
				return camera;
			}
		}
		// Returns null when no record has this id, which the unbind test asserts after removal.
		return null;
	}

	/** Rows of a list, without header/footer views. */
	public static int rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
		// Unwrapping keeps those views out of the count.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A list with no adapter yet counts as 0 rows, so waitFor can poll it before the first
		// load.
		return adapter == null ? 0 : adapter.getCount();
	}
}
