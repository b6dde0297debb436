/*
 * Parses one element of a result array into seven string fields named after its JSON keys, as
 * TaoCanListBean does for each element. It reads no recode or msg, and its other conversions
 * return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 套餐
 * 
 * 返回封装结果， List 格式为：
 * {"operType":"套餐名称","modeName":"套餐分类","favType":"优惠类型",
 * "sumFav":"优惠总量", "curFav":"本月新增优惠", "stillFav":"优惠剩余值",  "unit":"计量单位"}  
 *
 * */
public class TaoCanBean extends BaseBean<TaoCanBean>{
	
	public String operType;//套餐名称
	public String modeName;//套餐分类
	public String favType;//优惠类型
	public String sumFav;//优惠总量
	public String curFav;//本月新增优惠
	public String stillFav;//优惠剩余值
	public String unit;//计量单位  

	@Override
	public TaoCanBean parseJSON(JSONObject obj) {
		// optString turns a missing key into an empty string and a number into its text, so no
		// field is null after parsing.
		operType = obj.optString("operType");
		modeName = obj.optString("modeName");
		favType = obj.optString("favType");
		sumFav = obj.optString("sumFav");
		curFav = obj.optString("curFav");
		stillFav = obj.optString("stillFav");
		unit = obj.optString("unit");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public TaoCanBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
