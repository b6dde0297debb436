/*
 * Targets the shared device list path and turns its reply, a top-level JSON array, into a
 * DevListBean. parseJSONXML walks the array in order, copies each present, non-null field into a
 * new DevListItem and appends it to devList. Any parse failure, whether of the root or of a single
 * item, returns null rather than a partial list.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.DevListBean;
import com.dalretra.wxjl.bean.DevListItem;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取摄像机分享列表
 * 
 */
public class DevShareListInterface extends CachedBaseInterface {

	private static final String TAG = "";

	public DevShareListInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.DEVICE_SHARE_LIST_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		DevListBean listBean = new DevListBean();
		JSONArray jarr;
		try {
			// The reply must be a bare array; an object at the root, such as {"list":[...]}, fails
			// here and gives null.
			jarr = new JSONArray(jsonOrXmlStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogUtil.e(TAG, "parse json root error");
			return null;
		}
		try {
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jitem = jarr.getJSONObject(i);
				DevListItem bitem = new DevListItem();
				// A field that is missing or JSON null is skipped and keeps DevListItem's own
				// default. A non-null number or boolean comes back from getString in string form.
				if (!jitem.isNull("id"))
					bitem.id = jitem.getString("id");
				if (!jitem.isNull("devid"))
					bitem.devid = jitem.getString("devid");
				if (!jitem.isNull("username"))
					bitem.username = jitem.getString("username");
				if (!jitem.isNull("bindid"))
					bitem.bindid = jitem.getString("bindid");
				if (!jitem.isNull("bindstate"))
					bitem.bindstate = jitem.getString("bindstate");
				if (!jitem.isNull("devright"))
					bitem.devright = jitem.getString("devright");
				if (!jitem.isNull("ss"))
					bitem.ss = jitem.getString("ss");
				if (!jitem.isNull("ds"))
					bitem.ds = jitem.getString("ds");
				if (!jitem.isNull("devname"))
					bitem.devname = jitem.getString("devname");
				if (!jitem.isNull("hardver"))
					bitem.hardver = jitem.getString("hardver");
				if (!jitem.isNull("softver"))
					bitem.softver = jitem.getString("softver");
				if (!jitem.isNull("fromuser"))
					bitem.fromuser = jitem.getString("fromuser");
				if (!jitem.isNull("touser"))
					bitem.touser = jitem.getString("touser");
				if (!jitem.isNull("thumb"))
					bitem.thumb = jitem.getString("thumb");
				if (!jitem.isNull("devtype"))
					bitem.devtype = jitem.getString("devtype");
				// Items are added in array order, so an empty array gives a bean with an empty
				// devList rather than null.
				listBean.devList.add(bitem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "json exception");
			return null;
		}
		LogUtil.e(TAG, "json return");
		return listBean;
	}

}
