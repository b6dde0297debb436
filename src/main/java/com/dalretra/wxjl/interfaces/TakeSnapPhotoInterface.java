/*
 * Asks the device service to take a snapshot and returns the reply text unchanged after logging
 * it; a null reply stays null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.utils.LogUtil;

public class TakeSnapPhotoInterface extends CachedBaseInterface {
	private static final String TAG="TakeSnapPhotoInterface";
	public TakeSnapPhotoInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://devices.example:80");
		setResPath("/xhome_webservice/MakeSnapshot");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		String snapStateStr = null;
		// Appending "" turns a null reply into the text "null", so the log line reads "null"
		// rather than receiving a null message.
		LogUtil.e(TAG, jsonOrXmlStr+"");
		snapStateStr = jsonOrXmlStr;
		return snapStateStr;
	}

}
