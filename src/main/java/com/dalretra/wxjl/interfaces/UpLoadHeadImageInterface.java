/*
 * Sends a head image upload request and reads the "result" string from the JSON reply, stripping a
 * surrounding pair of parentheses first. A root parse failure or a missing result key returns null
 * instead of throwing.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadHeadImageInterface extends CachedBaseInterface {
	private static final String TAG="UpLoadHeadImageInterfaces";
	public UpLoadHeadImageInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/client/user/uploadHeadImg.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		String headImg = null;
		JSONObject jsonObj = null;
		LogUtil.e(TAG,""+jsonOrXmlStr);
		try{
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		}catch(JSONException e){
			LogUtil.e(TAG, "json exception");
		}
		if (jsonObj == null) {
			 LogUtil.e(TAG,"jsonObj == null");
		} else {
			try {
				// getString turns a non-string value such as a number into its text, so the caller
				// gets a String or null.
				headImg = jsonObj.getString("result");

			} catch (JSONException e) {
			}
		}
		return headImg;
	}

}
