/*
 * Calls the gateway's snapshot share endpoint and passes the raw reply text through as the result.
 * Its resource path differs from GenMediaWeiXinShareKeyInterface's only in the get segments
 * replacing the set segments.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 分享此图片或视频
 */
public class OpenWeiXinShareMediaInterface extends CachedBaseInterface{
	
	public OpenWeiXinShareMediaInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/get/getSnapshotRecShareWeixin");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
