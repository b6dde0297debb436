/* Stand-in server part: content channels and the carrier's account queries. */
package standin;

import org.json.JSONObject;

final class DiscoverApi {

	private DiscoverApi() {
	}

	/** The carrier's figures of this phone, from the seed. */
	static JSONObject carrier(String phone) throws Exception {
		return StandInServer.state().getJSONObject("carrier").optJSONObject(phone);
	}

	static String carrierReply(String phone, String key) throws Exception {
		JSONObject figures = carrier(phone);
		if (figures == null) {
			return new JSONObject().put("recode", 0).put("msg", "号码不存在").toString();
		}
		return new JSONObject().put("recode", 1).put("msg", "").put("result", figures.get(key)).toString();
	}

	static void register() {
		StandInServer.route("/client/boss/s1860OwePayQry.do", r -> carrierReply(r.get("phoneNumber"), "owe"));
	}
}
