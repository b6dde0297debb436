/*
 * Plays back recorded video from a device through the DsApi singleton, drawing onto a SurfaceView.
 * Once the surface exists, surfaceCreatedPlayTimet creates a player on it and starts record
 * playback at a time point taken from the intent. Both surfaceDestroyed and a timeline move stop
 * and destroy that player, and a timeline move then creates a new one at the chosen time. Status
 * callbacks arrive in doMethod and are passed to a Handler that writes them into progressInfo. On
 * the surface, one finger pans the video, a pinch zooms, and a double tap sends a zoom call at the
 * tapped point.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.utils.DeviceInfoUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.view.TimeLineView;

/**
 * 录像回看
 * 
 */
public class DianShiPlayerRecordActivity extends Activity implements SurfaceHolder.Callback, DsApi.OnMethodCallback{

	private SurfaceView surface_view;
	private TimeLineView timeLineView;
	private RelativeLayout topPanel;
	private TextView progressInfo;

	private DsApi dsApi;
	
	private static final String TAG = "DianShiPlayerRecordActivity";

	/**
	 * Return value of createPlayerSurface that means the player was created; any other value is
	 * logged as a failure.
	 */
	private static final int CREATE_PLAYER_SUCCESS = 1;
	private String devid;
	/**
	 * Playback start point from intent extra "timet", kept as text; the timeline gets it with
	 * three zeros appended.
	 */
	private String timet;
	private String ip;
	private int port;
	private int type;
	private GestureDetector doubleTapGestureDetector;
	/**
	 * From intent extra "timeline", default false; decides whether timeLinePanel is VISIBLE or
	 * GONE.
	 */
	private boolean showTimeLinePanel;
	private RelativeLayout timeLinePanel;

