/*
 * Fetches a bind ID from the gateway and returns the raw reply text unchanged, with no parsing or
 * checks.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 获取绑定ID接口
 */
public class GetBindIdInterface extends CachedBaseInterface{

	public GetBindIdInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/get/getBindID");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}

}
