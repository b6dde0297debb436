/*
 * Stand-in for the camera vendor's DsApi SDK (native player, talk, PTZ and sound/Wi-Fi pairing;
 * not on any registry). No native library and no connection to the stream addresses:
 * - players: createPlayerSurface answers 1; startPlayerLive/Flv/Record "connect" and report
 *   50001 (connected) then 50999 (playing), or 50003 (connect failed) without a player or an
 *   address, through OnMethodCallback on the main thread. MakeLivePid/MakeVodPid build a token
 *   that passes through a URL query as it is: live-<devid>-<sign>, vod-<devid>-<timet>-<sign>,
 *   where sign is a SHA-256 digest of the inputs (no password in clear); other pids (such as
 *   the video square's channel pids) play as they are.
 * - talk: startSpeak answers 1 while a live stream plays (0 otherwise); pushed PCM is counted.
 * - pairing: the camera reports a bind only once it has a Wi-Fi name: send_bind_am/ap(bindId)
 *   after a send_wifi_am/ap with a non-empty SSID in the same audio session (createAudio starts
 *   one), or startsendwific on a handle that createwific made with a non-empty SSID. It reports,
 *   as a camera would, by an HTTP GET of
 *   http://camera.standin.example/camera/reportBind?bindid=<bindId> on a background thread.
 */
package com.ds.openApi;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class DsApi {

	/** Player events: doMethod(messageId, param1, param2). */
	public interface OnMethodCallback {
		void doMethod(int messageId, int param1, int param2);
	}

	private static final int MSG_CONNECTED = 50001;
	private static final int MSG_CONNECT_FAILED = 50003;
	private static final int MSG_PLAYING = 50999;

	private static final String REPORT_BIND_URL = "http://camera.standin.example/camera/reportBind?bindid=";

	private static final DsApi INSTANCE = new DsApi();

	private OnMethodCallback callback;

	// 播放器状态
	private boolean playerCreated;
	private boolean playing;
	private boolean live;
	private int playPort;
	private String playPid;

	// 云台、对讲
	private int lastControl;
	private boolean speaking;
	private long speakBytes;

	// 配对: 声波收到的 Wi-Fi 名称; 句柄 -> {Wi-Fi 名称, 绑定码}
	private String soundSsid;
	private long nextWific = 1;
	private final Map<Long, String[]> wifics = new HashMap<Long, String[]>();

	public static DsApi getInstance() {
		return INSTANCE;
	}

	public synchronized void setOnMethodCallback(OnMethodCallback cb) {
		callback = cb;
	}

	// ---------- players ----------

	public synchronized int createPlayerSurface(Surface surface, String libDir, String srvInfoDir) {
		playerCreated = true;
		return 1;
	}

	public synchronized void startPlayerLive(String ip, int port, String pid, String opts) {
		play(ip, port, pid, true);
	}

	public synchronized void startPlayerFlv(String ip, int port, String pid) {
		play(ip, port, pid, false);
	}

	public synchronized void startPlayerRecord(String ip, int port, String vodPid) {
		play(ip, port, vodPid, false);
	}

	// opts ("nettype=edge&" on 2G) changes nothing here
	private void play(String ip, int port, String pid, boolean isLive) {
		playPort = port;
		playPid = pid;
		live = isLive;
		if (!playerCreated || ip == null || ip.length() == 0 || port <= 0 || pid == null) {
			playing = false;
			post(MSG_CONNECT_FAILED, 0, 0);
			return;
		}
		playing = true;
		post(MSG_CONNECTED, 0, 0);
		post(MSG_PLAYING, 0, 0);
	}

	public synchronized void stopPlayer() {
		playing = false;
		speaking = false;
	}

	public synchronized void destoryPlayer() {
		playerCreated = false;
	}

	public String MakeLivePid(String user, String pswd, String devid) {
		return "live-" + devid + "-" + sign(user, pswd, devid);
	}

	public String MakeVodPid(String user, String pswd, String devid, String timet) {
		return "vod-" + devid + "-" + timet + "-" + sign(user, pswd, devid, timet);
	}

	// 输入的摘要 (十六进制前 16 位), 不含明文密码
	private static String sign(String... parts) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			for (String part : parts) {
				sha.update((part + "\n").getBytes("UTF-8"));
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : sha.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.substring(0, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stream's time stamp, in seconds. */
	public long getTimet() {
		return System.currentTimeMillis() / 1000;
	}

	// 缩放、平移: 无画面可变
	public void GestureChangeZoom(int zoom, int dx, int dy) {
	}

	public void moveVideo(int dx, int dy) {
	}

	/** PTZ: dir 1 left, 2 right, 3 up, 4 down. */
	public synchronized int cameracontrol(int cmd, int dir) {
		lastControl = dir;
		return playing ? 1 : 0;
	}

	public synchronized int startSpeak(int a, int b, int sampleRate, int bitRate, int bufSize, int c, int d, int e) {
		speaking = playing && live;
		return speaking ? 1 : 0;
	}

	public synchronized void pushSpeakVoip(byte[] pcm, int len, long timeMs) {
		if (speaking && len > 0) {
			speakBytes += len;
		}
	}

	public synchronized void stopSpeak() {
		speaking = false;
	}

	public void setplayflag(int flag) {
	}

	// ---------- pairing ----------

	// 声波配网: 新的一次配对, 摄像头尚未收到 Wi-Fi
	public synchronized void createAudio() {
		soundSsid = null;
	}

	public void destoryAudio() {
	}

	public synchronized void send_wifi_am(String ssid, String pswd) {
		soundSsid = ssid;
	}

	public synchronized void send_wifi_ap(String ssid, String pswd) {
		soundSsid = ssid;
	}

	public void send_bind_am(String bindId) {
		send_bind_ap(bindId);
	}

	// 收到过 Wi-Fi 名称才能联网报告绑定
	public synchronized void send_bind_ap(String bindId) {
		if (soundSsid != null && soundSsid.length() > 0) {
			reportBind(bindId);
		}
	}

	public synchronized long createwific(String ssid, String pswd, String bindId) {
		long handle = nextWific++;
		wifics.put(handle, new String[] {ssid, bindId});
		return handle;
	}

	public synchronized int startsendwific(long handle) {
		String[] wific = wifics.get(handle);
		if (wific == null) {
			return 0;
		}
		if (wific[0] != null && wific[0].length() > 0) {
			reportBind(wific[1]);
		}
		return 1;
	}

	public void stopsendwific(long handle) {
	}

	public synchronized void destorywific(long handle) {
		wifics.remove(handle);
	}

	// ---------- state (for whoever drives the stand-in) ----------

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized int getPlayPort() {
		return playPort;
	}

	public synchronized String getPlayPid() {
		return playPid;
	}

	public synchronized int getLastControl() {
		return lastControl;
	}

	public synchronized long getSpeakBytes() {
		return speakBytes;
	}

	/** Sends a player event to the callback, as the native player does on its own. */
	public void post(final int messageId, final int param1, final int param2) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnMethodCallback cb;
				synchronized (DsApi.this) {
					cb = callback;
				}
				if (cb != null) {
					cb.doMethod(messageId, param1, param2);
				}
			}
		});
	}

	// 摄像头收到绑定码后向服务器报告
	private void reportBind(final String bindId) {
		new Thread("DsApi-bind") {
			@Override
			public void run() {
				try {
					URL url = new URL(REPORT_BIND_URL + URLEncoder.encode(bindId == null ? "" : bindId, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					while (in.read() != -1) {
					}
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					// 摄像头离线: 无报告
				}
			}
		}.start();
	}
}
