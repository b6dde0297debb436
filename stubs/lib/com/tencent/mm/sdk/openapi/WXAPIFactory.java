/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar); WeChat itself is not here.
 * sendReq keeps the last request (lastRequest()) and answers true.
 * handleIntent plays WeChat opening the app for a tapped app message: the intent's String extra
 * EXTRA_SHARE_KEY becomes a ShowMessageFromWX.Req whose message holds a WXAppExtendObject with
 * that extInfo, handed to onReq.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	/** 微信打开应用时带的分享 key (WXAppExtendObject.extInfo) */
	public static final String EXTRA_SHARE_KEY = "_wxappextendobject_extInfo";

	private static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Context, appId and checkSignature are ignored, unlike the SDK, which binds the API to
		// the app id.
		return new StandInApi();
	}

	/** 最后一次 sendReq 的请求 */
	public static BaseReq lastRequest() {
		return lastReq;
	}

	private static class StandInApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_SHARE_KEY)) {
				return false;
			}
			WXAppExtendObject appData = new WXAppExtendObject();
			appData.extInfo = intent.getStringExtra(EXTRA_SHARE_KEY);
			ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
			req.message = new WXMediaMessage(appData);
			handler.onReq(req);
			return true;
		}

		/**
		 * The SDK answers false when the request fails checkArgs.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return true;
		}
	}
}
