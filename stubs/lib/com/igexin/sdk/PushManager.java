/*
 * Stand-in for the GeTui push SDK's PushManager (the push service is not rebuilt here).
 * initialize() hands the app a client id as the service would: a broadcast with the Bundle
 * action 10002 and "clientid" to the app's receiver for "com.igexin.sdk.action.<PUSH_APPID>".
 * Push on/off is kept as a flag.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private boolean pushOn = true;

	private String clientId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			// The id is made here at random and kept for later calls, whereas the SDK's client id
			// comes from the push service.
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		String appId = "";
		try {
			appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}
