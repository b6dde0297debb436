/*
 * Calls the forgot-password endpoint and parses its JSON reply into a NewLogin bean. The bean
 * carries recode and msg and, for a non-zero recode, the profile from the nested result object.
 * One pair of surrounding parentheses is stripped before parsing. Null is returned when the root
 * can't be parsed or when any required key is missing or has the wrong type.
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
 * 忘记密码接口
 */
public class ForgetPswdInterface extends CachedBaseInterface{
	
	private static final String TAG = "UpdateUserInfoInterface";

	public ForgetPswdInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.gateway.example:7654");
		setResPath("/client/user/forgetPassword.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject header = null;
		NewLogin returnBean = new NewLogin();
		try {
			// Example: "({\"recode\":0,\"msg\":\"ok\"})" is parsed as {"recode":0,"msg":"ok"}.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				header = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			} else {
				header = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse root node error");
		}
		if (header == null) {
			returnBean = null;
			return returnBean;
		}
		try {
			// recode and msg are required, and a missing one sends control to the catch, which
			// returns null.
			int recode = header.getInt("recode");
	     	String result = header.getString("msg");
	     	returnBean.recode = recode;
	     	returnBean.result = result;
			// The profile is read only for a non-zero recode; with 0 the bean holds just the code
			// and the message.
			if (recode != 0) {
				JSONObject body = header.getJSONObject("result");		
				if (body != null){
					// Every profile key here is mandatory. One missing or mistyped value discards
					// the whole bean through the catch, not just that field.
					returnBean.single.username = body.getString("username");
					returnBean.single.nickname = body.getString("nickname");
					returnBean.single.score = body.getInt("score");
					returnBean.single.realname = body.getString("realname");
					returnBean.single.address = body.getString("address");
					// groupId is read as an int and stored as its decimal text, so 3 becomes "3".
					returnBean.single.group = "" + body.getInt("groupId");
					returnBean.single.id = body.getInt("id");
				} else {
					returnBean = null;
				}
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse sub node error");
			returnBean = null;
		}
		return returnBean;
	}
	
}
