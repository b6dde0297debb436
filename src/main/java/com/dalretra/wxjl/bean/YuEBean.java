/*
 * Reads recode and msg at top level and stillOwe from a nested result object; recode is not
 * checked, and without a result object stillOwe stays as it was, null when fresh. The other
 * conversions return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 余额
 * 
 * 接口返回封装结果， List 格式为：${"stillOwe": "可透支余额"}$
 *
 * */
public class YuEBean extends BaseBean<YuEBean>{
	public int recode;
	public String msg;
	public String stillOwe;

	@Override
	public YuEBean parseJSON(JSONObject obj) {
		recode = obj.optInt("recode");
		msg = obj.optString("msg");
		JSONObject dataObject = obj.optJSONObject("result");
		if(dataObject != null){
			stillOwe = dataObject.optString("stillOwe");
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public YuEBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
