/*
 * Sends a live-share request and splits the reply text on commas into a two-element String array;
 * a null reply or any other element count yields null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

public class ShareMediaLiveToWeiXinInterface extends CachedBaseInterface {

	public ShareMediaLiveToWeiXinInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/xhome_gateway/set/setDevShareWeixin");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		String [] result;
		if (jsonOrXmlStr==null) {
			result = null;
			return result;
		}else{
			result = jsonOrXmlStr.split(",");
			// "x,y" passes, while "x" or "x,y,z" gives null; "x," also gives null because split
			// drops the trailing empty string.
			if (result.length!=2) {
				result = null;
			}
			return result;
		}
	}

}
