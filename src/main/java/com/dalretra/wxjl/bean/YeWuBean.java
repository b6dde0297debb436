/*
 * Parses one result-array element, as YeWuListBean does for each, into the bizName, feeInfo and
 * effTime strings; missing keys become empty strings. It reads no recode or msg, and the other
 * three conversions return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 业务
 * 
 * 返回封装结果， List 格式为：
 * 
 * {"bizName":"业务名称","feeInfo":"费用", "effTime":"有效时间"} 
 *
 * */
public class YeWuBean extends BaseBean<YeWuBean> {

	public String bizName;//业务名称
	public String feeInfo;//费用
	public String effTime;//有效时间
	
	@Override
	public YeWuBean parseJSON(JSONObject obj) {
		bizName = obj.optString("bizName");
		feeInfo = obj.optString("feeInfo");
		effTime = obj.optString("effTime");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public YeWuBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
