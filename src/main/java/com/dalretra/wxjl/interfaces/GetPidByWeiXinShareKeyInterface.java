/*
 * Queries the gateway's Weixin share lookup and returns the raw reply text unchanged, leaving any
 * interpretation to the caller.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 根据微信分享密钥获取图片或视频ID
 */
public class GetPidByWeiXinShareKeyInterface extends CachedBaseInterface{

	public GetPidByWeiXinShareKeyInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/get/getDevShareWeixin");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}

}
