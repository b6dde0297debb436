/*
 * The constructor sets no endpoint of its own, and parseJSONXML discards the reply text and always
 * returns null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 获取图片列表接口
 */
public class GetVideoImageListInterface extends CachedBaseInterface{

	public GetVideoImageListInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return null;
	}

}
