/*
 * Plays a media address through the TMPCPlayer library in a full-screen activity, drawing into a
 * SurfaceView and showing buffering state, progress and network traffic in overlay panels.
 * onCreate reads the address and options from the launching Intent, and checkurl strips
 * buffer-time, proxy and network suffixes off the address. Playback waits for surfaceCreated to
 * supply a holder, then runs either directly through start or through netConnectedAndOpen, which
 * polls until the network handler reports a connection. Player callbacks drive the info text, seek
 * bar and panels, while small Handler subclasses re-post their own messages to refresh the time,
 * fade the info and unlock the buttons. Shared fields such as player, init, inpauseing and
 * buttonBusy carry state between these callbacks, and the Timer task only posts to a Handler
 * instead of touching views itself.
 */
package com.pritetro.player.tivc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.mdm.wxjl.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance receives every player, click, seek-bar and surface callback, so these callbacks
 * communicate only through the fields below.
 */
public class PlayerActivity extends Activity implements
		TMPCPlayer.OnPreparedListener, TMPCPlayer.OnSeekCompleteListener,
		TMPCPlayer.OnBufferingUpdateListener, TMPCPlayer.OnCompletionListener,
		TMPCPlayer.OnErrorListener, TMPCPlayer.OnVideoSizeChangedListener, TMPCPlayer.OnRecodeListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
		SurfaceHolder.Callback {

	/**
	 * 播放视频的 SurfaceView
	 */
	SurfaceView surface_view;

	/**
	 * 显示信息的文本框
	 */
	TextView play_info;

	/**
	 * 信息显示时间
	 */
	private static final long INFO_TIME = 2000;

	/**
	 * 自动隐藏时间
	 */
	private static final long PANEL_TIME = 4000;

	/**
	 * 始终显示，直到调用 setInfo 进行重新设置
	 */
	private static final long TIME_FOREVER = -1l;

	/**
	 * Status messages shown through setInfo; every setInfo call in this class uses TIME_FOREVER,
	 * so each message stays until the next one replaces it.
	 */
	private static final String STR_PREPARE = "正在获取媒体信息...";
	private static final String STR_BUFFERING = "缓冲中...";
	private static final String STR_PAUSED = "播放暂停";
	private static final String STR_STOPED = "播放停止";
	private static final String STR_PLAYING = "播放中...";
	private static final String STR_NO_PLAY_URL = "缺少播放地址";
	private static final String STR_ERROR = "播放出错";
	private static final String STR_COMPLETE = "播放结束";

	/**
	 * 播放地址
	 */
	public static final String PLAY_URL = "url";

	/**
	 * 播放地址
	 */
	String playUrl;

	/**
	 * Captured once in onCreate from the default display and used as the bounds for every resize
	 * and for clearView.
	 */
	int screenWidth; // 屏幕宽度
	int screenHeight; // 屏幕高度
	int videoWidth; // 视频宽度
	int videoHeight; // 视频高度

	/**
	 * With TIME_FOREVER, infoFade marks the info gone on its first tick, which ends the fade loop
	 * but leaves the text visible.
	 */
	long infoTime; // 当前界面预期时间，-1 表示常存
	boolean infoGone; // 信息是否已经消失
	/**
	 * Reset to 10 by setInfo and lowered by one per 35 ms fade tick once infoTime has elapsed, so
	 * a timed message is marked gone about 10 × 35 = 350 ms after it expires.
	 */
	int infoFadeAlphaLevel; // 透明渐变级数，用于实现渐变效果

	/**
	 * FadingHandler keeps re-posting fade until both this flag and infoGone are true.
	 */
	boolean panelGone; // 面板是否消失
	long panelTime; // 面板预期时间，-1 表示常存

	boolean isProxy = false;

	/**
	 * Prefers the "url" extra; without it the Intent's data Uri is converted to text and
	 * percent-decoded, so an escaped space in the data becomes a real space.
	 */
	void geturl(Intent i) {
		playUrl = i.getStringExtra(PLAY_URL);
		if (playUrl == null) {
			Uri uri = i.getData();
			playUrl = uri.toString();
			playUrl = Uri.decode(playUrl);
		}
	}

	/**
	 * Video size from the last onVideoSizeChanged; both aspect-fitting resize paths scale from
	 * these and they stay 0 until that callback arrives.
	 */
	int rawWidth; // 视频原始宽度
	int rawHeight; // 视频原始高度
	private TextView ctrlVal;
	private ImageView ctrlLabel;
	private LinearLayout voiceBrightnessPanl;

	/** 渲染模式 **/
	public final static String MODE_JAVA = "JAVA_RENDER";
	public final static String MODE_DALRETRA = "PUBLIC_SURFACE";
	public final static String MODE_DALRETRA_REALTIME_TCP = "PUBLIC_SURFACE_REALTIME_TCP";
	public final static String MODE_DALRETRA_REALTIME_UDP = "PUBLIC_SURFACE_REALTIME_UDP";
	/**
	 * These are static, so values from one launch persist into later instances; onCreate
	 * overwrites them whenever the Intent has any extras, and a missing key reads as 0.
	 */
	public static int DISPLAY_MODE = 0;
	public static int MONITER_MODE = 0;
	public static int LINK_TYPE = 0;
	public static int BUFFER_MODE = 0;
	/**
	 * Can be set by an Intent extra, then by the "***" suffix in checkurl, and start replaces 0
	 * with 6000 before passing it to the player.
	 */
	public static int BUFFER_TIME_ = 6000;
	/**
	 * Changed only when the Intent explicitly carries a disable_hdcodec key; start passes it to
	 * disableHardwareCodec.
	 */
	public int disable_hdcodec = 1;
	public int ac_mutex = 0;
	public final static String[][] Mobile_List = {
			{ MODE_JAVA, MODE_JAVA, "PUSH_BUFFER" }, { MODE_DALRETRA, MODE_DALRETRA, "PIXEL_FORMAT_RGB_565" },
			{ MODE_DALRETRA_REALTIME_TCP, MODE_DALRETRA_REALTIME_TCP, "PIXEL_FORMAT_RGB_565" },
			{ MODE_DALRETRA_REALTIME_UDP, MODE_DALRETRA_REALTIME_UDP, "PIXEL_FORMAT_RGB_565" } };

	private static final byte VIEW_RAW = 0;
	private static final byte VIEW_EXTEND = 1;
	private static final byte VIEW_FULL = 2;

	SeekBar seekBar; // 播放进度条
	TextView current_time; // 当前播放时间
	TextView end_time; // 播放总时间
	TextView info_text; // 信息文本
	TextView titleTV;
	ImageButton button_play; // 播放按钮
	ImageButton button_pause; // 暂停按钮
	ImageButton button_close; // 关闭按钮
	ImageButton button_full_screen; // 全屏播放按钮
	RelativeLayout top_panel; // 上方布局
	LinearLayout bottom_panel; // 下方布局
	int zoom_index; // 缩放类型
	RelativeLayout surfaceViewWarpper; // SurfaceView 容器布局
	private LinearLayout brightnessCtrl;
	private LinearLayout voiceCtrl;
	private AudioManager mAudioManager;
	private float systemBrightness;
	private float systemVoice;

	int isRealtimeMode = 0;

	int count = 0;
	int Max = 20;

	Time time = new Time();

	/**
	 * Each start call releases the previous instance before creating a new one; close releases it
	 * and sets it to null.
	 */
	TMPCPlayer player; // 媒体播放器
	int totalTime;
	int video_percent = 0;

	NetworkHandler netHandler;
	ConnectivityManager mConnMgr;
	int buffertime = 6000;
	String apn_type="internet";//apn id
	String proxy_addr;
	int proxy_port;
	String connName = null;

	SurfaceHolder myholder;
	/**
	 * Set once buffering begins; both resize methods do nothing while it is false, so resize calls
	 * made before then are ignored.
	 */
	boolean init = false; // 是否已开始缓冲
	long beginPrepare;
	boolean isSeeking; // 标识正在拖动进度条
	boolean controllable;
	boolean touchable;
	/**
	 * Set by onPause so the next surfaceCreated or play press resumes the existing player instead
	 * of building a new one.
	 */
	boolean inpauseing = false;
	boolean watching;
	/**
	 * Guards onClick against re-entry; an accepted click sets it and ClickTimeHandler clears it 5
	 * ms later, and start also clears it.
	 */
	boolean buttonBusy; // 标识按钮点击响应中
	/**
	 * Seek target in seek-bar units, which equal getDuration units because onBufferingBegin sets
	 * the bar's max to the duration; only user drags update it.
	 */
	int video_seek_prg;
	boolean has_des = true;
	String mobileType;
	long callInfoTime;
	long callPanelTime;
	boolean isFullScreen = true;
	boolean isTCP = false;
	boolean displayOutside = false;
	String apnss = "mobile";
	/**
	 * Each Handler subclass below removes its pending what=0 message before posting a new one, so
	 * at most one tick of each kind is ever queued.
	 */
	private TimerHandler InittimerHandler = new TimerHandler();
	private TimingHandler timingHandler = new TimingHandler();
	private ClickTimeHandler clickTimeHandler = new ClickTimeHandler(Looper.getMainLooper());
	private FadingHandler fadingHandler = new FadingHandler(Looper.getMainLooper());
	/**
	 * Runs the 7-second panel-hide tasks scheduled by onTouchEvent on its own thread; onDestroy
	 * cancels it.
	 */
	private Timer timer = new Timer();
	/**
	 * Receives what=0 from the Timer thread and hides both panels on the thread that created it,
	 * since views must be changed on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				top_panel.setVisibility(View.INVISIBLE);
				bottom_panel.setVisibility(View.INVISIBLE);
			}
		}
	};
	private StartPlayHandler spHandler = new StartPlayHandler();
	/**
	 * True from onBufferingBegin until the next start call; pause acts only while it is true, so
	 * pausing before buffering has begun does nothing.
	 */
	boolean mIsBufferStarting = false;

	/** 界面加载响应函数 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.ok_video_view);
		// save width and height
		WindowManager windowManager = getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// 记录系统的亮度和声音值
		initAndRestoreSystemVoiceAndBrightnessVal();
		// Only logs and flags a system proxy; the proxy passed to the player comes from the "@@"
		// part of the address parsed in checkurl.
		String proxy_host = Proxy.getHost(this);
		if (proxy_host != null) {
			System.out.println("................... proxy host: " + proxy_host);
			isProxy = true;
		}
		// find video view
		voiceBrightnessPanl = (LinearLayout) findViewById(R.id.voice_bright_panl);
		ctrlLabel = (ImageView) findViewById(R.id.ctrl_label);
		ctrlVal = (TextView) findViewById(R.id.ctrl_val);
		surface_view = (SurfaceView) findViewById(R.id.video_view);
		button_close = (ImageButton) findViewById(R.id.button_close);
		button_full_screen = (ImageButton) findViewById(R.id.btn_full_screen);
		button_full_screen.setOnClickListener(new FullScreenButtonOnClickListener());
		seekBar = (SeekBar) findViewById(R.id.video_prg);
		current_time = (TextView) findViewById(R.id.current_time);
		end_time = (TextView) findViewById(R.id.end_time);
		button_play = (ImageButton) findViewById(R.id.button_play);
		button_pause = (ImageButton) findViewById(R.id.button_pause);
		surfaceViewWarpper = (RelativeLayout) findViewById(R.id.video_view_wrapper);
		info_text = (TextView) findViewById(R.id.info_text);
		play_info = (TextView) findViewById(R.id.play_info);
		top_panel = (RelativeLayout) findViewById(R.id.top_panel);
		bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
		titleTV = (TextView) findViewById(R.id.play_title);
		// add listener
		seekBar.setOnSeekBarChangeListener(this);
		button_close.setOnClickListener(this);
		button_play.setOnClickListener(this);
		button_pause.setOnClickListener(this);
		brightnessCtrl = (LinearLayout) findViewById(R.id.brightness_ctrl);
		// These two strips change window brightness and music volume by vertical drags; see the
		// listener classes at the end.
		brightnessCtrl.setOnTouchListener(new BrightnessCtrlOnTouchListener());
		voiceCtrl = (LinearLayout) findViewById(R.id.voice_ctrl);
		voiceCtrl.setOnTouchListener(new VoiceCtrlOnTouchListener());
		// init fields
		current_time.setText("00:00");
		end_time.setText("00:00");
		// Cleared before checkurl so an address without an "@@" suffix creates the player with a
		// null proxy and proxy_port left at 0.
		proxy_addr = null;
		// 获取地址
		Intent i = getIntent();
		geturl(i);
		// Every key is read whenever any extras exist, so an Intent carrying only "url" resets the
		// static modes to 0 and BUFFER_TIME_ to 0.
		if (i.getExtras() != null) {
			DISPLAY_MODE = i.getExtras().getInt("display_mode");
			MONITER_MODE = i.getExtras().getInt("moniter_mode");
			LINK_TYPE = i.getExtras().getInt("link_type");
			BUFFER_MODE = i.getExtras().getInt("buffer_mode");
			BUFFER_TIME_ = i.getExtras().getInt("buffer_time");
			if (i.getExtras().containsKey("disable_hdcodec")) {
				disable_hdcodec = i.getExtras().getInt("disable_hdcodec");
			}
		}
		Log.e("demo", "DISPLAY_MODE=" + DISPLAY_MODE);
		// A value of 1 makes start call SetDisplayOutside(true) and makes onCreate skip setting
		// the surface type.
		if (DISPLAY_MODE == 1) {
			// 外部显示
			displayOutside = true;
		}
		// 判断url
		checkurl();
		buttonBusy = false;
		// add surface call back
		if (!displayOutside) {
			surface_view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		}
		// Playback does not start here; it waits for surfaceCreated, because start needs the
		// surface holder.
		surface_view.getHolder().addCallback(this);
	}

	void checkurl() {
		if (playUrl.startsWith("file:///")) {
			playUrl = "files:///" + playUrl.substring(8);
		}
		Log.e("demo", "==================>playUrl=" + playUrl);
		// Only these five schemes get option parsing; any other address keeps apn_type "internet"
		// and a null netHandler.
		if (playUrl.startsWith("tmss://") || playUrl.startsWith("file://") || playUrl.startsWith("rtsp://")
				|| playUrl.startsWith("http://") || playUrl.startsWith("tmvs://")) {
			// 按照地址中的@@标识符 分解，拆分代理信息，已经WIFI，3G等信息
			// 分解 播放地址中的 缓冲时间 信息 以 ***标识符形式
			// 分解 代理
			int real_url_length = playUrl.indexOf("@@");
			int buffer_url_length = playUrl.indexOf("***");
			if (buffer_url_length > -1) {
				String sBuffertime = playUrl.substring(buffer_url_length + 3);
				// A non-numeric value after "***" throws NumberFormatException out of onCreate.
				BUFFER_TIME_ = Integer.parseInt(sBuffertime);
				playUrl = playUrl.substring(0, buffer_url_length);
			}
			// 分解出代理地址，端口信息等
			if (real_url_length > -1) {
				String proxy_str;
				if (buffer_url_length > -1) {
					proxy_str = playUrl.substring(real_url_length + 2, buffer_url_length);
				} else {
					proxy_str = playUrl.substring(real_url_length + 2);
				}
				// 提取地址信息
				proxy_str = proxy_str.replaceAll(" ", "");
				Log.e("demo", "proxy = " + proxy_str);
				// 剔除代理信息
				playUrl = playUrl.substring(0, real_url_length);
				// 按照：符号分割字符串，判断是否有代理端口代理信息
				int pos = proxy_str.indexOf(':');
				if (pos > -1) {
					proxy_addr = proxy_str.substring(0, pos);
					// A non-numeric port after the colon also throws NumberFormatException out of
					// onCreate.
					proxy_port = Integer.parseInt(proxy_str.substring(pos + 1));
				}
			}
			// The suffix check runs after the proxy and buffer parts are removed, so the network
			// suffix must sit before "@@" and "***"; each suffix is cut by its length (6
			// characters for $cmwap and $cmnet, 5 for $wlan) and starts a handler connect.
			if (playUrl.endsWith("$cmwap")) {
				Log.i("net", "-------------------> CMWAP Playurl!!!!");
				playUrl = playUrl.substring(0, playUrl.length() - 6);
				apn_type = "cmwap";
				netHandler = new NetworkHandler(this, apn_type);
				netHandler.netConnect();
				setInfo("初始化网络...  " + apn_type, TIME_FOREVER);
			} else if (playUrl.endsWith("$wlan")) {
				Log.i("net", "-------------------> WLAN Playurl!!!!");
				playUrl = playUrl.substring(0, playUrl.length() - 5);
				apn_type = "WIFI";
				netHandler = new NetworkHandler(this, apn_type);
				netHandler.netConnect();
				setInfo("初始化网络...  " + apn_type, TIME_FOREVER);
			} else if (playUrl.endsWith("$cmnet")) {
				Log.i("net", "-------------------> cmnet Playurl!!!!");
				playUrl = playUrl.substring(0, playUrl.length() - 6);
				apn_type = "cmnet";
				netHandler = new NetworkHandler(this, apn_type);
				netHandler.netConnect();
				setInfo("初始化网络...  " + apn_type, TIME_FOREVER);
			} else {
				// Without a suffix the handler only looks for an existing connection: none found
				// leaves apn_type "default" and shows a permanent message, otherwise apn_type
				// becomes cmwap for a cmwap connection and cmnet for any other, and isConnected is
				// forced true.
				apn_type = "default";
				netHandler = new NetworkHandler(this, apn_type);
				String apn = netHandler.getSucceedConnection();
				if (apn != null) {
					// For an OMS handler its own APN type is kept, and start passes the handler's
					// connName to the player instead of null.
					if (!netHandler.isOMS) {
						apn_type = apn;
						netHandler.setApnType(apn_type);
					}
				}
				if (apn == null) {
					setInfo("当前无激活接入点", TIME_FOREVER);
				} else {
					if (apn.equalsIgnoreCase("WIFI")) {
						apn_type = "cmnet";
					} else if (apn.equalsIgnoreCase("cmwap")) {
						apn_type = "cmwap";
					} else
						apn_type = "cmnet";
					netHandler.isConnected = true;
					setInfo("使用默认网络" + apn, TIME_FOREVER);
				}
			}

		}
	}

	/**
	 * 将字符串型地址中的端口更换为新端口
	 */
	public static String changeUrlPort(String url, int port) {
		// Replaces the text from the last ':' up to and including the next '/' with the new port;
		// for "x:554/live" and port 8554, org_port_str is ":554/" and the result is "x:8554/live".
		// String.replace swaps every occurrence of that text, not only the last.
		int pos_start = url.lastIndexOf(":");
		int pos_end = pos_start + url.substring(pos_start).indexOf("/");
		String org_port_str = url.substring(pos_start, pos_end + 1);
		return url.replace(org_port_str, ":" + port + "/");
	}

	protected void openDataConnection() {
	}

	/**
	 * 创建并初始化播放器，设置数据源、显示和各监听器，然后开始播放
	 */
	private void start(SurfaceHolder surfaceHolder) {
		// An empty or whitespace-only address shows a permanent message and creates no player.
		if (playUrl == null || playUrl.trim().length() < 1) {
			setInfo(STR_NO_PLAY_URL, TIME_FOREVER);
			return;
		}
		try {
			// These debug settings are static on TMPCPlayer, so they apply to every player
			// instance.
			TMPCPlayer.IS_DEBUG_MODE = true;
			TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
			// 重新开始前先停止并释放旧的播放器 (as close() does)
			if (player != null) {
				try {
					player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				player.release();
			}
			// The byte flag is 1 only for the cmwap access type, and a connection name is passed
			// only for an OMS network handler.
			player = TMPCPlayer.createPlayer(getApplicationContext().getPackageName(), null,
					apn_type.equals("cmwap") ? (byte) 1 : (byte) 0, proxy_addr, proxy_port,
					((netHandler != null && netHandler.isOMS) ? netHandler.connName : null), surfaceHolder);

			if (displayOutside) {
				player.SetDisplayOutside(true);
			} else {
				player.SetDisplayOutside(false);
			}
			// A zero buffer time, as a missing Intent extra produces, falls back to 6000 and is
			// stored back into the static field.
			if (BUFFER_TIME_ == 0)
				BUFFER_TIME_ = 6000;
			player.set_BufferTime(BUFFER_TIME_);

			player.set_moniter(MONITER_MODE);
			player.set_LinkType(1);
			player.set_BufferMode(BUFFER_MODE);
			player.setDataSource(playUrl);
			player.setDisplay(surfaceHolder);
			player.disableHardwareCodec(disable_hdcodec);
			player.EnableAccelerateVideoRender(0);
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setScreenOnWhilePlaying(true);
			player.setOnSeekCompleteListener(this);
			player.setOnPreparedListener(this);
			player.setOnRecodeListener(this);
			// Begin buffer
			player.SetShouldBufferTime(BUFFER_TIME_);

			// onPrepared logs the time elapsed since this timestamp.
			beginPrepare = System.currentTimeMillis();
			// video_percent follows every seek-bar change, including freshTime's own updates, so
			// rebuilding a player after progress moved resumes there through start(int); only a
			// fresh start resets both position fields and reapplies the screen mode.
			if (video_percent != 0) {
				Log.e("demo", "video_percent=" + video_percent);
				player.start(video_percent);

			} else {
				Log.e("demo", "start");
				video_percent = 0;
				video_seek_prg = 0;
				player.start();
				if (isFullScreen) {
					setFullScreen();
				} else {
					setSmallScreen();
				}
			}
			buttonBusy = false;
			// A stream that cannot seek shows the live label instead of a duration;
			// onBufferingBegin repeats this check when the duration is known.
			if (player.isSeekable()) {
				seekBar.setVisibility(View.VISIBLE);
			} else {
				end_time.setText("直播");
			}
			button_play.setVisibility(View.INVISIBLE);
			button_pause.setVisibility(View.VISIBLE);
		} catch (TMPCPlayer.ParamaterFormatException e) {
			setInfo(STR_ERROR, TIME_FOREVER);
			Log.e("ParamaterFormatException", e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			setInfo(STR_ERROR, TIME_FOREVER);
			e.printStackTrace();
		}
		// Reached after success and after caught failures, but not after the empty-address return,
		// so pause ignores the new player until onBufferingBegin sets the flag again.
		mIsBufferStarting = false;
	}

	/**
	 * Fills the screen-sized area of the surface with blue through a locked canvas; if lockCanvas
	 * throws or returns null it returns without posting, since unlockCanvasAndPost needs a locked
	 * canvas.
	 */
	public void clearView(SurfaceHolder holder) {
		Log.e("demo", "0");
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas(null);
		} catch (Exception e1) {
			Log.e("demo", "clear err = " + e1.getLocalizedMessage());
			e1.printStackTrace();
		}
		Log.e("demo", "1");
		Paint mPaint = new Paint();
		Log.e("demo", "2");
		mPaint.setColor(Color.BLUE);
		Log.e("demo", "3");
		if (canvas == null) {
			return;
		}
		canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight), mPaint);
		Log.e("demo", "4");
		holder.unlockCanvasAndPost(canvas);
		Log.e("demo", "5");
	}

	@Override
	public void onTMPCRecodeStarted() {
		Log.i("", "onTMPCRecodeStarted");
	}

	@Override
	public void onTMPCRecodeStoped() {
		Log.i("", "onTMPCRecodeStoped");
	}

	/**
	 * 开始缓冲流时的响应回调
	 * 
	 * @param player
	 *            被监听者
	 */
	@Override
	public void onBufferingBegin(TMPCPlayer player) {
		// show starting info
		info_text.setVisibility(View.VISIBLE);
		// Panels stay visible while buffering; onBufferingComplete hides them again.
		top_panel.setVisibility(View.VISIBLE);
		bottom_panel.setVisibility(View.VISIBLE);
		setInfo(STR_BUFFERING, TIME_FOREVER);
		init = true;
		// Progress and seek targets share getDuration's unit because the bar's max is the
		// duration; a stream that cannot seek gets max 0.
		if (player.isSeekable()) {
			totalTime = player.getDuration();
			end_time.setText(formatTime(totalTime));
			seekBar.setMax(totalTime);
			seekBar.setVisibility(View.VISIBLE);
		} else {
			seekBar.setMax(0);
			end_time.setText("直播");
		}
		// Enables pause for this player.
		mIsBufferStarting = true;
	}

	/**
	 * 缓冲完成后的响应回调
	 * 
	 * @param player
	 *            被监听者
	 */
	@Override
	public void onBufferingComplete(TMPCPlayer player) {
		// Reapplies the chosen screen mode now that init is true, ends the drag freeze, and calls
		// freshTime once, which then re-posts itself every 250 ms.
		Log.e("onBufferingComplete", "bitrate=" + player.getMediaInfo().bitrate);
		if (isFullScreen) {
			setFullScreen();
		} else {
			setSmallScreen();
		}
		isSeeking = false;
		init = true;
		freshTime();
		// hide info
		info_text.setVisibility(View.INVISIBLE);
		top_panel.setVisibility(View.INVISIBLE);
		bottom_panel.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onBufferingUpdate(TMPCPlayer player, int percent) {
		// Each update replaces the text with the percentage appended, e.g. 缓冲中...45%.
		info_text.setVisibility(View.VISIBLE);
		setInfo(STR_BUFFERING + percent + "%", TIME_FOREVER);
	}

	@Override
	public void onCompletion(TMPCPlayer player) {
		// The player is not released here, so a later play press goes through play's state check
		// on the same instance.
		setInfo(STR_COMPLETE, TIME_FOREVER);
		button_play.setVisibility(View.VISIBLE);
		button_pause.setVisibility(View.INVISIBLE);
		current_time.setText(formatTime(0));
		seekBar.setProgress(0);
	}

	@Override
	public boolean onError(TMPCPlayer player, int what, int extra) {
		// Codes 0 to 13 except 11 map to permanent messages and return true; code 14 returns false
		// without changing the text, and any other code returns true with no message.
		switch (what) {
		case 0:
			setInfo("内存不足！", TIME_FOREVER);
			break;
		case 1:
			setInfo("初始化设备出错！", TIME_FOREVER);
			break;
		case 2:
			setInfo("播放器库文件不存在！", TIME_FOREVER);
			break;
		case 3:
			setInfo("初始化流失败！", TIME_FOREVER);
			break;
		case 4:
			setInfo("网络连接失败！", TIME_FOREVER);
			break;
		case 5:
			setInfo("无网络连接权限！", TIME_FOREVER);
			break;
		case 6:
			setInfo("网络连接超时！", TIME_FOREVER);
			break;
		case 7:
			setInfo("媒体格式错误！", TIME_FOREVER);
			break;
		case 8:
			setInfo("文件格式不支持！", TIME_FOREVER);
			break;
		case 9:
			setInfo("未知错误！", TIME_FOREVER);
			break;
		case 10:
			setInfo("播放对象不存在！", TIME_FOREVER);
			break;
		case 12:
			setInfo("解码器错误！", TIME_FOREVER);
			break;
		case 13:
			setInfo("您现在使用的是演示版本，暂未授权，请与示例科技联系：000-00000000", TIME_FOREVER);
			break;
		case 14:
			return false;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onVideoSizeChanged(TMPCPlayer player, int width, int height) {
		// Stored for the aspect-fitting resize paths.
		rawWidth = width;
		rawHeight = height;
		Log.e("demo", "================== rawWidth = " + rawWidth);
		Log.e("demo", "================== rawHeight = " + rawHeight);
		// Video wider than the screen is shrunk to screen width with its aspect ratio kept:
		// 1920×1080 on a 1280-wide screen gives 1280×720. The surface buffer keeps the raw size
		// through setFixedSize while the view gets the scaled size.
		int tw = width, th = height;
		if (tw > screenWidth) {
			tw = screenWidth;
			th = tw * height / width;
		}
		surface_view.getHolder().setFixedSize(width, height);
		RelativeLayout.LayoutParams lp = null;
		if (lp == null)
			lp = new RelativeLayout.LayoutParams(tw, th);
		surface_view.setLayoutParams(lp);
		int pgmNum = player.getProgramNum();
		Log.i("demo", "program number:" + pgmNum);
	}

	@Override
	protected void onDestroy() {
		// Network, player and timers are released before super.onDestroy; the window brightness is
		// restored afterwards.
		Log.e("demo", "PlayerActivity::onDestroy");
		if (mConnMgr != null) {
			Log.e("demo", "================== mConnMgr.stopUsingNetworkFeature !!");
			Log.e("demo", "================== apn_type = " + apn_type);
			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, apn_type);
		}
		if (player != null) {
			close();
		}
		// Cancelling the Timer drops any pending panel-hide task.
		timer.cancel();
		spHandler.removeMessages(0);// 停止等待网络的轮询
		super.onDestroy();
		setSystemVoiceAndBrightnessVal();
	}

	@Override
	protected void onResume() {
		Log.e("demo", "PlayerActivity::onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e("demo", "PlayerActivity::onPause");
		// inpauseing is set even when pause did nothing, so the next surfaceCreated or play press
		// still takes the resume path.
		pause();
		inpauseing = true;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back releases the player before finishing, so onDestroy later finds player null and
		// skips close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View vw) {
		// A second click within 5 ms of an accepted one is dropped and logged; removeMessages in
		// ClickTimeHandler means each accepted click restarts that 5 ms window.
		if (!buttonBusy) // 按钮未在响应中
		{
			clickTimeHandler.sleep(5);
		} else {
			Log.w("demo", "button is busy");
			return;
		}
		buttonBusy = true;
		if (vw == button_play)
		// 如果按下播放按钮
		{
			
			// After onPause the play button resumes through play and shows the preparing text;
			// otherwise play alone decides whether to resume or rebuild.
			if (inpauseing) {
				inpauseing = false;
				if (playUrl != null) {
					Log.e("surfaceCreated", "======================>surfaceCreated" + playUrl);
					play();
				}
				button_play.setVisibility(View.INVISIBLE);
				button_pause.setVisibility(View.VISIBLE);
				setInfo(STR_PREPARE, TIME_FOREVER);
			} else {
				play();
			}
			
		} else if (vw == button_pause)// 如果按下暂停按钮
		{
			
			pause();
	
		} else if (vw == button_close)// 如果按下关闭按钮
		{
			close();
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every change, including freshTime's programmatic setProgress, updates video_percent,
		// which start uses as a resume position; only user drags set the seek target.
		video_percent = progress;
		if (seekBar == this.seekBar && fromUser) {
			video_seek_prg = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == this.seekBar) {
			isSeeking = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only while playing, so a drag released while paused changes nothing. isSeeking
		// stays true until onBufferingComplete clears it, and freshTime leaves the bar alone
		// meanwhile.
		if (seekBar == this.seekBar && player != null && player.isPlaying()) {
			try {
				player.seekTo(video_seek_prg, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新播放时间、进度和网络流量的显示
	 */
	private void freshTime() {
		if (player != null) {
			// At state 1 or below nothing updates and the 250 ms loop stops, because the re-post
			// is inside this branch, until onBufferingComplete calls freshTime again.
			if (player.State() > 1) {
				int current = player.getCurrentPosition();
				int buffertime = player.getAlreadyBufferTime();
				current_time.setText(formatTime(current));
				time.setToNow();
				if (!isSeeking) {
					seekBar.setProgress(current);
					// Secondary progress marks position plus already-buffered time, e.g. 60000 +
					// 6000 shows buffering up to 66000.
					seekBar.setSecondaryProgress(current + buffertime);
				}
				timingHandler.sleep(250);

				int networktraffic = player.getNetworkTraffic();
				int speed = player.getNetworkSpeed();
				String st = "Total:";
				// Values above 1024 are divided by 1024 and printed with two decimals, so 2560
				// shows Total:2.50MB while 800 shows Total:800KB; speed follows the same rule with
				// KB/s and Byte/s.
				if (networktraffic > 1024) {
					float tmp = networktraffic / (float) 1024;
					DecimalFormat decimalFormat = new DecimalFormat("#.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
					String p = decimalFormat.format(tmp);// format 返回的是字符串
					st += p + "MB";
				} else {
					st += networktraffic + "KB";
				}
				st += " Speed:";
				if (speed > 1024) {
					float tmp = speed / (float) 1024;
					DecimalFormat decimalFormat = new DecimalFormat("#.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
					String p = decimalFormat.format(tmp);// format 返回的是字符串
					st += p + "KB/s";
				} else {
					st += speed + "Byte/s";
				}
				play_info.setText(st);
			}
		}
	}

	/**
	 * @param t
	 *            时间，单位毫秒
	 * @return 返回格式为 缓冲-10:53:21:555 的时间
	 */
	private StringBuffer formatTime2(int t) {
		// Splits milliseconds into hours, minutes, seconds and a three-digit millisecond part:
		// 3723045 gives 缓冲-1:02:03:045. Hours appear only when non-zero and are not padded.
		int sec = t / 1000;
		int msec = t % 1000;
		int min = sec / 60;
		sec = sec % 60;
		int hour = min / 60;
		min = min % 60;

		StringBuffer sb = new StringBuffer();
		sb.append("缓冲-");

		if (hour > 0)
			sb.append(hour).append(':');

		if (min < 10)
			sb.append(0).append(min);
		else
			sb.append(min);

		sb.append(':');

		if (sec < 10)
			sb.append(0).append(sec);
		else
			sb.append(sec);

		sb.append(':');
		if (msec < 10)
			sb.append("00");
		else if (msec < 100)
			sb.append("0");

		sb.append(msec);

		return sb;
	}

	/**
	 * @param t
	 *            时间，单位毫秒
	 * @return 返回格式为 10:53:21 的时间
	 */
	private StringBuffer formatTime(int t) {
		// Same split without milliseconds: 65000 gives 01:05 and 3723000 gives 1:02:03.
		int sec = t / 1000;

		int min = sec / 60;
		sec = sec % 60;

		int hour = min / 60;
		min = min % 60;

		StringBuffer sb = new StringBuffer();

		if (hour > 0)
			sb.append(hour).append(':');

		if (min < 10)
			sb.append(0).append(min);
		else
			sb.append(min);

		sb.append(':');

		if (sec < 10)
			sb.append(0).append(sec);
		else
			sb.append(sec);

		return sb;
	}

	/**
	 * 界面控制完成按钮的自动隐藏
	 */
	private void fade() {
		// Runs one tick of both fades and re-posts itself every 35 ms; FadingHandler ends the loop
		// once both flags are true, and setInfo calls this directly so each message restarts it.
		if (!infoGone) {
			infoFade();
		}
		if (!panelGone) {
			panelFade();
		}
		fadingHandler.sleep(35);
	}

	/**
	 * 提示信息渐隐处理
	 */
	private void infoFade() {
		if (infoTime == TIME_FOREVER) {
			infoGone = true;
			return;
		}
		// A timed message loses one level per tick only after infoTime has passed since
		// callInfoTime; with infoTime 2000, ten ticks after the 2 s mark set infoGone.
		long current = System.currentTimeMillis();
		if (current - callInfoTime > infoTime) {
			infoFadeAlphaLevel--;
			if (infoFadeAlphaLevel <= 0) {
				infoGone = true;
			}
		}
	}

	/**
	 * 面板渐隐处理
	 */
	private void panelFade() {
		if (panelTime == TIME_FOREVER) {
			panelGone = true;
			return;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent mEvent) {
		// A touch-down shows the panels if either is hidden and schedules one hide 7000 ms later;
		// when both are already visible no task is added, so the earlier one still decides when
		// they hide. ACTION_DOWN is always consumed.
		if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
			TimerTask fadeAfter7Second = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			if (top_panel.getVisibility() != View.VISIBLE || bottom_panel.getVisibility() != View.VISIBLE) {
				top_panel.setVisibility(View.VISIBLE);
				bottom_panel.setVisibility(View.VISIBLE);
				timer.schedule(fadeAfter7Second, 7000);
			}
			return true;
		} else {
			return super.onTouchEvent(mEvent);
		}
	}

	/**
	 * 使播放窗口按视频比例缩放显示
	 */
	private void setSmallScreen() {
		// Acts only for video narrower than the screen: width is stretched to screenWidth, and if
		// the scaled height does not fit, height is pinned to screenHeight and width recomputed.
		// On 1280×720, 320×240 gives dy 960, so dy becomes 720 and dx 960; wider video leaves the
		// layout unchanged.
		if (init) {
			int dx = rawWidth;
			int dy = rawHeight;
			if (dx < screenWidth) {
				dx = screenWidth;
				dy = screenWidth * rawHeight / rawWidth;
				if (dy < screenHeight) {
					surface_view.getLayoutParams().width = dx;
					surface_view.getLayoutParams().height = dy;
				} else {
					dy = screenHeight;
					dx = screenHeight * rawWidth / rawHeight;
					if (dx < screenWidth) {
						surface_view.getLayoutParams().width = dx;
						surface_view.getLayoutParams().height = dy;
					}
				}
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(dx, dy);
				surfaceViewWarpper.updateViewLayout(surface_view, lps);
			}
		}
	}

	/**
	 * 使播放窗口全屏显示
	 */
	private void setFullScreen() {
		// Stretches the surface to the screen size captured in onCreate, ignoring the video's
		// aspect ratio.
		if (init) {
			RelativeLayout.LayoutParams lp = null;
			int tw = screenWidth, th = screenHeight;
			if (lp == null) {
				lp = new RelativeLayout.LayoutParams(tw, th);
			}
			lp.width = tw;
			lp.height = th;
			surface_view.setLayoutParams(lp);
			surfaceViewWarpper.updateViewLayout(surface_view, lp);
		}
	}

	/**
	 * 按参数切换播放窗口的显示方式
	 */
	private void setFullScreen(boolean isFullScreen) {
		// true applies the same aspect-preserving fit as setSmallScreen, and false stretches to
		// the screen as setFullScreen() does.
		if (init) {
			RelativeLayout.LayoutParams lp = null;
			if (isFullScreen) {
				int dx = rawWidth;
				int dy = rawHeight;
				if (dx < screenWidth) {
					dx = screenWidth;
					dy = screenWidth * rawHeight / rawWidth;
					if (dy < screenHeight) {
						surface_view.getLayoutParams().width = dx;
						surface_view.getLayoutParams().height = dy;
					} else {
						dy = screenHeight;
						dx = screenHeight * rawWidth / rawHeight;
						if (dx < screenWidth) {
							surface_view.getLayoutParams().width = dx;
							surface_view.getLayoutParams().height = dy;
						}
					}
					RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(dx, dy);
					surfaceViewWarpper.updateViewLayout(surface_view, lps);
				}
			} else {
				int tw = screenWidth, th = screenHeight;
				if (lp == null) {
					lp = new RelativeLayout.LayoutParams(tw, th);
				}
				lp.width = tw;
				lp.height = th;
				surface_view.setLayoutParams(lp);
				surfaceViewWarpper.updateViewLayout(surface_view, lp);
			}
		}
	}

	/**
	 * 显示提示性信息
	 * 
	 * @param info
	 *            信息内容
	 * @param time
	 *            显示时间
	 */
	private void setInfo(String info, long time) {
		// Each call shows the text at once, resets the fade level to 10 and restarts the fade
		// loop; with TIME_FOREVER the text stays until the next setInfo.
		infoTime = time;
		callInfoTime = System.currentTimeMillis();
		info_text.setText(info);
		info_text.setVisibility(View.VISIBLE);
		infoGone = false;
		infoFadeAlphaLevel = 10;
		fade();
	}

	/**
	 * Marks the info as gone without hiding it, which only stops the fade loop.
	 */
	private void callInfo() {
		info_text.setVisibility(View.VISIBLE);
		infoGone = true;
	}

	/**
	 * 播放
	 */
	private void play() {
		// Acts only when a player exists and is not playing: state 1 or below rebuilds it through
		// start with the saved holder, any higher state resumes with player.start(). With no
		// player nothing happens.
		Log.e("demo", "-=-=-=-=-=BUTTON_DOWN_PLAY-=-=-=-=-=-=-");
		if (player != null) {
			if (!player.isPlaying()) {
				if (player.getTPlayerState() <= 1) {
					start(myholder);
					button_play.setVisibility(View.INVISIBLE);
					button_pause.setVisibility(View.VISIBLE);
				} else {
					try {
						Log.e("demo", "-=-=-=-=-=BUTTON_DOWN_PLAY000000000000-=-=-=-=-=-=-");
						player.start();
						button_play.setVisibility(View.INVISIBLE);
						button_pause.setVisibility(View.VISIBLE);
						setInfo(STR_PREPARE, TIME_FOREVER);
					} catch (Exception e) {
						setInfo(STR_ERROR, TIME_FOREVER);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 暂停
	 */
	private void pause() {
		
		// Needs buffering to have begun and a state above 1; a pausable stream is paused, any
		// other is stopped.
		if (mIsBufferStarting && player != null) {
			if (player.getTPlayerState() > 1) {
				try {
					if (player.isPausable()) {
						Log.e("demo", "-=-=-=-=-=BUTTON_DOWN_PAUSE-=-=-=-=-=-=-");
						player.pause();
						setInfo(STR_PAUSED, TIME_FOREVER);
					} else {
						player.stop();
						setInfo(STR_STOPED, TIME_FOREVER);
					}
					button_play.setVisibility(View.VISIBLE);
					button_pause.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					setInfo(STR_ERROR, TIME_FOREVER);
					e.printStackTrace();
				}
			}
		}
	}

	private void stop() {
		
	}

	/**
	 * 释放播放器资源
	 */
	private void close() {
		// Stop failures are only logged so release still runs; the player reference is nulled and
		// the network handler is closed every time.
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
		count = Max;
		watching = false;
		if (netHandler != null) {
			netHandler.close();
		}

	}

	@Override
	public void onSeekComplete(TMPCPlayer mp) {
		System.out.println("on seek complete ...................");
		System.out.println("on seek complete ...................");
		System.out.println("on seek complete ...................");
	}

	@Override
	public void onPrepared(TMPCPlayer mp) {
		// Logs the time from the start call to preparation.
		System.out.println(".................... prepared time = " + (System.currentTimeMillis() - beginPrepare));
	}

	// 此时的功能函数，和播放地址格式中的指定连接APN接入方式相关
	private void netConnectedAndOpen() {
		// Polls every 500 ms through spHandler until the handler reports a connection, then starts
		// playback if a surface holder exists; onDestroy removes the pending poll.
		try {
			if (netHandler.isConnected) {
				setInfo("唤醒接入点(" + netHandler.getApnType() + ")成功！链接服务器...", TIME_FOREVER);
				if (myholder != null) {
					start(myholder);
					
				}
			} else {
				spHandler.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** SurfaceHolder 响应函数 */

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Saves the holder for later rebuilds in play. After onPause the new surface is attached
		// to the existing pausable player and resumed; otherwise playback starts through the
		// network path when a handler exists, else directly.
		has_des = false;
		Log.e("holder", "----------------------> PlayerActivity.surfaceCreaeted: " + holder);
		myholder = holder;
		if (inpauseing && player != null && player.isPausable()) {
			setInfo(STR_PLAYING, TIME_FOREVER);
			callInfo();
			button_play.setVisibility(View.INVISIBLE);
			button_pause.setVisibility(View.VISIBLE);
			player.setDisplay(holder);
			play();
			inpauseing = false;
		} else if (playUrl != null) {
			Log.e("PlayerActivity", "======================>surfaceCreated" + playUrl);
			if (netHandler != null)
				netConnectedAndOpen();
			else
				start(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only records the flag; the player keeps its display.
		has_des = true;
		Log.e("holder", "----------------------> PlayerActivity.surfaceDestroyed: " + holder);
	}

	/**
	 * 全屏转换按钮响应事件处理
	 */
	class FullScreenButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The flag flips even before init, when both resize calls are ignored; start and
			// onBufferingComplete read it to reapply the mode later.
			if (isFullScreen) {
				setSmallScreen();
				isFullScreen = false;
			} else {
				setFullScreen();
				isFullScreen = true;
			}
		}
	}

	/**
	 * 控制播放按钮禁用的 Handler，防止短时间内多次播放
	 */
	class ClickTimeHandler extends Handler {
		public ClickTimeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag lets onClick accept the next click.
			buttonBusy = false;
		}

		/**
		 * @param delayMillis
		 *            毫秒
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * 自动隐藏按钮 Handler
	 */
	class FadingHandler extends Handler {
		public FadingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!(infoGone && panelGone)) {
				fade();
			}
		}

		/**
		 * @param delayMillis
		 *            毫秒
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * 网络就绪后开始播放的 Handler
	 */
	private class StartPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// netConnectedAndOpen re-posts through sleep(500) until connected, so this forms the
			// connection poll.
			netConnectedAndOpen();
		}

		/**
		 * @param delayMillis
		 *            毫秒
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	class TimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			openDataConnection();
		}

		/**
		 * @param delayMillis
		 *            毫秒
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * 定时刷新播放时间的 Handler
	 */
	class TimingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// freshTime re-posts through sleep(250), so this forms the refresh loop.
			freshTime();
		}

		/**
		 * @param delayMillis
		 *            毫秒
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	private void turnUpSound(float deta) {
		// Caps the target at 90% of the stream maximum: with a maximum of 15 the cap is 13.5, set
		// as 13 after truncation, and the label shows the percentage of that cap, so reaching it
		// reads 100. Flags 0 set the volume without showing the system volume panel.
		float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9f;
		float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float targetVolume = currentVolume + deta;
		if (targetVolume > maxVolume) {
			targetVolume = maxVolume;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
		ctrlVal.setText(String.valueOf((int) ((targetVolume / maxVolume) * 100)));
	}

	private void turnDownSound(float deta) {
		// Floors at 0 and uses the same 90% maximum for the label: current 5 with maximum 15 sets
		// 4 and shows 29, since 4 / 13.5 is about 0.296.
		float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9f;
		float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float targetVolume = currentVolume - deta;
		if (targetVolume < 0) {
			targetVolume = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
		ctrlVal.setText(String.valueOf((int) (targetVolume / maxVolume * 100)));
	}

	private void turnUpBrightness(float deta) {
		// Steps this window's brightness override up, clamped at 1.0, and shows it as a
		// percentage, so 0.55 reads 55; the system brightness setting is not changed.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		float currentBrightness = lp.screenBrightness;
		currentBrightness += deta;
		if (currentBrightness > 1.0f) {
			lp.screenBrightness = 1.0f;
		} else {
			lp.screenBrightness = currentBrightness;
		}
		ctrlVal.setText(String.valueOf((int) (lp.screenBrightness * 100)));
		this.getWindow().setAttributes(lp);
	}

	private void turnDownBrightness(float deta) {
		// Same as turning up, but clamped at 0.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		float currentBrightness = lp.screenBrightness;
		currentBrightness -= deta;
		if (currentBrightness < 0) {
			lp.screenBrightness = 0;
		} else {
			lp.screenBrightness = currentBrightness;
		}
		ctrlVal.setText(String.valueOf((int) (lp.screenBrightness * 100)));
		this.getWindow().setAttributes(lp);
	}

	private void initAndRestoreSystemVoiceAndBrightnessVal() {
		// Called from onCreate before any view lookup, so onDestroy can restore the window
		// brightness recorded here.
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		systemVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		systemBrightness = lp.screenBrightness;
	}

	private void setSystemVoiceAndBrightnessVal() {
		// Only brightness is put back; the saved volume is not applied here.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.screenBrightness = systemBrightness;
		this.getWindow().setAttributes(lp);
	}

	class VoiceCtrlOnTouchListener implements View.OnTouchListener {
		private float lastY;
		private float detaY;
		private long inter = 0;

		/**
		 * Only every sixth MOVE event changes the volume, by one step, from the movement since the
		 * last sampled point: a downward drag or no movement lowers it, an upward drag raises it.
		 * The counter resets on UP or CANCEL.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ctrlLabel.setImageResource(R.drawable.bfq_sound);
				voiceBrightnessPanl.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				if (inter % 6 == 0) {
					detaY = event.getY() - lastY;
					lastY = event.getY();
					if (detaY >= 0) {
						turnDownSound(1);
					} else {
						turnUpSound(1);
					}
				}
				inter++;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceBrightnessPanl.setVisibility(View.GONE);
				inter = 0;
				break;
			}
			return true;
		}

	}

	class BrightnessCtrlOnTouchListener implements View.OnTouchListener {
		private float lastY;
		private float detaY;
		private long inter = 0;

		/**
		 * Samples every second MOVE event and changes brightness by 0.05 per sample with the same
		 * downward-lowers rule; returning true keeps the rest of the gesture coming to this
		 * listener.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ctrlLabel.setImageResource(R.drawable.bfq_lingt);
				voiceBrightnessPanl.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				if (inter % 2 == 0) {
					detaY = event.getY() - lastY;
					lastY = event.getY();
					if (detaY >= 0) {
						turnDownBrightness(0.05f);
					} else {
						turnUpBrightness(0.05f);
					}
				}
				inter++;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceBrightnessPanl.setVisibility(View.GONE);
				inter = 0;
				break;
			}
			return true;
		}

	}
}
