/*
 * Parses a share list reply, a top-level JSON array, into a WeiXinShareListBean1 with one
 * WeiXinShareListBeanItem per element. Each field is copied only when its key is present and not
 * JSON null, so absent fields keep the item's default values. Only an unparsable root yields null,
 * and an empty array gives a bean with nothing added.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.WeiXinShareListBean1;
import com.dalretra.wxjl.bean.WeiXinShareListBeanItem;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinShareListinterface extends CachedBaseInterface {
	private static final String TAG="WeiXinShareListinterface";
	public WeiXinShareListinterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/xhome_gateway/get/getDevShareListWeixin");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONArray jsonArr = null;
		WeiXinShareListBean1 result = new WeiXinShareListBean1();
		try {
			// The root must be an array, so an object reply fails here and the method returns
			// null.
			jsonArr = new JSONArray(jsonOrXmlStr);
		} catch (JSONException e3) {
			LogUtil.e(TAG, e3.toString());
		}
		if (jsonArr==null) {
			result = null;
			return result;
		}else{
			for (int i = 0; i < jsonArr.length(); i++) {
				WeiXinShareListBeanItem currentItem = new WeiXinShareListBeanItem();
				// The try covers one element, so a bad element is dropped and the loop goes on. If
				// element 1 of 3 has a non-numeric id, only elements 0 and 2 are added.
				try {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					if (!jsonObj.isNull("id")) {
						currentItem.id = jsonObj.getInt("id");
					}
					if (!jsonObj.isNull("devid")) {
						currentItem.devid = jsonObj.getString("devid");
					}
					if (!jsonObj.isNull("pid")) {
						currentItem.pid = jsonObj.getString("pid");
					}
					if (!jsonObj.isNull("weixinkey")) {
						currentItem.weixinkey = jsonObj.getString("weixinkey");
					}
					if (!jsonObj.isNull("fromuser")) {
						currentItem.fromuser = jsonObj.getString("fromuser");
					}
					if (!jsonObj.isNull("playCount")) {
						currentItem.playCount = jsonObj.getInt("playCount");
					}
					if (!jsonObj.isNull("createTime")) {
						currentItem.createTime = jsonObj.getString("createTime");
					}
					result.list.add(currentItem);
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

}
