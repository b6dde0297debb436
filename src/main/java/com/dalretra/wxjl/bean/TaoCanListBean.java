/*
 * Parses a response envelope whose recode and msg sit beside a result array, turning each array
 * element into a TaoCanBean through its parseJSON; the other conversions return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐列表
 * 
 * 返回封装结果， List 格式为：
 * 
 * {"operType":"套餐名称","modeName":"套餐分类","favType":"优惠类型",
 * "sumFav":"优惠总量", "curFav":"本月新增优惠", "stillFav":"优惠剩余值",  "unit":"计量单位"} 
 *
 * */
public class TaoCanListBean extends BaseBean<TaoCanListBean> {
	public int recode;
	public String msg;
	public List<TaoCanBean> list;

	@Override
	public TaoCanListBean parseJSON(JSONObject obj) {
		recode = obj.optInt("recode");
		msg = obj.optString("msg");
		// Only recode 1 with an array result builds a new list; two elements give a list of size
		// 2, while recode 0 keeps list as it was, null on a fresh object.
		if (recode == 1) {
			JSONArray arr = obj.optJSONArray("result");
			if(arr != null){
				list = new ArrayList<TaoCanBean>();
				int size = arr.length();
				for (int i = 0; i < size; i++) {
					TaoCanBean tmp = new TaoCanBean();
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
	public TaoCanListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
