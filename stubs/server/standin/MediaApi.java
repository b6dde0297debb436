/* Stand-in server part: events, recordings, snapshots and media shares. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

final class MediaApi {

	private MediaApi() {
	}

	/** The camera's list under this state key ("cameraEvents" or "cameraRecords"), made if missing. */
	static JSONArray list(String key, String devid) throws Exception {
		JSONObject all = StandInServer.state().getJSONObject(key);
		if (!all.has(devid)) {
			all.put(devid, new JSONArray());
		}
		return all.getJSONArray(devid);
	}

	/** The record with this id and the devid of its camera, or null. */
	static JSONObject record(String id) throws Exception {
		JSONObject all = StandInServer.state().getJSONObject("cameraRecords");
		Iterator<String> devids = all.keys();
		while (devids.hasNext()) {
			String devid = devids.next();
			JSONArray records = all.getJSONArray(devid);
			for (int i = 0; i < records.length(); i++) {
				if (("" + records.getJSONObject(i).getInt("id")).equals(id)) {
					return new JSONObject().put("devid", devid).put("index", i).put("record", records.getJSONObject(i));
				}
			}
		}
		return null;
	}

	/** The record if it belongs to a camera of this request's user (username/password), else null. */
	static JSONObject ownedRecord(StandInServer.Request r) throws Exception {
		JSONObject found = record(r.get("id"));
		if (found == null || UserApi.account(r.get("username"), r.get("password")) == null) {
			return null;
		}
		JSONObject camera = DeviceApi.camera(found.getString("devid"));
		return camera != null && camera.getString("username").equals(r.get("username")) ? found : null;
	}

	/** Adds a snapshot (type 1) or a recording (type 2) of the camera, taken at t1 (seconds). */
	static String addRecord(StandInServer.Request r, int type) throws Exception {
		JSONObject camera = DeviceApi.owned(r);
		long t1;
		long t2;
		try {
			t1 = Long.parseLong(r.get("t1"));
			t2 = type == 1 ? t1 : Long.parseLong(r.get("t2"));
		} catch (NumberFormatException e) {
			return "0";
		}
		if (camera == null || t2 < t1) {
			return "0";
		}
		int id = StandInServer.state().getInt("recordSeq") + 1;
		StandInServer.state().put("recordSeq", id);
		Date date = new Date(t1 * 1000);
		String uri = r.get("devid") + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date) + (type == 1 ? ".jpg" : ".flv");
		insertFirst(list("cameraRecords", r.get("devid")), new JSONObject().put("id", id).put("type", type)
				.put("name", type == 1 ? "拍照" : "录像").put("uri", uri)
				.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date))
				.put("filesize", type == 1 ? "86" : "" + (t2 - t1) * 64).put("duration", "" + (t2 - t1)));
		return "1";
	}

	/** Inserts at the front: JSONArray has no insert, so shift by hand. */
	private static void insertFirst(JSONArray array, JSONObject item) throws Exception {
		for (int i = array.length(); i > 0; i--) {
			array.put(i, array.get(i - 1));
		}
		array.put(0, item);
	}

	static String alarmInfo(StandInServer.Request r) throws Exception {
		if (DeviceApi.owned(r) == null) {
			return "0";
		}
		JSONArray events = list("cameraEvents", r.get("devid"));
		int pageNo = Math.max(1, Integer.parseInt("0" + r.get("pageNo").replaceAll("\\D", "")));
		int pageSize = Math.max(1, Integer.parseInt("0" + r.get("pageSize").replaceAll("\\D", "")));
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < events.length() && i < pageNo * pageSize; i++) {
			page.put(events.get(i));
		}
		return page.toString();
	}

	/** ticksize "0": no TF card in the camera (its report shows no card space). */
	static String tfCardRange(StandInServer.Request r) throws Exception {
		JSONObject camera = DeviceApi.camera(r.get("devid"));
		if (camera == null) {
			return "0";
		}
		JSONObject report = camera.optJSONObject("report");
		boolean card = report != null && !"0".equals(report.optString("DEVsdcardallsize", "0"));
		return new JSONObject().put("ticksize", card ? "86400" : "0").toString();
	}

	static String snapshotRec(StandInServer.Request r) throws Exception {
		return DeviceApi.owned(r) == null ? "0" : list("cameraRecords", r.get("devid")).toString();
	}

	/** The thumbnail/photo of a record: a generated picture for any known uri, to any user. */
	static Object oss(StandInServer.Request r) throws Exception {
		if (UserApi.account(r.get("username"), r.get("password")) == null || !uriKnown(r.get("uri"))) {
			return null;
		}
		return Images.png(r.get("func") + "_" + r.get("uri"));
	}

	static boolean uriKnown(String uri) throws Exception {
		JSONObject all = StandInServer.state().getJSONObject("cameraRecords");
		Iterator<String> devids = all.keys();
		while (devids.hasNext()) {
			JSONArray records = all.getJSONArray(devids.next());
			for (int i = 0; i < records.length(); i++) {
				if (records.getJSONObject(i).getString("uri").equals(uri)) {
					return true;
				}
			}
		}
		return false;
	}

	static void register() {
		String get = "/xhome_gateway/get/";
		String set = "/xhome_gateway/set/";
		StandInServer.route(get + "getAlarminfo", MediaApi::alarmInfo);
		StandInServer.route(get + "getTFCardRange", MediaApi::tfCardRange);
		StandInServer.route(get + "getSnapshotRec", MediaApi::snapshotRec);
		StandInServer.route("/xsdk_service/oss", MediaApi::oss);
		StandInServer.route(set + "deleteSnapshotRec", r -> {
			JSONObject found = ownedRecord(r);
			if (found == null) {
				return "0";
			}
			list("cameraRecords", found.getString("devid")).remove(found.getInt("index"));
			return "1";
		});
		// 分享给无线家联用户: touser 须是注册用户
		StandInServer.route(set + "setSnapshotRecShare", r -> {
			if (ownedRecord(r) == null || !UserApi.accounts().has(r.get("touser"))) {
				return "0";
			}
			StandInServer.state().getJSONArray("recordShares").put(new JSONObject().put("id", r.get("id"))
					.put("username", r.get("username")).put("touser", r.get("touser")));
			return "1";
		});
		// 微信分享: "key,缩略图地址"; 好友用 key 打开
		StandInServer.route(set + "setSnapshotRecShareWeixin", r -> {
			JSONObject found = ownedRecord(r);
			if (found == null) {
				return "0";
			}
			int seq = StandInServer.state().getInt("recordSeq") + 1;
			StandInServer.state().put("recordSeq", seq);
			String key = "rec" + seq;
			JSONObject record = found.getJSONObject("record");
			StandInServer.state().getJSONObject("recordWeixinShares").put(key, new JSONObject()
					.put("id", record.getInt("id")).put("type", record.getInt("type")).put("uri", record.getString("uri"))
					.put("username", r.get("username")));
			return key + ",http://media.example:80/xsdk_service/oss?func=GetOssJpegThumb&username=" + r.get("username")
					+ "&password=" + r.get("password") + "&uri=" + record.getString("uri");
		});
		// 打开微信分享的媒体: "类型,uri", 须登录
		StandInServer.route(get + "getSnapshotRecShareWeixin", r -> {
			JSONObject share = StandInServer.state().getJSONObject("recordWeixinShares").optJSONObject(r.get("weixinkey"));
			if (share == null || UserApi.account(r.get("username"), r.get("password")) == null) {
				return "";
			}
			return share.getInt("type") + "," + share.getString("uri");
		});
		StandInServer.route("/xhome_webservice/MakeSnapshot", r -> addRecord(r, 1));
		StandInServer.route("/xhome_webservice/MakeRecVideo", r -> addRecord(r, 2));
	}
}