	/**
	 * Reads the intent extras before onCreate sets the panel visibility from showTimeLinePanel.
	 */
	private void getPassedVal() {
		devid = getIntent().getStringExtra("devid");
		timet = getIntent().getStringExtra("timet");
		showTimeLinePanel = getIntent()
				.getBooleanExtra("timeline", false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianshi_player_layout);
		getPassedVal();

		timeLinePanel = (RelativeLayout) findViewById(R.id.time_line_pannel);
		if (showTimeLinePanel) {
			timeLinePanel.setVisibility(View.VISIBLE);
		} else {
			timeLinePanel.setVisibility(View.GONE);
		}

		topPanel = (RelativeLayout) this.findViewById(R.id.top_panel);
		
		surface_view = (SurfaceView) this.findViewById(R.id.surface_view);
		
		surface_view.setOnTouchListener(new SurfaceViewOnTouchListener());

		progressInfo = (TextView) this.findViewById(R.id.progress_info);

		// DsApi is a singleton, so the callback set below replaces any earlier listener until
		// onDestroy clears it.
		dsApi = DsApi.getInstance();

		// Playback starts from surfaceCreated, not here, because the player needs the holder's
		// Surface, which exists only after that callback.
		surface_view.getHolder().addCallback(this);

		dsApi.setOnMethodCallback(this);

		ImageButton backBtn = (ImageButton) this.findViewById(R.id.button_close);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DianShiPlayerRecordActivity.this.finish();

			}
		});

		timeLineView = (TimeLineView) findViewById(R.id.time_line);
		timeLineView.setTimeLineLength(3);
		// Appending "000" scales timet by 1000, and onLocationChange divides by 1000 again: "1234"
		// becomes "1234000" here, and a callback of 1234567 restarts at "1234".
		timeLineView.setMiddleTimeLine(DianShiPlayerRecordActivity.this,
				timet+"000");
		timeLineView.setOnLocationChangeListener(new TimeLineView.OnLocationChangeListener() {

			@Override
			public void onLocationChange(long timet) {
				// The running player is stopped and destroyed before a new one is created on the
				// same holder at the new time point.
				dsApi.stopPlayer();
				dsApi.destoryPlayer();
				surfaceCreatedPlayTimet(surface_view.getHolder(),timet / 1000 + "");
							
				LogUtil.e(TAG,	"new timet = " + timet / 1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dsApi.setOnMethodCallback(null);// 单例不再持有已关闭的界面
	}

	@Override
	public void doMethod(int messageId, int param1, int param2) {
		// Runs on whatever thread DsApi calls from; view text is set only through handler, which
		// is bound to the thread that constructed the activity.
		if (messageId == 50001) { // 连接成功
			handler.sendEmptyMessage(50001);
		} else if (messageId == 50002) { // 连接断开
			handler.sendEmptyMessage(50002);
		} else if (messageId == 50003) { // 连接失败
			handler.sendEmptyMessage(50003);
		} else if (messageId == 50006) { // 播放结束
			handler.sendEmptyMessage(50006);
		} else if (messageId == 50999) { // 正在播放
			handler.sendEmptyMessage(50999);
		} else if (messageId == 50008) { // progress status carried in param1
			// For progress callbacks the status code itself becomes the message what, so handler
			// maps it through updateProgressByParam1; for example, param1 5 shows 缓冲数据.
			// checkParam1 logs the code here without touching views.
			handler.sendEmptyMessage(param1);
			checkParam1(param1);
		}
	}

	/**
	 * Maps a stream status code to progress text and a debug log. Codes 1 to 7 are setup and
	 * playback steps, negative codes are failures, and any other value leaves the text unchanged.
	 */
	private void updateProgressByParam1(int param1) {
		switch (param1) {
		case 7:
			progressInfo.setText("切换流服务器");
			Log.d("DianShi", "切换流服务器");
			break;
		case 6:
			progressInfo.setText("播放");
			Log.d("DianShi", "播放");
			break;
		case 5:
			progressInfo.setText("缓冲数据");
			Log.d("DianShi", "缓冲数据");
			break;
		case 4:
			progressInfo.setText("连接流服务器成功");
			Log.d("DianShi", "连接流服务器成功");
			break;
		case 3:
			progressInfo.setText("连接流服务器");
			Log.d("DianShi", "连接流服务器");
			break;
		case 2:
			progressInfo.setText("申请流服务器成功");
			Log.d("DianShi", "申请流服务器成功");
			break;
		case 1:
			progressInfo.setText("申请流服务器");
			Log.d("DianShi", "申请流服务器");
			break;
		case -1:
			progressInfo.setText("申请流服务器超时");
			Log.d("DianShi", "申请流服务器超时");
			break;
		case -2:
			progressInfo.setText("流服务器无响应");
			Log.d("DianShi", "流服务器无响应");
			break;
		case -3:
			progressInfo.setText("设备离线");
			Log.d("DianShi", "设备离线");
			break;
		case -4:
			progressInfo.setText("无权访问");
			Log.d("DianShi", "无权访问");
			break;
		case -5:
			progressInfo.setText("设备ID错误");
			Log.d("DianShi", "设备ID错误");
			break;
		case -6:
			progressInfo.setText("无PID字段");
			Log.d("DianShi", "无PID字段");
			break;
		case -7:
			progressInfo.setText("PID无效");
			Log.d("DianShi", "PID无效");
			break;
		case -8:
			progressInfo.setText("流服务器通知退出");
			Log.d("DianShi", "流服务器通知退出");
			break;
		case -9:
			progressInfo.setText("流服务器链路超时");
			Log.d("DianShi", "流服务器链路超时");
			break;
		case -10:
			progressInfo.setText("无可用流服务器");
			Log.d("DianShi", "无可用流服务器");
			break;
		case -11:
			progressInfo.setText("分配流服务器失败");
			Log.d("DianShi", "分配流服务器失败");
			break;
		case -12:
			progressInfo.setText("用户验证失败");
			Log.d("DianShi", "用户验证失败");
			break;
		case -13:
			progressInfo.setText("会话过期");
			Log.d("DianShi", "会话过期");
			break;
		case -99:
			progressInfo.setText("未知错误");
			Log.d("DianShi", "未知错误");
			break;

		default:
			break;
		}
	}

	/**
	 * Log-only copy of the same status mapping, called directly from doMethod, so it touches no
	 * views.
	 */
	private void checkParam1(int param1) {
		switch (param1) {
		case 1:
			Log.d("DianShi", "申请流服务器");
			break;
		case 2:
			Log.d("DianShi", "申请流服务器成功");
			break;
		case -1:
			Log.d("DianShi", "申请流服务器超时");
			break;
		case -2:
			Log.d("DianShi", "流服务器无响应");
			break;
		case -3:
			Log.d("DianShi", "设备离线");
			break;
		case -4:
			Log.d("DianShi", "无权访问");
			break;
		case -5:
			Log.d("DianShi", "设备ID错误");
			break;
		case -6:
			Log.d("DianShi", "无PID字段");
			break;
		case -7:
			Log.d("DianShi", "PID无效");
			break;
		case -8:
			Log.d("DianShi", "流服务器通知退出");
			break;
		case -9:
			Log.d("DianShi", "流服务器链路超时");
			break;
		case -10:
			Log.d("DianShi", "无可用流服务器");
			break;
		case -11:
			Log.d("DianShi", "分配流服务器失败");
			break;
		case -12:
			Log.d("DianShi", "用户验证失败");
			break;
		case -13:
			Log.d("DianShi", "会话过期");
			break;

		case 3:
			Log.d("DianShi", "连接流服务器");
			break;
		case 4:
			Log.d("DianShi", "连接流服务器成功");
			break;
		case 5:
			Log.d("DianShi", "缓冲数据");
			break;
		case 6:
			Log.d("DianShi", "播放");
			break;
		case 7:
			Log.d("DianShi", "切换流服务器");
			break;
		case -99:
			Log.d("DianShi", "未知错误");
			break;

		default:
			break;
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread constructing the activity; every
	 * progressInfo update from a callback passes through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 50001) { // 连接成功
				progressInfo.setText("连接成功");
			} else if (msg.what == 50002) { // 连接断开
				progressInfo.setText("连接断开");
			} else if (msg.what == 50003) { // 连接失败
				progressInfo.setText("连接失败");
			} else if (msg.what == 50006) { // 播放结束
				progressInfo.setText("播放结束");
			} else if (msg.what == 50999) { // 正在播放
				progressInfo.setText("正在播放..");
			} else if (msg.what == 50008) {
				progressInfo.setText("加载中...");
			} else {
				// Any other what is a status code from a 50008 callback; codes without a case
				// leave the text as it was.
				updateProgressByParam1(msg.what);
			}
			
		}

	};

	/**
	 * A double tap sends zoom size 0 at the tap point, given as an offset from screen center. For
	 * example, a tap at (100, 200) with half-sizes 540 and 960 sends (-440, -760).
	 */
	class OnDoubleClickListener
			extends
				GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			float width = DeviceInfoUtil
					.getScreenWidth(DianShiPlayerRecordActivity.this) / 2;
			float height = DeviceInfoUtil
					.getScreenHeight(DianShiPlayerRecordActivity.this) / 2;

			int lastX = (int) e.getX();
			int lastY = (int) e.getY();
			dsApi.GestureChangeZoom(0, (int) (lastX - width),
					(int) (lastY - height));

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogUtil.e("surface view ", "onSingleTapConfirmed");
			return true;
		}
	}

	/**
	 * globalMode counts the fingers on the surface, and fingerMode counts pointer downs and ups
	 * since the first finger landed. A one-finger drag pans only while fingerMode is 0, and two or
	 * more fingers pinch-zoom.
	 */
	class SurfaceViewOnTouchListener implements View.OnTouchListener {

		private float width;
		private float height;
		
		private float lastX = 0f;
		private float lastY = 0f;
		
		private short fingerMode = 0; // 0 = dragging moves the video

		private short globalMode = 0;

		/**
		 * Finger distance when the latest extra finger landed; it is the base for the pinch ratio.
		 */
		private float oldDist;

		public SurfaceViewOnTouchListener() {

			doubleTapGestureDetector = new GestureDetector(
					DianShiPlayerRecordActivity.this,
					new OnDoubleClickListener());

			width = DeviceInfoUtil
					.getScreenWidth(DianShiPlayerRecordActivity.this) / 2;
			height = DeviceInfoUtil
					.getScreenHeight(DianShiPlayerRecordActivity.this) / 2;
		}

		/**
		 * Distance between pointers 0 and 1; it is called only when at least two pointers are
		 * down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each event goes to the double-tap detector first, and returning true below consumes
			// every event so the rest of the gesture keeps arriving.
			doubleTapGestureDetector.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				globalMode = 1;
				fingerMode = 0;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				globalMode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				globalMode++;
				fingerMode++;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				globalMode--;
				// Lifting a finger also raises fingerMode, so after a pinch the remaining finger
				// does not pan until a new ACTION_DOWN resets it.
				fingerMode++;
				break;
			case MotionEvent.ACTION_MOVE:
				if (globalMode < 2) {
					if (fingerMode == 0) {
						// Deltas are old minus new, so the video moves opposite to the finger at
						// twice the distance; a 10 px drag right sends -20.
						dsPlayerMove(lastX - event.getX(), lastY - event.getY());
						lastX = event.getX();
						lastY = event.getY();
					}
				} else {
					// The ratio of current to starting finger distance maps linearly around 2000:
					// unchanged spacing gives 300 + 1700 = 2000, double gives 2300 and half gives
					// 1850. The zoom centers on the last one-finger position, as an offset from
					// screen center.
					int zoomSize = (int) (300.0F * spacing(event) / oldDist) + 1700;
					// Values from 1980 to 2020, roughly 0.93 to 1.07 of the starting spacing, form
					// a dead band that sends no zoom call.
					if (!(zoomSize >= 1980 && zoomSize <= 2020)) {
						dsApi.GestureChangeZoom(zoomSize,
								(int) (lastX - width), (int) (lastY - height));
					}

				}
				break;
			}

			return true;
		}

		public void dsPlayerMove(float posX, float posY) {
			dsApi.moveVideo((int) (posX * 2), (int) (posY * 2));
		}
	}

	/**
	 * Creates a player on the given surface and, if that returns CREATE_PLAYER_SUCCESS, starts
	 * record playback of devid at newTimet. surfaceCreated calls it with the intent's timet, and a
	 * timeline move calls it with the new point.
	 */
	public void surfaceCreatedPlayTimet(SurfaceHolder holder,
			 String newTimet) {
		LogUtil.e("Surface", "surfaceCreated");
		String dirPath = "";
		String packageName = getApplicationContext().getPackageName();
		// A package name ending in "@wd" loses those three characters and uses the files folder,
		// so "a.b@wd" gives /data/data/a.b/files; otherwise the path is /data/data/<package>/lib.
		if (packageName.endsWith("@wd")) {
			dirPath = "/data/data/" + 
					packageName.substring(0, packageName.length() - 3) + "/" + "files";
		} else {
			dirPath = "/data/data/" + 
					packageName + "/" + "lib";
		}
		
		// The third argument is the path of the app-private "srvinfo" directory, which getDir
		// creates if it is absent.
		int result = dsApi.createPlayerSurface(holder.getSurface(),dirPath,
				getDir("srvinfo",Context.MODE_PRIVATE).getPath());
		if (result == CREATE_PLAYER_SUCCESS) {
			LogUtil.e("result", "播放器创建成功");
			// ip and port are read from the intent on each call; port falls back to 0 when the
			// extra is missing.
			ip = getIntent().getStringExtra("ip");
			port = getIntent().getIntExtra("port", 0);
			type = DeviceInfoUtil.getNetWorkType(this);
			if (type == 2) {
			}

			if (dsApi != null) {
				LogUtil.e("ip", ip);
				LogUtil.e("port", "" + port);
				// The stored phone number and password, each defaulting to an empty string, are
				// combined with devid and newTimet by MakeVodPid into the playback id.
				String username = UserInfoUtil.getPhoneNumber(
						DianShiPlayerRecordActivity.this, "");
				String password = UserInfoUtil.getPswdNumber(
						DianShiPlayerRecordActivity.this, "");
				dsApi.startPlayerRecord(ip, port,
						dsApi.MakeVodPid(username, password, devid, newTimet));
			}
		} else {
			LogUtil.e("result", "播放器创建失败");
		}
		
	}	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceCreatedPlayTimet(holder,timet);
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Uses the same stop-then-destroy order as a timeline move. The next surfaceCreated starts
		// again at the intent's timet, not at the last timeline point.
		Log.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		if (dsApi != null) {
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
		
	}
	
}
