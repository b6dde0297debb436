/*
 * Fetches a static text resource from the gateway and returns its content unchanged as the result,
 * so callers receive exactly what the server sends.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 获取注册提示接口url结果接口
 */
public class RegisterHintInterface extends CachedBaseInterface{
	
	public RegisterHintInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/r/cms/www/3g/wxjlconf/regaction.txt");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
