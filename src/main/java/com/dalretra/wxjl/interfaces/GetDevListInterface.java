/*
 * Fetches a device list from the gateway and maps the JSON array reply onto a DevListBean, with
 * one DevListItem per element and every field kept as a string. Unlike the event and history
 * parsers, one malformed element makes the whole result null instead of being skipped. A reply
 * that isn't a JSON array also yields null.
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
 * 获取设备列表接口
 */
public class GetDevListInterface extends CachedBaseInterface{
	private static final String TAG = "GetDevListInterface"; 
	
	public GetDevListInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/get/getDevLists");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG, "parse json");
		JSONArray jroot = null;
		DevListBean returnBean = new DevListBean();
		try {
			// A reply that is not a JSON array throws here and ends parsing with null before any
			// item is built.
			jroot = new JSONArray(jsonOrXmlStr);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "parse json root error");
			return null;
		}
		try {
			// The whole loop sits inside a single try, so the first element that can't be read
			// aborts the entire list.
			for (int i=0;i<jroot.length();i++) {
				// getJSONObject throws for an element that isn't an object, such as a bare number
				// or string.
				JSONObject jitem = jroot.getJSONObject(i);
				DevListItem bitem = new DevListItem();
				
				// Each key is optional, and an absent or JSON-null key leaves the field at its
				// default. getString also accepts numbers and converts them to text, so "id":5 is
				// stored as "5".
				if (jitem.isNull("id") == false) {
					bitem.id = jitem.getString("id");
				}
				if (jitem.isNull("devid") == false) {
					bitem.devid = jitem.getString("devid");
				}
				if (jitem.isNull("username") == false) {
					bitem.username = jitem.getString("username");
				}
				if (jitem.isNull("bindid") == false) {
					bitem.bindid = jitem.getString("bindid");
				}
				if (jitem.isNull("bindstate") == false) {
					bitem.bindstate = jitem.getString("bindstate");
				}
				if (jitem.isNull("devright") == false) {
					bitem.devright = jitem.getString("devright");
				}
				if (jitem.isNull("ss") == false) {
					bitem.ss = jitem.getString("ss");
				}
				if (jitem.isNull("ds") == false) {
					bitem.ds = jitem.getString("ds");
				}
				if (jitem.isNull("devname") == false) {
					bitem.devname = jitem.getString("devname");
				}
				if (jitem.isNull("hardver") == false) {
					bitem.hardver = jitem.getString("hardver");
				}
				if (jitem.isNull("softver") == false) {
					bitem.softver = jitem.getString("softver");
				}
				if (jitem.isNull("fromuser") == false) {
					bitem.fromuser = jitem.getString("fromuser");
				}
				if (jitem.isNull("touser") == false) {
					bitem.touser = jitem.getString("touser");
				}
				if (jitem.isNull("thumb") == false) {					
					bitem.thumb = jitem.getString("thumb");
				}
				if (jitem.isNull("devtype") == false) {					
					bitem.devtype = jitem.getString("devtype");
				}
				if (jitem.isNull("createTime") == false) {					
					bitem.createTime = jitem.getString("createTime");
				}
				
				// Any failure returns null, so a non-null result always holds every array element,
				// in array order.
				returnBean.devList.add(bitem);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			LogUtil.e(TAG, "json exception");
			returnBean = null;
			return returnBean;
		}			
		LogUtil.e(TAG, "json return");
		return returnBean;
	}
}
