/*
 * Sends an app-data message to the WeChat timeline. Its extInfo carries the share key, it has
 * fixed title and description text, and it includes a thumbnail when one is given.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享到微信朋友圈：应用消息的extInfo为分享key，好友点击后由WXEntryActivity打开
 */
public class WeiXinShareUtil {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	private IWXAPI api;

	public WeiXinShareUtil(Context context) {
		// Each instance creates its own API handle and registers it under APP_ID before any share
		// is sent.
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public void shareAppDataToWX(String key, Bitmap thumb) {
		WXAppExtendObject appData = new WXAppExtendObject();
		appData.extInfo = key;
		WXMediaMessage msg = new WXMediaMessage(appData);
		msg.title = "摄像机分享";
		msg.description = "点击观看我从摄像机分享的内容";
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current millisecond time makes each send's transaction string distinct.
		req.transaction = "appdata" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
