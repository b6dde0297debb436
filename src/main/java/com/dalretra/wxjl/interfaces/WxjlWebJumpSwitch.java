/*
 * Fetches a text file from its resource path and returns its content unchanged, leaving the caller
 * to read whatever switch value it holds.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

public class WxjlWebJumpSwitch extends CachedBaseInterface {

	public WxjlWebJumpSwitch(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/r/cms/www/3g/wxjlconf/wxjl.txt");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}

}
