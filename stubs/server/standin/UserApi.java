/* Stand-in server part: accounts (login, register, password, profile, head image), the number check
 * and the user pages (about, help, feedback, shop, register hint). */
package standin;

import org.json.JSONArray;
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

	/** The static pages this part serves (state userPages, by path). */
	private static final String[] PAGES = {"/r/cms/www/3g/about/about.html", "/r/cms/www/3g/help/index.html",
			"/r/cms/www/3g/help/detail.html", "/r/cms/www/3g/feedback/feedback.html", "/r/cms/www/3g/shop/index.html",
			"/r/cms/www/3g/shop/item1.html", "/r/cms/www/3g/wxjlconf/regaction.txt"};

	/** A new account: the number is its login and first nick name. */
	static String regist(StandInServer.Request r) throws Exception {
		String phone = r.get("phoneNumber");
		if (accounts().has(phone)) {
			return loginReply(null, "该号码已注册");
		}
		int id = StandInServer.state().getInt("accountSeq") + 1;
		StandInServer.state().put("accountSeq", id);
		JSONObject account = new JSONObject().put("password", r.get("password")).put("username", phone)
				.put("nickname", phone).put("score", 0).put("realname", "").put("address", "").put("groupId", 1)
				.put("id", id).put("imagePath", JSONObject.NULL);
		accounts().put(phone, account);
		return loginReply(account, null);
	}

	/** A China Mobile number: 1 if its first three digits are among the carrier's prefixes. */
	static String phoneType(StandInServer.Request r) throws Exception {
		String phone = r.get("phoneNumber");
		String mobile = "0";
		JSONArray prefixes = StandInServer.state().getJSONArray("mobilePrefixes");
		for (int i = 0; i < prefixes.length(); i++) {
			if (phone.length() == 11 && phone.startsWith(prefixes.getString(i))) {
				mobile = "1";
			}
		}
		return new JSONObject().put("recode", 1).put("result", mobile).toString();
	}

	/** The profile fields updateUser.do changes. */
	private static final String[] PROFILE = {"nickname", "realname", "address"};

	static void register() {
		StandInServer.route("/client/user/regist.do", UserApi::regist);
		StandInServer.route("/client/boss/sPhoneRealQry.do", UserApi::phoneType);
		StandInServer.route("/client/user/forgetPassword.do", r -> {
			JSONObject account = accounts().optJSONObject(r.get("phoneNumber"));
			if (account != null) {
				account.put("password", r.get("password"));
			}
			return loginReply(account, "该号码未注册");
		});
		StandInServer.route("/client/user/updateUser.do", r -> {
			JSONObject account = accounts().optJSONObject(r.get("phoneNumber"));
			if (account != null) {
				for (String field : PROFILE) {
					if (!r.get(field).isEmpty()) {
						account.put(field, r.get(field));
					}
				}
			}
			return loginReply(account, "用户不存在");
		});
		for (String page : PAGES) {
			StandInServer.route(page, r -> StandInServer.state().getJSONObject("userPages").optString(r.path, null));
		}
		StandInServer.route("/client/user/login.do", r -> loginReply(account(r.get("phoneNumber"), r.get("password")), "用户名或密码错误"));
		StandInServer.route("/client/user/uploadHeadImg.do", r -> {
			JSONObject account = accounts().optJSONObject(r.get("phoneNumber"));
			if (account == null || r.get("image").isEmpty()) {
				return new JSONObject().put("recode", 0).put("result", "").toString();
			}
			byte[] picture = java.util.Base64.getMimeDecoder().decode(r.get("image"));
			String url = Images.keep("head" + r.get("phoneNumber") + "_" + System.nanoTime(), picture);
			account.put("imagePath", url);
			return new JSONObject().put("recode", 1).put("result", url).toString();
		});
	}
}
