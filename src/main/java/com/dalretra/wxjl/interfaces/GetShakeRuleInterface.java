/*
 * Returns the reply text unchanged as the result. The constructor sets no base URL or resource
 * path of its own.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 获取摇一摇规则说明
 */
public class GetShakeRuleInterface extends CachedBaseInterface{
	public GetShakeRuleInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
