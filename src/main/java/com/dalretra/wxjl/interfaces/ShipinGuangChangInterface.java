/*
 * Fetches a content list with fixed query parameters and parses the JSON reply into a YunYanBean1
 * holding recode, msg and one YunYanBean1Item per array entry. A reply that is not a bare JSON
 * object gives null. A recode of 0 returns the code and message with nothing added to result.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.YunYanBean1;
import com.dalretra.wxjl.bean.YunYanBean1Item;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipinGuangChangInterface extends CachedBaseInterface {

	public ShipinGuangChangInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/client/content/contentList.do");
		// All six parameters are constant, so every instance requests the same list, starting at 0
		// with limit 100.
		putParam("cityCode", "101060101");
		putParam("source", "android");
		putParam("id", "72");
		putParam("recommend", "0");
		putParam("start", "0");
		putParam("limit", "100");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e("zzzz", "parse json");
		JSONObject jsonObj = null;
		YunYanBean1 yunyanInfo = new YunYanBean1();
		try {
			// No parenthesis unwrapping is done here, so the reply must be a bare JSON object; a
			// parse failure leaves jsonObj null and the method returns null.
			jsonObj = new JSONObject(jsonOrXmlStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonObj == null) {
			LogUtil.e("zzzz", "json null return 1");
			yunyanInfo = null;
			return yunyanInfo;
		} else {
			try {
				yunyanInfo.recode = jsonObj.getInt("recode");
				yunyanInfo.msg = jsonObj.getString("msg");
				if (yunyanInfo.recode == 0) {
					return yunyanInfo;
				} else {
					JSONArray arr = jsonObj.getJSONArray("result");
					// Items are appended in array order. One missing or mistyped field in any
					// entry discards the whole bean, including items already added.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						YunYanBean1Item itembean = new YunYanBean1Item();
						itembean.type = item.getInt("type");
						itembean.contentType = item.getInt("contentType");
						itembean.title = item.getString("title");
						itembean.titleImg = item.getString("titleImg");
						itembean.playId = item.getString("playId");
						itembean.playPort = item.getString("playPort");
						itembean.urlV = item.getString("urlV");
						itembean.typeV = item.getString("typeV");
						yunyanInfo.result.add(itembean);
					}
				}
			} catch (JSONException e) {
				LogUtil.e("zzzz", "json null return 2");
				yunyanInfo = null;
				return yunyanInfo;
			}
			return yunyanInfo;
		}
	}

}
