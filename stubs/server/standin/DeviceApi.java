/* Stand-in server part: cameras (binding, lists, settings, sharing) and the camera side of pairing. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

final class DeviceApi {

	/** DevSetCtrlVal types and the setting each one changes (1004 is reboot, which changes none). */
	private static final String[][] CTRL_TYPES = {{"1000", "h-img"}, {"1001", "v-img"}, {"1002", "day-night"},
			{"1012", "send-video"}, {"1013", "send-audio"}, {"1014", "led"}, {"1016", "motion-detection"}};

	/** GetDevCtrlInfo answers these settings in this order after the state. */
	private static final String[] CTRL_ORDER = {"h-img", "v-img", "day-night", "channel", "led", "send-video",
			"send-audio", "motion-detection"};

	private DeviceApi() {
	}

	static JSONArray cameras() throws Exception {
		return StandInServer.state().getJSONArray("cameras");
	}

	static JSONArray shares() throws Exception {
		return StandInServer.state().getJSONArray("cameraShares");
	}

	static JSONArray weixinShares() throws Exception {
		return StandInServer.state().getJSONArray("cameraWeixinShares");
	}

	static int nextId() throws Exception {
		int id = StandInServer.state().getInt("cameraSeq") + 1;
		StandInServer.state().put("cameraSeq", id);
		return id;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject camera(String devid) throws Exception {
		for (int i = 0; i < cameras().length(); i++) {
			if (cameras().getJSONObject(i).getString("devid").equals(devid)) {
				return cameras().getJSONObject(i);
			}
		}
		return null;
	}

	/** The camera if this request's user and password are its owner's, else null. */
	static JSONObject owned(StandInServer.Request r) throws Exception {
		JSONObject camera = camera(r.get("devid"));
		return camera != null && UserApi.account(r.get("username"), r.get("password")) != null
				&& camera.getString("username").equals(r.get("username")) ? camera : null;
	}

	/** A list row: the camera's fields without its settings and report, with its thumbnail URL. */
	static JSONObject row(JSONObject camera) throws Exception {
		JSONObject row = new JSONObject(camera.toString());
		row.remove("ctrl");
		row.remove("report");
		return row.put("thumb", StandInServer.imageUrl("camera_" + camera.getString("devid")));
	}

	/** Removes the entries of this array whose key has this value; answers how many went. */
	static int removeWhere(JSONArray array, String key, String value) throws Exception {
		int removed = 0;
		for (int i = array.length() - 1; i >= 0; i--) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				array.remove(i);
				removed++;
			}
		}
		return removed;
	}

	static String devLists(StandInServer.Request r) throws Exception {
		JSONArray list = new JSONArray();
		if (UserApi.account(r.get("username"), r.get("password")) == null) {
			return list.toString();
		}
		for (int i = 0; i < cameras().length(); i++) {
			if (cameras().getJSONObject(i).getString("username").equals(r.get("username"))) {
				list.put(row(cameras().getJSONObject(i)));
			}
		}
		// cameras shared to this user: bindstate 0
		for (int i = 0; i < shares().length(); i++) {
			JSONObject share = shares().getJSONObject(i);
			JSONObject camera = camera(share.getString("devid"));
			if (share.getString("username").equals(r.get("username")) && camera != null) {
				list.put(row(camera).put("bindstate", "0").put("fromuser", camera.getString("username"))
						.put("touser", r.get("username")));
			}
		}
		return list.toString();
	}

	static String bindId(StandInServer.Request r) throws Exception {
		if (UserApi.account(r.get("username"), r.get("password")) == null) {
			return "";
		}
		String bindid = "" + (600000 + nextId());
		StandInServer.state().getJSONObject("cameraBindIds").put(bindid, new JSONObject().put("username", r.get("username")));
		return bindid;
	}

	/** The camera's report of a bind id it received: a new camera for the account that asked for it. */
	static String reportBind(StandInServer.Request r) throws Exception {
		JSONObject bind = StandInServer.state().getJSONObject("cameraBindIds").optJSONObject(r.get("bindid"));
		if (bind == null || bind.has("devid")) {
			return "0";
		}
		int id = nextId();
		String devid = String.format("001%013d", id);
		bind.put("devid", devid);
		JSONObject ctrl = new JSONObject();
		for (String key : CTRL_ORDER) {
			ctrl.put(key, "0");
		}
		cameras().put(new JSONObject().put("id", "" + id).put("devid", devid).put("username", bind.getString("username"))
				.put("bindid", r.get("bindid")).put("bindstate", "1").put("devright", "1").put("ss", "1").put("ds", "1")
				.put("devname", "").put("hardver", "M500").put("softver", "2.1.0").put("devtype", "6")
				.put("createTime", now() + ".0").put("ctrl", ctrl)
				.put("report", new JSONObject().put("DEVos", "Linux3.0.8").put("DEVlanaddr", "192.168.1." + (id % 200))
						.put("DEVtcprtt", "40").put("DEVsdcardallsize", "0").put("DEVsdcardfreesizeMB", "0")
						.put("GetDateTime", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()))));
		return "1";
	}

	static String ctrlInfo(StandInServer.Request r) throws Exception {
		JSONObject camera = owned(r);
		if (camera == null) {
			return "0";
		}
		StringBuilder reply = new StringBuilder("1");
		for (String key : CTRL_ORDER) {
			reply.append(',').append(camera.getJSONObject("ctrl").getString(key));
		}
		return reply.toString();
	}

	static String setCtrl(StandInServer.Request r) throws Exception {
		JSONObject camera = owned(r);
		if (camera == null) {
			return "state=0";
		}
		if ("1004".equals(r.get("type"))) {
			return "state=1";
		}
		for (String[] type : CTRL_TYPES) {
			if (type[0].equals(r.get("type"))) {
				camera.getJSONObject("ctrl").put(type[1], r.get("val"));
				return "state=1";
			}
		}
		return "state=0";
	}

	static String report(StandInServer.Request r) throws Exception {
		JSONObject camera = owned(r);
		if (camera == null) {
			return "state=0";
		}
		StringBuilder reply = new StringBuilder("state=1\ndeviceid=" + camera.getString("devid"));
		JSONObject report = camera.getJSONObject("report");
		Iterator<String> keys = report.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			reply.append('\n').append(key).append('=').append(report.getString(key));
		}
		return reply.toString();
	}

	static String shareTo(StandInServer.Request r) throws Exception {
		JSONObject camera = owned(r);
		if (camera == null) {
			return "0";
		}
		String touser = r.get("touser");
		for (int i = 0; i < shares().length(); i++) {
			JSONObject share = shares().getJSONObject(i);
			if (share.getString("devid").equals(r.get("devid")) && share.getString("username").equals(touser)) {
				return "-2";
			}
		}
		if (touser.equals(r.get("username"))) {
			return "-2";
		}
		shares().put(new JSONObject().put("id", "" + nextId()).put("devid", r.get("devid")).put("username", touser)
				.put("fromuser", r.get("username")).put("bindstate", "0"));
		return "1";
	}

	/** The owner (bindstate 1) and the users the camera was shared with. */
	static String shareList(StandInServer.Request r) throws Exception {
		JSONObject camera = owned(r);
		JSONArray list = new JSONArray();
		if (camera == null) {
			return list.toString();
		}
		list.put(new JSONObject().put("id", camera.getString("id")).put("devid", camera.getString("devid"))
				.put("username", camera.getString("username")).put("bindstate", "1"));
		for (int i = 0; i < shares().length(); i++) {
			if (shares().getJSONObject(i).getString("devid").equals(r.get("devid"))) {
				list.put(shares().getJSONObject(i));
			}
		}
		return list.toString();
	}

	static String unbind(StandInServer.Request r) throws Exception {
		if (owned(r) == null) {
			return "0";
		}
		removeWhere(cameras(), "devid", r.get("devid"));
		removeWhere(shares(), "devid", r.get("devid"));
		removeWhere(weixinShares(), "devid", r.get("devid"));
		return "1";
	}

	/** A live share for WeChat: the key (dev_ marks a live share for WXEntryActivity) and the thumbnail. */
	static String shareWeixin(StandInServer.Request r) throws Exception {
		if (owned(r) == null || r.get("pid").isEmpty()) {
			return "0";
		}
		int id = nextId();
		String key = "k" + id + Long.toHexString(System.nanoTime());
		weixinShares().put(new JSONObject().put("id", id).put("devid", r.get("devid")).put("pid", r.get("pid"))
				.put("weixinkey", key).put("fromuser", r.get("username")).put("playCount", 0).put("createTime", now()));
		return "dev_" + key + "," + StandInServer.imageUrl("camera_" + r.get("devid"));
	}

	/** The pid of a live share key (without dev_); each opening counts as a play. */
	static String pidOfKey(StandInServer.Request r) throws Exception {
		for (int i = 0; i < weixinShares().length(); i++) {
			JSONObject share = weixinShares().getJSONObject(i);
			if (share.getString("weixinkey").equals(r.get("weixinkey"))) {
				share.put("playCount", share.getInt("playCount") + 1);
				return share.getString("pid");
			}
		}
		return "";
	}

	/** The camera's WeChat shares, newest first, a page of pageSize. */
	static String weixinShareList(StandInServer.Request r) throws Exception {
		JSONArray page = new JSONArray();
		if (owned(r) == null) {
			return page.toString();
		}
		int size = Integer.parseInt(r.get("pageSize"));
		int skip = (Integer.parseInt(r.get("pageNo")) - 1) * size;
		for (int i = weixinShares().length() - 1; i >= 0 && page.length() < size; i--) {
			if (weixinShares().getJSONObject(i).getString("devid").equals(r.get("devid")) && skip-- <= 0) {
				page.put(weixinShares().getJSONObject(i));
			}
		}
		return page.toString();
	}

	static void register() {
		String get = "/xhome_gateway/get/";
		String set = "/xhome_gateway/set/";
		StandInServer.route(get + "getDevLists", DeviceApi::devLists);
		StandInServer.route(get + "getBindID", DeviceApi::bindId);
		StandInServer.route("/camera/reportBind", DeviceApi::reportBind);
		StandInServer.route(get + "getBindState", r -> {
			JSONObject bind = StandInServer.state().getJSONObject("cameraBindIds").optJSONObject(r.get("bindid"));
			return bind != null && bind.has("devid") ? "1" : "0";
		});
		StandInServer.route("/xhome_webservice/GetDevCtrlInfo", DeviceApi::ctrlInfo);
		StandInServer.route("/xhome_webservice/DevSetCtrlVal", DeviceApi::setCtrl);
		StandInServer.route("/xhome_webservice/GetDeviceReport", DeviceApi::report);
		StandInServer.route(set + "changeDevName", r -> {
			JSONObject camera = camera(r.get("devid"));
			if (camera == null || r.get("devname").isEmpty()) {
				return "0";
			}
			camera.put("devname", r.get("devname"));
			return "1";
		});
		StandInServer.route(set + "relieveBinding", DeviceApi::unbind);
		// ItotemRequest.shared 的形式 (devId, userName): 答 {"status":n}, 0 为成功
		StandInServer.route(set + "shareDevtoUser", r -> {
			if (!r.params.containsKey("devId")) {
				return null;
			}
			r.params.put("devid", r.get("devId"));
			r.params.put("username", r.get("userName"));
			return new JSONObject().put("status", "1".equals(shareTo(r)) ? 0 : 1).toString();
		});
		StandInServer.route(set + "shareDevtoUser", DeviceApi::shareTo);
		StandInServer.route(get + "getShareDevList", DeviceApi::shareList);
		StandInServer.route(set + "delUserShareDev", r -> owned(r) != null && removeWhere(shares(), "id", r.get("id")) > 0 ? "1" : "0");
		StandInServer.route(set + "setDevShareWeixin", DeviceApi::shareWeixin);
		StandInServer.route(get + "getDevShareWeixin", DeviceApi::pidOfKey);
		StandInServer.route(get + "getDevShareListWeixin", DeviceApi::weixinShareList);
		StandInServer.route(set + "delUserWeiXinShare", r -> owned(r) != null && removeWhere(weixinShares(), "id", r.get("id")) > 0 ? "1" : "0");
	}
}
