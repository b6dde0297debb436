/*
 * Sends a user profile update and parses the reply into a NewLogin bean. The reply has the same
 * shape as the register reply: recode and msg at the top, user fields under "result". No image
 * path is read. getJSONObject is used here, so a nonzero recode with no result object gives null
 * rather than a bean holding only the code.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoInterface extends CachedBaseInterface {
	private static final String TAG="UpdateUserInfoInterface";
	public UpdateUserInfoInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/client/user/updateUser.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		NewLogin login = new NewLogin();
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG,"json exception parse root node error");
		}
		if (jsonObj == null) {
			login = null;
		} else {
			try {
				int recode = jsonObj.getInt("recode");
				String result = jsonObj.getString("msg");				
				login.recode = recode;
				login.result = result;
				// A zero recode returns recode and result only, and single is left unfilled.
				if (recode == 0) {
					return login;
				}
				// getJSONObject throws when result is absent or not an object, which lands in the
				// catch and yields null.
				JSONObject single = jsonObj.getJSONObject("result");
				if (single != null) {
					login.single.username = single.getString("username");
					login.single.nickname = single.getString("nickname");
					login.single.score = single.getInt("score");
					login.single.realname = single.getString("realname");
					login.single.address = single.getString("address");
					// groupId is stored as text, so 12 becomes "12".
					login.single.group = single.getInt("groupId") + "";
					login.single.id = single.getInt("id");
				} else {
					login = null;
				}
			} catch (JSONException e) {
				LogUtil.e(TAG,"json exception parse sub node error");
				login = null;
			}
		}
		return login;
	}
}
