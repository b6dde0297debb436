/* Stand-in server part: content channels 72, 73, 78, 87, the carrier's account queries and the shake rule / use-help pages. */
package standin;

import org.json.JSONArray;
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

	/** A channel's page; image names in the seed become image URLs of this server. Null if not ours. */
	static String contentReply(StandInServer.Request r) throws Exception {
		JSONArray items = StandInServer.state().getJSONObject("discoverContent").optJSONArray(r.get("id"));
		if (items == null) {
			return null;
		}
		JSONArray withImages = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = new JSONObject(items.getJSONObject(i).toString());
			item.put("titleImg", StandInServer.imageUrl(item.getString("titleImg")));
			withImages.put(item);
		}
		return StartApi.contentReply(withImages, r);
	}

	static String page(String key) throws Exception {
		return StandInServer.state().getJSONObject("discoverPages").getString(key);
	}

	static void register() {
		StandInServer.route("/client/content/contentList.do", DiscoverApi::contentReply);
		StandInServer.route("/client/boss/s1860OwePayQry.do", r -> carrierReply(r.get("phoneNumber"), "owe"));
		StandInServer.route("/client/boss/sAvailMarkQry.do", r -> carrierReply(r.get("phoneNumber"), "mark"));
		StandInServer.route("/client/boss/sOnlyFavourQry.do", r -> carrierReply(r.get("phoneNumber"), "favour"));
		StandInServer.route("/client/boss/s9189Qry.do", r -> carrierReply(r.get("phoneNumber"), "biz"));
		StandInServer.route("/r/cms/www/3g/shake/rule.html", r -> page("shakeRule"));
		StandInServer.route("/r/cms/www/3g/use_help/use_help.html", r -> page("useHelp"));
	}
}
