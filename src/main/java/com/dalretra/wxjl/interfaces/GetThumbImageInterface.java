/*
 * Extends BitmapByteInterface and passes the reply text through unchanged, except that a null or
 * empty string becomes null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

/**
 * 获取视频和图片的缩略图
 */
public class GetThumbImageInterface extends BitmapByteInterface{

	public GetThumbImageInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		if(jsonOrXmlStr==null||"".equals(jsonOrXmlStr)){
			return null;
		}
		return jsonOrXmlStr;
	}

}
