/*
 * Parses a response whose top-level recode and msg sit beside a nested result object holding the
 * point figures, each read as a string. Unlike the list beans, recode is not checked before result
 * is read. The JSON, Cursor and ContentValues conversions return null.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class JiFenBean extends BaseBean<JiFenBean> {

	public int recode;
	public String msg;
	// 返回封装结果
	public String sumMark;// 累计积分
	public String currPoint;// 当前积分
	public String monthPoint;// 月累计结果
	public String yearPoint;// 本年累计结果
	public String lastYearPoint;// 去年累计结果
	public String yearUsed;// 年兑换结果
	public String totalUsed;// 累计兑换结果
	public String addPoint;// 增送积分
	public String contractStatus;// 合约积分
	public String smName;// 等级积分
	public String statusTime;// 失效积分
	public String chgFlag;// 商城积分
	public String consumePoint;// 消费积分
	public String rewardPoint;// 奖励积分
	public String subTotal;// 其它。。。。。
	public String mark1;
	public String mark2;
	public String mark3;

	@Override
	public JiFenBean parseJSON(JSONObject obj) {
		// optInt yields 0 when recode is missing or not numeric, and optString yields an empty
		// string for a missing msg.
		recode = obj.optInt("recode");
		msg = obj.optString("msg");
		// If result is absent or not an object, every point field keeps its prior value, null on a
		// fresh instance; a present but empty object sets each field to an empty string.
		JSONObject entry = obj.optJSONObject("result");
		if (entry != null) {
			sumMark = entry.optString("sumMark");
			currPoint = entry.optString("currPoint");
			monthPoint = entry.optString("monthPoint");
			yearPoint = entry.optString("yearPoint");
			lastYearPoint = entry.optString("lastYearPoint");
			yearUsed = entry.optString("yearUsed");
			totalUsed = entry.optString("totalUsed");
			addPoint = entry.optString("addPoint");
			contractStatus = entry.optString("contractStatus");
			smName = entry.optString("smName");
			statusTime = entry.optString("statusTime");
			chgFlag = entry.optString("chgFlag");
			consumePoint = entry.optString("consumePoint");
			rewardPoint = entry.optString("rewardPoint");
			subTotal = entry.optString("subTotal");
			mark1 = entry.optString("mark1");
			mark2 = entry.optString("mark2");
			mark3 = entry.optString("mark3");
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public JiFenBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
