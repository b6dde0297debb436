/*
 * Sends a login request and parses the JSON reply, which may be wrapped in parentheses, into a
 * NewLogin bean. recode and msg are always copied into the bean. A recode of 0 returns the bean
 * with just those two values. Any other recode requires a result object whose profile fields fill
 * returnBean.single. A missing required key or an unparseable root gives null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 */
public class NewLoginInterface extends CachedBaseInterface {

	private static final String TAG = "NewLoginInterface";

	public NewLoginInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.gateway.example:7654");
		setResPath("/client/user/login.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject header = null;
		NewLogin returnBean = new NewLogin();
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				// One pair of surrounding parentheses is stripped, so "({...})" becomes "{...}".
				header = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			} else {
				header = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "parse json exception header node");
			e.printStackTrace();
		}
		if (header == null) {
			returnBean = null;
			return returnBean;
		}
		try {
			int recode = header.getInt("recode");
			String result = header.getString("msg");
			returnBean.recode = recode;
			returnBean.result = result;
			// A recode of 0 returns early, so no profile data is read.
			if (recode == 0) {
				LogUtil.e(TAG, "-------------login recode == 0---------------");
				return returnBean;
			} else {
				// getJSONObject throws when result is absent, and the catch then returns null.
				JSONObject body = header.getJSONObject("result");
				if (body != null) {
					// username through id are mandatory and typed; "score":"abc", for example,
					// throws and drops the whole login result.
					returnBean.single.username = body.getString("username");
					returnBean.single.nickname = body.getString("nickname");
					returnBean.single.score = body.getInt("score");
					returnBean.single.realname = body.getString("realname");
					returnBean.single.address = body.getString("address");
					// An int groupId of 5 is stored as the string "5".
					returnBean.single.group = "" + body.getInt("groupId");
					returnBean.single.id = body.getInt("id");
					// imagePath is the only optional field, and when it is absent or null, userImg
					// keeps its default.
					if (body.isNull("imagePath") == false) {
						returnBean.single.userImg = body.getString("imagePath");
					}
				} else {
					return null;
				}
				LogUtil.e(TAG, "login recode = " + recode);
				LogUtil.e(TAG, "login result = " + result);
				LogUtil.e(TAG, "login phoneNumber = " + returnBean.single.username);
				LogUtil.e(TAG, "login nickName = " + returnBean.single.nickname);
				LogUtil.e(TAG, "login real name = " + returnBean.single.realname);
				LogUtil.e(TAG, "login address = " + returnBean.single.address);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return returnBean;
	}

}
