/*
 * Converts the gateway's snapshot-record history, a JSON array, into an ImageVideoHistoryBean
 * holding one ImageVideoHistoryItem per readable entry. It follows the same lenient pattern as the
 * event list: id and type are read as ints, everything else as strings. Entries that fail to read
 * are dropped and the others are kept. Null is returned only when the reply is not a JSON array.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.ImageVideoHistoryBean;
import com.dalretra.wxjl.bean.ImageVideoHistoryItem;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片视频历史接口
 */
public class ImageVideoHistoryInterface extends CachedBaseInterface{

	private static final String TAG = "ImageVideoHistoryInterface";
	
	public ImageVideoHistoryInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/get/getSnapshotRec");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONArray jroot = null;
		ImageVideoHistoryBean returnBean = new ImageVideoHistoryBean();
		try {			
			jroot = new JSONArray(jsonOrXmlStr);
		} catch (JSONException e1) {
			LogUtil.e(TAG, e1.toString());
		}
		// jroot is still null here exactly when the JSONArray constructor above threw.
		if (jroot == null) {
			returnBean = null;
			return returnBean;
		}
		for (int i=0;i<jroot.length();i++) {
			ImageVideoHistoryItem returnBeanItem = new ImageVideoHistoryItem();
			// The try is per entry, so an element that isn't an object, or a non-numeric id or
			// type, skips only that entry. Example: [{"id":1},{"id":"x"},{"id":2}] yields items
			// with ids 1 and 2.
			try {
				JSONObject jitem = jroot.getJSONObject(i);
				
				if (jitem.isNull("id") == false) {
					returnBeanItem.id = jitem.getInt("id");
				}
				if (jitem.isNull("type") == false) {
					returnBeanItem.type = jitem.getInt("type");
				}
				if (jitem.isNull("name") == false) {
					returnBeanItem.name = jitem.getString("name");
				}
				if (jitem.isNull("uri") == false) {
					returnBeanItem.uri = jitem.getString("uri");
				}
				if (jitem.isNull("datetime") == false) {
					returnBeanItem.datetime = jitem.getString("datetime");
				}
				// filesize and duration stay as text, and getString converts numbers, so 2048
				// becomes "2048".
				if (jitem.isNull("filesize") == false) {
					returnBeanItem.filesize = jitem.getString("filesize");
				}
				if (jitem.isNull("duration") == false) {
					returnBeanItem.duration = jitem.getString("duration");
				}
				
				returnBean.list.add(returnBeanItem);
			} catch (Exception e) {
			}
		}
		return returnBean;
	}

}
