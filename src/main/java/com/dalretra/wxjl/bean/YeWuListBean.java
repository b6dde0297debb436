/*
 * Parses a response envelope whose recode and msg sit beside a result array, turning each element
 * into a YeWuBean through its parseJSON; the other conversions return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务列表
 * 
 * 返回封装结果， List 格式为：
 * 
 * {"bizName":"业务名称","feeInfo":"费用", "effTime":"有效时间"} 
 *
 * */
public class YeWuListBean extends BaseBean<YeWuListBean> {
	public int recode;
	public String msg;
	public List<YeWuBean> list;

	@Override
	public YeWuListBean parseJSON(JSONObject obj) {
		recode = obj.optInt("recode");
		msg = obj.optString("msg");
		// A new list is built only for recode 1 with an array result, e.g. three elements give
		// three beans; any other recode leaves list unchanged, null on a fresh object.
		if (recode == 1) {
			JSONArray arr = obj.optJSONArray("result");
			if(arr != null){
				list = new ArrayList<YeWuBean>();
				int size = arr.length();
				for (int i = 0; i < size; i++) {
					YeWuBean tmp = new YeWuBean();
					tmp.parseJSON(arr.optJSONObject(i));
					list.add(tmp);
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public YeWuListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
