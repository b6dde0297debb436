/*
 * Parses the registration reply into a Register bean for the CachedBaseInterface request
 * machinery. The constructor fixes the target, and the base class hands the raw reply text to
 * parseJSONXML. A reply wrapped in parentheses is unwrapped before JSON parsing. A zero recode
 * returns only the code and message; otherwise the user fields from the nested result object are
 * copied into register.single.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.Register;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 */
public class RegisterInterface extends CachedBaseInterface{
	private static final String TAG="RegisterInterface";
	public RegisterInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://portal.example:7654");
		setResPath("/client/user/regist.do");
	}
	
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		Register register = new Register();
		JSONObject jsonObj = null;
		try {
			// A reply like "({...})" becomes "{...}" by dropping its first and last characters,
			// and an unwrapped reply is parsed as it is.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,jsonOrXmlStr.length()-1));
			}else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse root node");
		}

		// jsonObj stays null only when the root parse failed, and the caller then gets null rather
		// than an empty bean.
		if (jsonObj == null) {
			register = null;
			return register;
		} else {
			try {
				int recode = jsonObj.getInt("recode");
				String result = jsonObj.getString("msg");				
				register.recode = recode;
				register.result = result;
				// With recode 0 the bean carries only recode and result (the msg text), and single
				// is left untouched.
				if (recode == 0) {
					LogUtil.e(TAG,"----------register recode == 0---------------");
					return register;
				}
				// optJSONObject gives null when "result" is absent or not an object, so a nonzero
				// recode with no user data still returns the code and message.
				JSONObject single = jsonObj.optJSONObject("result");
				if (single == null) {
					return register;
				}
				register.single.username = single.getString("username");
				register.single.nickname = single.getString("nickname");
				register.single.score = single.getInt("score");
				register.single.realname = single.getString("realname");
				register.single.address = single.getString("address");
				// groupId is read as an int and stored as its decimal text, so 3 becomes "3".
				register.single.group = single.getInt("groupId") + "";
				register.single.id = single.getInt("id");	
				
				// isNull is true for both an absent key and a JSON null, and either case stores an
				// empty string.
				if (!single.isNull("imagePath")) {
					register.single.userImg = single.getString("imagePath");
				}else {
					register.single.userImg = "";
				}
				LogUtil.e(TAG,"register recode = " + recode);
				LogUtil.e(TAG,"register result = " + result);
				LogUtil.e(TAG,"register phoneNumber = " +register.single.username);
				LogUtil.e(TAG,"register nickName = " + register.single.nickname);
				LogUtil.e(TAG,"register real name = " + register.single.realname);
				LogUtil.e(TAG,"register address = " + register.single.address);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return register;
		}

	}

}
