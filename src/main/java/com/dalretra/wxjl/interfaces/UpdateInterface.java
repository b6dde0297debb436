/*
 * Parses an app update reply into an UpdateInfoBean from the first element of the "result" array:
 * version, download address, description and update control flag. zipPath is always set to the
 * empty string. The constructor sets no address or path of its own.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.UpdateInfoBean;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInterface extends CachedBaseInterface {

	public UpdateInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		UpdateInfoBean updateInfo = new UpdateInfoBean();
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				// A "(...)" wrapped reply is unwrapped before parsing, and any other parse failure
				// leaves jsonObj null, so the method returns null.
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e("zzz","json exception");
			e.printStackTrace();
		}
		if (jsonObj == null) {
			LogUtil.e("zzz","jsonObj == null");
			updateInfo =null;
		} else {
			try {
				// Only index 0 is read. An empty array makes getJSONObject(0) throw, and that
				// returns null like any missing field.
				JSONArray list = jsonObj.getJSONArray("result");
				updateInfo.app_version = list.getJSONObject(0).getString("appVersion");
				updateInfo.downLoad_url = list.getJSONObject(0).getString("downloadUrl");
				updateInfo.app_remark = list.getJSONObject(0).getString("descriptions");
				updateInfo.zipPath = "";
				updateInfo.update_flag = list.getJSONObject(0).getString("updateControl");

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e("zzz",getClass().getName() + " return null");
				updateInfo =null;
			}
		}
		return updateInfo;
	}
}
