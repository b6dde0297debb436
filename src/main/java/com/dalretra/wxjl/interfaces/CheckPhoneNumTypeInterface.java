/*
 * Targets the phone number type check path and reduces its JSON reply to one string. parseJSONXML
 * strips one wrapping pair of parentheses and reads recode. It returns "" for a recode of 0 or a
 * null result, the result text otherwise, and null when the reply is not JSON or has no recode.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * check phone number type
 * 
 */
public class CheckPhoneNumTypeInterface extends CachedBaseInterface {
	
	private static final String TAG = "RegisterInterface";
	
	public CheckPhoneNumTypeInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.CHECK_PHONE_NUMBER_TYPE_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		String result = null;
		JSONObject jsonObj = null;
		// A null reply throws NullPointerException from startsWith, since only JSONException is
		// caught here.
		try {
			// 实际上服务器返回数据有时是:""或()；括号包含的就是一个Jason对象。故特加解析该符号类型
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse root node");
		}
		try {
			if (jsonObj != null)
			{
				int code = jsonObj.getInt("recode");
				if(code == 0)
				{
					result = "";
				}
				else
				{
					if(jsonObj.isNull("result"))
					{
						result = "";
					}
					else
					{

					result = jsonObj.getString("result");
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
