/* Stand-in server part: the start-page and update content (ids 80 and 76), the app download and push aliases. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class StartApi {

	private StartApi() {
	}

	/** A content list reply: the channel's items from start, at most limit of them. */
	static String contentReply(JSONArray items, StandInServer.Request r) throws Exception {
		int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
		int limit = r.get("limit").isEmpty() ? items.length() : Integer.parseInt(r.get("limit"));
		JSONArray page = new JSONArray();
		for (int i = start; i < items.length() && i < start + limit; i++) {
			page.put(items.get(i));
		}
		return new JSONObject().put("recode", 1).put("msg", "").put("result", page).toString();
	}

	static void register() {
		StandInServer.route("/client/content/contentList.do", r -> {
			JSONArray items = StandInServer.state().getJSONObject("startContent").optJSONArray(r.get("id"));
			return items == null ? null : contentReply(items, r);
		});
		StandInServer.route("/app/wxjl.apk", r -> ("stand-in package " + r.url).getBytes("UTF-8"));
		StandInServer.route("/client/push/alias_bind.do", r -> {
			StandInServer.state().getJSONObject("aliases").put(r.get("userTel"), r.get("clientId"));
			return "1";
		});
		StandInServer.route("/client/push/alias_unbind.do", r -> {
			StandInServer.state().getJSONObject("aliases").remove(r.get("userTel"));
			return "1";
		});
	}
}
