/* Stand-in server part: accounts (login, register, password, profile, head image) and push aliases. */
package standin;

import org.json.JSONObject;

final class UserApi {

	private UserApi() {
	}

	static JSONObject accounts() throws Exception {
		return StandInServer.state().getJSONObject("accounts");
	}

	/** The account of this phone if the password is right, else null. */
	static JSONObject account(String phone, String password) throws Exception {
		JSONObject account = accounts().optJSONObject(phone);
		return account != null && account.getString("password").equals(password) ? account : null;
	}

	/** A login reply: recode 1 with the user, or recode 0 with the reason. */
	static String loginReply(JSONObject account, String refusal) throws Exception {
		JSONObject reply = new JSONObject();
		if (account == null) {
			return reply.put("recode", 0).put("msg", refusal).toString();
		}
		JSONObject user = new JSONObject(account.toString());
		user.remove("password");
		return reply.put("recode", 1).put("msg", "成功").put("result", user).toString();
	}

	static void register() {
		StandInServer.route("/client/user/login.do", r -> loginReply(account(r.get("phoneNumber"), r.get("password")), "用户名或密码错误"));
		StandInServer.route("/client/user/uploadHeadImg.do", r -> {
			JSONObject account = accounts().optJSONObject(r.get("phoneNumber"));
			if (account == null || r.get("image").isEmpty()) {
				return new JSONObject().put("recode", 0).put("result", "").toString();
			}
			java.util.Base64.getMimeDecoder().decode(r.get("image"));
			String url = StandInServer.imageUrl("head" + r.get("phoneNumber") + "_" + System.nanoTime());
			account.put("imagePath", url);
			return new JSONObject().put("recode", 1).put("result", url).toString();
		});
	}
}
