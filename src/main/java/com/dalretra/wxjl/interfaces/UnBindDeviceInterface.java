/*
 * Sends an unbind-device request to its resource path and returns the reply text exactly as
 * received, without any parsing.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

public class UnBindDeviceInterface extends CachedBaseInterface {

	public UnBindDeviceInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/xhome_gateway/set/relieveBinding");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
