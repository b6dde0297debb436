/*
 * Plays a live FLV video stream through the DsApi player, shows connection and error status, lets
 * the user pan, pinch-zoom and double-tap the picture, and shares the clip with a picked contact.
 * The player's life follows the SurfaceView: surfaceCreated builds it and starts the stream from
 * the intent's ip, port and pid, and surfaceDestroyed stops and destroys it. DsApi status reaches
 * doMethod, which forwards codes through handler so that progressInfo is only changed on the main
 * thread. A single tap shows topPanel and a Timer hides it again through handlerHidePan.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.ShareMediaResToInterface;
import com.dalretra.wxjl.utils.DeviceInfoUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ShareRecordVideoImageUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 点视播放
 * 
 *
 */
public class DianShiPlayerFlvActivity extends Activity implements
		SurfaceHolder.Callback,
		com.ds.openApi.DsApi.OnMethodCallback {
	private final static String TAG = "DianShiPlayerFlvActivity";
	/**
	 * Compared with the return value of createPlayerSurface; any other value is treated as failure
	 * and the stream is never started.
	 */
	private static final int CREATE_PLAYER_SUCCESS = 1;

	/**
	 * 开始与服务器链接时产生的异常信息
	 */
	private TextView progressInfo;

	private Button sharePan;

	private DsApi dsApi;

	private SurfaceView surface_view;

	private String uri;
	private String id;

	private RelativeLayout topPanel;

	/**
	 * One timer serves every panel-hide task; it is cancelled in onDestroy so no task fires after
	 * the activity is gone.
	 */
	private Timer timer = new Timer();

	/**
	 * Runs on the main thread, so it is the only place progressInfo is updated. The what values
	 * 50001, 50002, 50003, 50006, 50999 and 50008 map to fixed status strings.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 50001) {
				progressInfo.setText("连接成功");
			} else if (msg.what == 50002) {
				progressInfo.setText("连接断开");
			} else if (msg.what == 50003) {
				progressInfo.setText("连接失败");
			} else if (msg.what == 50006) {
				progressInfo.setText("播放结束");
			} else if (msg.what == 50999) {
				progressInfo.setText("正在播放..");
			} else if (msg.what == 50008) {
				progressInfo.setText("加载中...");
			} else {
				// Any other what is a param1 code forwarded from doMethod; codes that
				// updateProgressByParam1 does not know leave the text unchanged.
				updateProgressByParam1(msg.what);
			}
		}
	};

	/**
	 * Needed because HideTimerTask runs on the Timer thread, which must not touch views; the
	 * message content is ignored.
	 */
	private Handler handlerHidePan = new Handler() {
		public void handleMessage(Message msg) {
			DianShiPlayerFlvActivity.this.topPanel.setVisibility(View.GONE);
		}
	};

	/**
	 * Receives the result of the share request started in onActivityResult.
	 */
	private Handler handlerShare = new Handler() {
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			// Only the string "1" counts as success; null or any other value shows the failure
			// toast.
			if (res != null && "1".equals(res)) {
				ToastUtil.ToastShort(DianShiPlayerFlvActivity.this, "分享成功");
			} else {
				ToastUtil.ToastShort(DianShiPlayerFlvActivity.this, "分享失败");
			}
		}
	};

	/**
	 * Missing extras become empty strings, so later checks can use "".equals(id) and the share
	 * request never sends a null id.
	 */
	private void getPassedValues() {
		Intent i = this.getIntent();
		this.uri = i.getStringExtra("uri");
		if (this.uri == null) {
			this.uri = "";
		}
		this.id = i.getStringExtra("id");
		if (this.id == null) {
			this.id = "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending HideTimerTask, and the Timer thread ends with it.
		timer.cancel();
		// Clears the callback registered in onCreate, so this destroyed activity is no longer held
		// as the DsApi callback.
		dsApi.setOnMethodCallback(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dianshi_player_layout);
		getPassedValues();

		this.topPanel = (RelativeLayout) this.findViewById(R.id.top_panel);
		sharePan = (Button) this.findViewById(R.id.share_pan);
		sharePan.setOnClickListener(new SharePanOnClickListener());
		// With no id there is nothing to share, so the button is hidden.
		if ("".equals(id)) {
			sharePan.setVisibility(View.GONE);
		}
		surface_view = (SurfaceView) this.findViewById(R.id.surface_view);
		surface_view.setOnTouchListener(new SurfaceViewOnTouchListener());
		this.progressInfo = (TextView) this.findViewById(R.id.progress_info);
		this.dsApi = DsApi.getInstance();
		// Player creation waits for surfaceCreated, because DsApi needs the holder's Surface.
		surface_view.getHolder().addCallback(this);
		dsApi.setOnMethodCallback(this);
		ImageButton backBtn = (ImageButton) this.findViewById(
				R.id.button_close);
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class SharePanOnClickListener implements View.OnClickListener {
		private ShareRecordVideoImageUtil sutil;

		public SharePanOnClickListener() {
			sutil = new ShareRecordVideoImageUtil(DianShiPlayerFlvActivity.this);
		}

		public void onClick(View v) {
			sutil.callShareVideoImagePanel(DianShiPlayerFlvActivity.this, id);
		}
	}

	/**
	 * Handles the contact picked from the share panel: it takes the first row's _ID, queries that
	 * contact's phone numbers and uses the first one, or an empty string if it has none. It then
	 * posts the share with the stored username and password, the video id and that number.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(TAG, "onActivityResult called !");
		// A cancelled pick can return no Intent; this return avoids calling getData on null.
		if (data == null) {
			return;
		}
		String usernumber = "";
		if (resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			Cursor phone = contentResolver.query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			if (phone.moveToNext()) {
				usernumber = phone
						.getString(phone
								.getColumnIndex(Phone.NUMBER));
			}
			phone.close();

			ShareMediaResToInterface shareMediaResToInterface = new ShareMediaResToInterface(
					this, DianShiPlayerFlvActivity.this.handlerShare);
			shareMediaResToInterface.putParam("username",
					UserInfoUtil.getPhoneNumber(this, ""));
			shareMediaResToInterface.putParam("password",
					UserInfoUtil.getPswdNumber(this, ""));
			shareMediaResToInterface.putParam("id", id);
			shareMediaResToInterface.putParam("touser",
					usernumber);
			// The reply arrives asynchronously on handlerShare.
			shareMediaResToInterface.sendPostRequest(1, false);
		}
	}

	/**
	 * 更新进度
	 * 
	 * @param param1
	 */
	private void updateProgressByParam1(int param1) {
		// Shows and logs a label for the stream codes -99 to -1 and 1 to 7; any other value does
		// nothing.
		switch (param1) {
		case -99:
			progressInfo.setText("未知错误");
			Log.d("DianShi", "未知错误");
			break;
		case -13:
			progressInfo.setText("会话过期");
			Log.d("DianShi", "会话过期");
			break;
		case -12:
			progressInfo.setText("用户验证失败");
			Log.d("DianShi", "用户验证失败");
			break;
		case -11:
			progressInfo.setText("分配流服务器失败");
			Log.d("DianShi", "分配流服务器失败");
			break;
		case -10:
			progressInfo.setText("无可用流服务器");
			Log.d("DianShi", "无可用流服务器");
			break;
		case -9:
			progressInfo.setText("流服务器链路超时");
			Log.d("DianShi", "流服务器链路超时");
			break;
		case -8:
			progressInfo.setText("流服务器通知退出");
			Log.d("DianShi", "流服务器通知退出");
			break;
		case -7:
			progressInfo.setText("PID无效");
			Log.d("DianShi", "PID无效");
			break;
		case -6:
			progressInfo.setText("无PID字段");
			Log.d("DianShi", "无PID字段");
			break;
		case -5:
			progressInfo.setText("设备ID错误");
			Log.d("DianShi", "设备ID错误");
			break;
		case -4:
			progressInfo.setText("无权访问");
			Log.d("DianShi", "无权访问");
			break;
		case -3:
			progressInfo.setText("设备离线");
			Log.d("DianShi", "设备离线");
			break;
		case -2:
			progressInfo.setText("流服务器无响应");
			Log.d("DianShi", "流服务器无响应");
			break;
		case -1:
			progressInfo.setText("申请流服务器超时");
			Log.d("DianShi", "申请流服务器超时");
			break;
		case 1:
			progressInfo.setText("申请流服务器");
			Log.d("DianShi", "申请流服务器");
			break;
		case 2:
			progressInfo.setText("申请流服务器成功");
			Log.d("DianShi", "申请流服务器成功");
			break;
		case 3:
			progressInfo.setText("连接流服务器");
			Log.d("DianShi", "连接流服务器");
			break;
		case 4:
			progressInfo.setText("连接流服务器成功");
			Log.d("DianShi", "连接流服务器成功");
			break;
		case 5:
			progressInfo.setText("缓冲数据");
			Log.d("DianShi", "缓冲数据");
			break;
		case 6:
			progressInfo.setText("播放");
			Log.d("DianShi", "播放");
			break;
		case 7:
			progressInfo.setText("切换流服务器");
			Log.d("DianShi", "切换流服务器");
			break;
		}
	}

	/**
	 * 调试角本
	 * 
	 * @param param1
	 */
	private void checkParam1(int param1) {
		// Logs the same labels as updateProgressByParam1 but never changes the UI, so it can run
		// on the callback's own thread.
		switch (param1) {
		case -99:
			Log.d("DianShi", "未知错误");
			break;
		case -13:
			Log.d("DianShi", "会话过期");
			break;
		case -12:
			Log.d("DianShi", "用户验证失败");
			break;
		case -11:
			Log.d("DianShi", "分配流服务器失败");
			break;
		case -10:
			Log.d("DianShi", "无可用流服务器");
			break;
		case -9:
			Log.d("DianShi", "流服务器链路超时");
			break;
		case -8:
			Log.d("DianShi", "流服务器通知退出");
			break;
		case -7:
			Log.d("DianShi", "PID无效");
			break;
		case -6:
			Log.d("DianShi", "无PID字段");
			break;
		case -5:
			Log.d("DianShi", "设备ID错误");
			break;
		case -4:
			Log.d("DianShi", "无权访问");
			break;
		case -3:
			Log.d("DianShi", "设备离线");
			break;
		case -2:
			Log.d("DianShi", "流服务器无响应");
			break;
		case -1:
			Log.d("DianShi", "申请流服务器超时");
			break;
		case 1:
			Log.d("DianShi", "申请流服务器");
			break;
		case 2:
			Log.d("DianShi", "申请流服务器成功");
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
		default:
			break;
		}
	}

	/**
	 * Only the listed message ids reach the UI. For 50008 the real status is in param1, so param1
	 * itself is sent as the handler's what; for example param1 = -3 ends up in the -3 case of
	 * updateProgressByParam1.
	 */
	public void doMethod(int messageId, int param1, int param2) {// 这个回调主要是显示错误信息
		if (messageId == 50001) {
			handler.sendEmptyMessage(50001);
		} else if (messageId == 50002) {
			handler.sendEmptyMessage(50002);
		} else if (messageId == 50003) {
			handler.sendEmptyMessage(50003);
		} else if (messageId == 50006) {
			handler.sendEmptyMessage(50006);
		} else if (messageId == 50999) {
			handler.sendEmptyMessage(50999);
		} else if (messageId == 50008) {// 错误信息的处理
			handler.sendEmptyMessage(param1);
			checkParam1(param1);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceCreated");
		String libDir = "";
		String packageName = this.getApplicationContext().getPackageName();
		// A package name ending in "@wd" loses those three characters, and the native files are
		// then looked for under files instead of lib.
		if (packageName.endsWith("@wd")) {
			packageName = packageName.substring(0, packageName.length() - 3);
			libDir = "/data/data/" + packageName + "/files";
		} else {
			libDir = "/data/data/" + packageName + "/lib";
		}
		// The third argument is the app's private "srvinfo" directory, which getDir creates if
		// needed.
		if (dsApi.createPlayerSurface(holder.getSurface(), libDir,
				this.getDir("srvinfo", MODE_PRIVATE).getPath()) == CREATE_PLAYER_SUCCESS) {
			LogUtil.e("result", "播放器创建成功");
			String ip = getIntent().getStringExtra("ip");
			// A missing port extra becomes 0; ip and pid are passed on as they are, null included.
			int port = getIntent().getIntExtra("port", 0);
			int netType = DeviceInfoUtil.getNetWorkType(this);
			if (netType == 2) {
			}
			String pid = getIntent().getStringExtra("pid");
			if (dsApi != null) {
				LogUtil.e("ip", ip);
				LogUtil.e("port", port + "");
				LogUtil.e("pid", pid);
				dsApi.startPlayerFlv(ip, port, pid);
			}
		} else {
			LogUtil.e("result", "播放器创建失败");
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Stops the stream before destroying the player; after this, only a new surfaceCreated can
	 * play again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		if (dsApi != null) {
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
	}

	private GestureDetector doubleTapGestureDetector;

	/**
	 * Double tap zooms at the tap point, and single tap shows the top panel for five seconds.
	 */
	class OnDoubleClickListener extends GestureDetector.SimpleOnGestureListener {
		private HideTimerTask hideTask;

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float width = DeviceInfoUtil.getScreenWidth(DianShiPlayerFlvActivity.this) / 2;
			float height = DeviceInfoUtil.getScreenHeight(DianShiPlayerFlvActivity.this) / 2;
			int lastX = (int) e.getX();
			int lastY = (int) e.getY();
			// Offsets are taken from the screen centre; on a 1080x1920 screen a tap at (600, 1000)
			// sends (60, 40).
			dsApi.GestureChangeZoom(0, (int) (lastX - width),
					(int) (lastY - height));
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtil.e(TAG, "singleTap");
			// Cancelling the earlier task restarts the five-second count, so the panel hides five
			// seconds after the last tap.
			if (hideTask != null) {
				hideTask.cancel();
			}
			// A TimerTask can be scheduled only once, so each tap needs a new one.
			hideTask = new HideTimerTask();
			topPanel.setVisibility(View.VISIBLE);
			timer.schedule(hideTask, 5000);
			return true;
		}
	}

	class HideTimerTask extends TimerTask {
		@Override
		public void run() {
			// Sent to handlerHidePan, which ignores the what value.
			handlerHidePan.sendEmptyMessage(2);
		}
	}

	/**
	 * Turns raw touches into DsApi moves and zooms: one finger pans the video, and two fingers
	 * pinch-zoom around the first finger's last position.
	 */
	class SurfaceViewOnTouchListener implements View.OnTouchListener {
		// 这个变量，代表手指放上屏幕的那一刹那的屏幕位置
		private float lastX, lastY;
		// 代表当前屏幕的中心坐标
		private float width, height;
		// 代表当前手指的状态
		private short globalMode;
		/**
		 * Counts pointer-down and pointer-up events since the first finger went down; once above
		 * 0, single-finger drag stays off until the next ACTION_DOWN.
		 */
		private short fingerMode;
		// 记录两个手指的距离(多点触控)
		private float oldDist;

		public SurfaceViewOnTouchListener() {
			doubleTapGestureDetector = new GestureDetector(
					DianShiPlayerFlvActivity.this, new OnDoubleClickListener());
			// Half the screen size, i.e. the centre that zoom offsets are measured from.
			width = DeviceInfoUtil.getScreenWidth(DianShiPlayerFlvActivity.this) / 2;
			height = DeviceInfoUtil.getScreenHeight(DianShiPlayerFlvActivity.this) / 2;
		}

		/**
		 * Straight-line distance between pointers 0 and 1; only valid while at least two pointers
		 * are down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Every event goes to the detector first so taps and double taps are seen. Returning
			// true below keeps the later events of each gesture coming here.
			doubleTapGestureDetector.onTouchEvent(event);
			// ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for
			// any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 第一个手指按下
				this.globalMode = 1;
				this.fingerMode = 0;
				this.lastX = event.getX();
				this.lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:// 最后一个手指松开屏幕
				this.globalMode = 0;
				break;
			// ****pointer对单点无效
			case MotionEvent.ACTION_POINTER_DOWN:// 下一个手指按下屏幕
				// 距离缩放
				this.oldDist = spacing(event);
				// globalMode counts the fingers now down: 1 at ACTION_DOWN, plus one per extra
				// finger, minus one per lifted finger, 0 at the final ACTION_UP.
				this.globalMode += 1;
				this.fingerMode += 1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.globalMode >= 2) {
					// 这里来判断是否执行距离拉大的函数
					float newDist = spacing(event);
					// Maps the spread ratio to a zoom value where 2000 means no change: a ratio of
					// 1.5 gives 1700 + 450 = 2150, and 0.5 gives 1850. Values from 1980 to 2020,
					// ratios of about 0.934 to 1.067, are skipped to filter out jitter.
					int zoomSize = 1700 + (int) (300 * newDist / oldDist);
					// 缩放比例接近不变时不处理
					if (zoomSize < 1980 || zoomSize > 2020) {
						dsApi.GestureChangeZoom(zoomSize, (int) (lastX - width),
								(int) (lastY - height));
					}
				} else {// 单指拖动
					// After any second finger has touched, panning is blocked so lifting one
					// finger of a pinch does not make the picture jump.
					if (this.fingerMode == 0) {
						float currentX = event.getX();
						float currentY = event.getY();
						// The change is previous minus current, so moving a finger from x=100 to
						// x=130 gives -30, and lastX/lastY then move on to the new point.
						dsPlayerMove(lastX - currentX, lastY - currentY);
						lastX = currentX;
						lastY = currentY;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 其中一个手指离开屏幕
				this.globalMode -= 1;
				fingerMode += 1;
				break;
			}
			return true;
		}

		public void dsPlayerMove(float moveX, float moveY) {
			// Each touch delta is doubled before moving the video: -30 becomes -60.
			dsApi.moveVideo((int) (moveX * 2), (int) (moveY * 2));
		}
	}

}
