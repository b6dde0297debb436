/*
 * Sends an alias unbind request to its push resource path and returns the reply text exactly as
 * received, without any parsing.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

public class UnBindGeTuiInterface extends CachedBaseInterface {

	public UnBindGeTuiInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/client/push/alias_unbind.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
