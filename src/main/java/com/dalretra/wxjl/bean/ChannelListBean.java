/*
 * Parses a response envelope whose recode, msg and result array become a list of ChannelBean
 * entries, each filled by ChannelBean.parseJSON; the other three conversions return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 板块列表实体
 *
 */
public class ChannelListBean extends BaseBean<ChannelListBean> {

	
	public int recode; // （int）--- 1表示成功
	public List<ChannelBean> list;
	public String msg; // （String,可空）--- 失败消息

	@Override
	public ChannelListBean parseJSON(JSONObject obj) {
		recode = obj.optInt("recode");
		msg = obj.optString("msg");
		// The list is built only when recode is 1 and result is an array, so {"recode":0} leaves
		// list as before, null on a fresh object; parsing fills this object in place.
		if (recode == 1) {
			JSONArray arr = obj.optJSONArray("result");
			if(arr != null){
				list = new ArrayList<ChannelBean>();
				int size = arr.length();
				for (int i = 0; i < size; i++) {
					ChannelBean tmp = new ChannelBean();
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
	public ChannelListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
