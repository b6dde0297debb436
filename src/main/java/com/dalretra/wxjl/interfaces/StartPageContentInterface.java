/*
 * Parses a start-page content reply into a ContentModel whose list holds one ContentItem per entry
 * of the "result" array. Each item keeps only titleImg and the dateTime value, stored as
 * releaseDate. The constructor sets no address or path of its own.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.ContentItem;
import com.dalretra.wxjl.bean.ContentModel;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPageContentInterface extends CachedBaseInterface{
	private static final String TAG="StartPageContentInterface";
	public StartPageContentInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		ContentModel model = new ContentModel();
		try {
			// A parenthesis-wrapped reply loses its first and last characters before parsing, and
			// a root parse failure returns null at once.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e1) {
			LogUtil.e(TAG, "json exception");
			return null;
		}
		JSONArray jsonArray;
		try {
			jsonArray = jsonObj.getJSONArray("result");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				ContentItem item = new ContentItem();
				item.titleImg = object.getString("titleImg");
				item.releaseDate = object.getString("dateTime");
				model.list.add(item);		
			}
			LogUtil.e(TAG,"array length = " + model.list.size());
		} catch (JSONException e) {
			LogUtil.e(TAG,"JSONException1");
			model = null;
		}
		return model;
	}
}
