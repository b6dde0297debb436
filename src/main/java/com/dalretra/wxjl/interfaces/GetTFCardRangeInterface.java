/*
 * Reads the ticksize value from the gateway's TF-card range reply, a JSON object that may be
 * wrapped in parentheses, and returns it as a String. Null comes back when the reply isn't a JSON
 * object, when ticksize is absent or JSON null, or when reading it fails.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取时间轴数据范围接口
 */
public class GetTFCardRangeInterface extends CachedBaseInterface {
	private static final String TAG = "GetTFCardRangeInterface";

	public GetTFCardRangeInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.gateway.example:7654");
		setResPath("/xhome_gateway/get/getTFCardRange");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject header = null;
		String returnBean = null;
		try {
			// Example: "({\"ticksize\":60})" is parsed as {"ticksize":60}.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				header = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			} else {
				header = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.toString());
		}
		if (header == null) {
			LogUtil.e(TAG, "jsonObj == null");
			returnBean = null;
			return returnBean;
		}else{
			if (!header.isNull("ticksize")) {
				try {
					// getString converts a numeric value to text, so 60 yields "60".
					returnBean = header.getString("ticksize");
				} catch (JSONException e) {
					LogUtil.e(TAG, e.toString());
					returnBean = null;
				}
			}
		}
		return returnBean;
	}

}
