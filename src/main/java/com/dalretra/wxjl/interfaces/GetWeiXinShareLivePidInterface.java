/*
 * The constructor sets no endpoint of its own, and parseJSONXML ignores the reply text and always
 * returns null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 获取微信分享直播画面
 */
public class GetWeiXinShareLivePidInterface extends CachedBaseInterface{

	public GetWeiXinShareLivePidInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return null;
	}

}
