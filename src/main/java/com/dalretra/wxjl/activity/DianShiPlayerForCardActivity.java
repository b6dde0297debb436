/*
 * Shows a live video stream from a device through the DsApi player on a SurfaceView, and lets the
 * user steer, zoom, take snapshots, record and talk back to the device. onCreate reads the intent
 * extras, binds the views and the microphone recorder, then registers the activity as both the
 * surface callback and the DsApi message callback. surfaceCreated creates the player and starts
 * the live stream, and surfaceDestroyed stops and destroys it. DsApi events arrive in doMethod and
 * are relayed through handler, so the progress text changes on the main thread. Push-to-talk runs
 * a blocking microphone loop on its own thread, controlled by a volatile flag that the touch
 * listener sets and clears, while video recording toggles a blinking sign driven by a shared
 * Timer.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.RecordVideoInterface;
import com.dalretra.wxjl.interfaces.TakeSnapPhotoInterface;
import com.dalretra.wxjl.utils.DeviceInfoUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DianShiPlayerForCardActivity extends Activity implements
		SurfaceHolder.Callback, DsApi.OnMethodCallback
{
	private static final String TAG = "DianShiPlayerForSHActivity";
	/**
	 * createPlayerSurface must return this value for surfaceCreated to go on and start the live
	 * stream; any other result only logs a failure.
	 */
	private static final int CREATE_PLAYER_SUCCESS = 1;
	private SurfaceView surface_view;
	private Button moveToTopBtn;
	private Button moveToDownBtn;
	private Button moveToLeftBtn;
	private Button moveToRightBtn;
	
	private Button pressToSpeakBtn;
	private LinearLayout speakIconIndicator;
	private LinearLayout speakLayout;
	private TextView pressToSpeakFeedback;
	
	private TextView progressInfo;// 显示播放信息的控件
	private String devid;// 设备id
	private DsApi dsApi;
	private LinearLayout rightPannel;
	
	private RelativeLayout movePannelCtrl;
	
	/**
	 * Minimum recorder buffer for 44100 Hz mono 16-bit PCM, computed in initAudioRecoder. buffer
	 * holds exactly this many bytes, is read into and pushed to DsApi on every pass of the speak
	 * loop, and the same size is passed to dsApi.startSpeak.
	 */
	private int bufferSize;
	private byte[] buffer;
	private AudioRecord audioRecord;
	private Vibrator vibrator;
	/**
	 * Written by the touch listener on the UI thread and read by the speak loop on a worker
	 * thread; volatile makes the button release visible to that loop so it ends.
	 */
	private volatile boolean isRecordingVoiceFlag = false;
	/**
	 * Vibration patterns alternate off and on times in milliseconds. This one waits 50 ms, then
	 * vibrates 100 ms; patternError adds a 50 ms pause and a 150 ms second pulse, so a failure
	 * feels like a double buzz.
	 */
	private long[] patternNormal = { 50, 100};
	
	private long[] patternError = { 50, 100, 50, 150};
	
	
	private Button takePhotoBtn;
	private Button takeVideoBtn;
	private TextView recordingSign;
	/**
	 * Blink task for the recording sign. A new one is made at each recording start because a
	 * cancelled TimerTask cannot be scheduled again.
	 */
	private TimerTask recTask;
	/**
	 * True between the first and second click of the video button; while it is set, the back
	 * button and onBackPressed ask for confirmation before leaving.
	 */
	private boolean isRecordIngVideoFlag = false;
	
	/**
	 * Both come from intent extras: cdr appends the OS version and brand to the pid, and
	 * enableSpeak shows or hides the talk area.
	 */
	private boolean cdr = false;
	private boolean enableSpeak = true;



	/**
	 * Stops any vibration, frees the microphone, cancels the Timer so its blink thread ends, and
	 * detaches this activity from DsApi so later player events no longer reach it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(vibrator != null){
			vibrator.cancel();
		}
		if(audioRecord != null){
			audioRecord.release();// 释放录音器(未初始化时也不抛异常)
		}
		
		if(timer != null){
			timer.cancel();
		}
		dsApi.setOnMethodCallback(null);
	}

	/**
	 * Must run before findView, which reads devid and enableSpeak. A missing devid becomes the
	 * empty string, which findView takes as the cue to hide the right panel; a missing speak extra
	 * disables push-to-talk.
	 */
	private void getPassedValue() {
		devid = this.getIntent().getStringExtra("devid");
		cdr = this.getIntent().getBooleanExtra("cdr", false);
		enableSpeak = this.getIntent().getBooleanExtra("speak", false);
		if (devid == null) {
			devid = "";
		}

	}
	
	/**
	 * Creates the microphone recorder once per activity at 44100 Hz, mono, 16-bit PCM. startSpeak
	 * starts and stops it on every press, and onDestroy releases it.
	 */
	private void initAudioRecoder(){
		vibrator= (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
		LogUtil.e(TAG, "init audio recoder buffer size is " + bufferSize);
		buffer = new byte[bufferSize];
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}
	
	/**
	 * Bound to the main looper, so the speak thread uses it to change the feedback text: 0 while
	 * DsApi sets up the talk session, 1 when setup fails, 2 once recording starts.
	 */
	private Handler handlerSpeak = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					pressToSpeakFeedback.setText("请稍后...");
					break;
				case 1:
					pressToSpeakFeedback.setText("初始化失败");
					break;
				case 2:
					pressToSpeakFeedback.setText("请讲话...");
					break;
			}
		}
	};
	
	// 同步: 再次按下时新的对讲线程等上一个用完录音器和缓冲区
	private synchronized void startSpeak()
	{
		vibrator.vibrate(patternNormal, -1);
		handlerSpeak.sendEmptyMessage(0);
		// A return of 0 means the talk session failed to start and 1 means it started; any other
		// value leaves the waiting text and records nothing. The sample rate and buffer size match
		// the recorder.
		int ret = dsApi.startSpeak(0, 1, 44100, 24000, bufferSize, 0, 0, 0);
		if (ret == 0)
		{
			handlerSpeak.sendEmptyMessage(1);
			vibrator.vibrate(patternError, -1);
		}
		else if(ret == 1)
		{
			LogUtil.e(TAG, "初始化双向语音通信成功");
			try
			{
				handlerSpeak.sendEmptyMessage(2);
				audioRecord.startRecording();
				dsApi.setplayflag(1);
				// Each pass blocks in read until up to bufferSize bytes of PCM arrive, then pushes
				// them with the current wall-clock time. After the flag is cleared, the loop
				// finishes the current read and then exits.
				while (isRecordingVoiceFlag)
				{
					// 推送录音数据
					int len = audioRecord.read(buffer, 0, bufferSize);
					dsApi.pushSpeakVoip(buffer, len, System.currentTimeMillis());
				}
				// The normal path tears down in the same order as the exception path: stop the
				// recorder, end the talk session, then reset the play flag set above.
				audioRecord.stop();
				dsApi.stopSpeak();
				dsApi.setplayflag(0);
			} catch (Exception e)
			{
				vibrator.vibrate(patternError, -1);
				LogUtil.e(TAG, "客户端录音异常 " + e.toString());
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {// 未初始化的录音器不能stop
					audioRecord.stop();
				}
				dsApi.stopSpeak();
				dsApi.setplayflag(0);
			}
		}
	}

	/**
	 * The touch listener sets this to true before the speak thread starts and to false on release
	 * or cancel. If release comes before the thread reaches the loop, startSpeak still starts
	 * recording and then stops it at once.
	 */
	public void setRecordingFlag(boolean flag)
	{
		isRecordingVoiceFlag = flag;
	}

	/**
	 * dsApi must be set before the surface callback is added, since surfaceCreated uses it;
	 * initAudioRecoder runs here, before any press can reach startSpeak.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianshi_player_card_layout);
		getPassedValue();
		findView();
		initAudioRecoder();
		dsApi = DsApi.getInstance();
		surface_view.getHolder().addCallback(this);
		dsApi.setOnMethodCallback(this);
	}

	/**
	 * Binds every control and attaches its listener; the surface touch listener's constructor also
	 * builds the double-tap detector.
	 */
	private void findView()
	{
		speakLayout = (LinearLayout) findViewById(R.id.speak_layout);
		
		rightPannel = ((LinearLayout) findViewById(R.id.right_pannel));
		if ("".equals(devid))
		{
			rightPannel.setVisibility(View.GONE);
		}
		surface_view = (SurfaceView) findViewById(R.id.surface_view);
		surface_view.setOnTouchListener(new SurfaceViewOnTouchListener());

		progressInfo = (TextView) findViewById(R.id.progress_info);

		moveToTopBtn = (Button) findViewById(R.id.move_to_top_btn);
		moveToTopBtn.setOnClickListener(new MoveToTopOnClickListener());
		moveToDownBtn = (Button) findViewById(R.id.move_to_down_btn);
		moveToDownBtn.setOnClickListener(new MoveToDownOnClickListener());
		moveToLeftBtn = (Button) findViewById(R.id.move_to_left_btn);
		moveToLeftBtn.setOnClickListener(new MoveToLeftOnClickListener());
		moveToRightBtn = (Button) findViewById(R.id.move_to_right_btn);
		moveToRightBtn.setOnClickListener(new MoveToRightOnClickListener());

		pressToSpeakBtn = (Button) findViewById(R.id.press_to_speak_btn);
		pressToSpeakBtn.setOnTouchListener(new PressToSpeakBtnOnTouchListener());
		if(enableSpeak){
			speakLayout.setVisibility(View.VISIBLE);
		}else{
			speakLayout.setVisibility(View.GONE);
		}
		speakIconIndicator = (LinearLayout) findViewById(R.id.speak_icon_indicator);
		pressToSpeakFeedback = (TextView) findViewById(R.id.press_to_speak_feedback);

		movePannelCtrl = (RelativeLayout) findViewById(R.id.move_pannel_ctrl);
		
		takePhotoBtn = (Button) findViewById(R.id.take_photo_btn);
		takePhotoBtn.setOnClickListener(new TakePhotoBtnOnClickListener());
		takeVideoBtn = (Button) findViewById(R.id.take_video_btn);
		takeVideoBtn.setOnClickListener(new TakeVideoOnClickListener());
		recordingSign = (TextView) findViewById(R.id.recording_sign);
		
		// The back button and onBackPressed share one rule: leave at once unless a video is
		// recording, otherwise ask and finish only on the positive button. The negative button
		// just closes the dialog.
		Button wxjlBack = (Button) findViewById(R.id.wxjl_back);
		wxjlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isRecordIngVideoFlag){
					finish();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(DianShiPlayerForCardActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("当前有视频正在录制，确定离开？");
				builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(!isRecordIngVideoFlag){
			finish();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(DianShiPlayerForCardActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("当前有视频正在录制，确定离开？");
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * A press starts push-to-talk on a fresh thread so the blocking record loop stays off the UI
	 * thread. Release or cancel only clears the flag, and the thread tears the session down
	 * itself.
	 */
	class PressToSpeakBtnOnTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.touch_to_speak_pressed);
					LogUtil.e(TAG, "action down ");
					speakIconIndicator.setVisibility(View.VISIBLE);
					
					setRecordingFlag(true);
					new Thread()
					{
						public void run()
						{
							// Gives the worker thread its own Looper, which is never run;
							// startSpeak posts its UI updates to handlerSpeak instead.
							Looper.prepare();
							startSpeak();
						}
					}.start();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.drawable.touch_to_speak_normal);
					LogUtil.e(TAG, "action up cancel ");
					speakIconIndicator.setVisibility(View.GONE);
					
					setRecordingFlag(false);
					break;
			}
			// Always consumes the event so the button keeps receiving the up or cancel that ends
			// talking.
			return true;
		}
	}

	/**
	 * Makes the four direction buttons unclickable; handlerCtrl restores them 2000 ms after a
	 * move, so taps during a move are ignored.
	 */
	private void disablePannel()
	{
		moveToTopBtn.setClickable(false);
		moveToDownBtn.setClickable(false);
		moveToLeftBtn.setClickable(false);
		moveToRightBtn.setClickable(false);

	}

	private void enablePannel()
	{
		moveToTopBtn.setClickable(true);
		moveToDownBtn.setClickable(true);
		moveToLeftBtn.setClickable(true);
		moveToRightBtn.setClickable(true);
	}

	/**
	 * Maps a progress code, relayed as the message what from doMethod, to status text and a log
	 * line. Positive codes are steps toward reaching the stream server, negative ones are
	 * failures, and any unlisted code leaves the text unchanged.
	 */
	private void updateProgressByParam1(int param1)
	{
		switch (param1)
		{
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
		}
	}

	/**
	 * Uses the same code table as updateProgressByParam1 but only logs; doMethod calls it on the
	 * callback thread right after posting the code to handler.
	 */
	private void checkParam1(int param1)
	{
		switch (param1)
		{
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
			case -99:
				Log.d("DianShi", "未知错误");
				break;
		}
	}

	/**
	 * Bound to the main looper at construction, so doMethod events become text changes on the UI
	 * thread. The five-digit ids get fixed texts, and any other what is a progress code from the
	 * 50008 event. Progress codes lie between -99 and 7, so they never collide with those ids.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 50001)
			{
				progressInfo.setText("连接成功");
			} else if (msg.what == 50002)
			{
				progressInfo.setText("连接断开");
			} else if (msg.what == 50003)
			{
				progressInfo.setText("连接失败");
			} else if (msg.what == 50006)
			{
				progressInfo.setText("播放结束");
			}else if (msg.what == 50999)
			{
				progressInfo.setText("正在播放..");
			}else if (msg.what == 50008)
			{
				progressInfo.setText("加载中...");
			} else
			{
				updateProgressByParam1(msg.what);
			}
		};
	};
	
	/**
	 * Receives the delayed message from a direction button and makes the panel clickable again.
	 */
	private Handler handlerCtrl = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			enablePannel();
		}
		
	};
	
	/**
	 * what 0 toggles the recording sign, so the 800 ms timer makes it blink. 1 and 2 report photo
	 * and video results; only the string "1" in obj counts as success, and null or anything else
	 * shows failure.
	 */
	private Handler handlerPhotoVideo = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(recordingSign.getVisibility() == View.VISIBLE){
					recordingSign.setVisibility(View.INVISIBLE);
				}else{
					recordingSign.setVisibility(View.VISIBLE);
				}
				break;
				
			case 1:
				String objTakePhoto = (String) msg.obj;
				if (objTakePhoto != null && "1".equals(objTakePhoto)) {
					ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "拍照成功");
				} else {
					ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "拍照失败");
				}
				break;
				
			case 2:
				String objRecVideo = (String) msg.obj;
				if (objRecVideo != null && "1".equals(objRecVideo)) {
					ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "录像成功");
				} else {
					ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "录像失败");
				}
				break;
			}
		}
		
	};

	/**
	 * Each direction button vibrates, sends cameracontrol with the same first argument and its own
	 * code (top 3, down 4, left 1, right 2), then locks the panel for 2 s.
	 */
	class MoveToTopOnClickListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null)
			{
				dsApi.cameracontrol(1000, 3);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "正在移动...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	class MoveToDownOnClickListener implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null)
			{
				dsApi.cameracontrol(1000, 4);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "正在移动...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}

		}
	}

	class MoveToLeftOnClickListener implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null)
			{
				dsApi.cameracontrol(1000, 1);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "正在移动...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}

		}
	}

	class MoveToRightOnClickListener implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null)
			{
				dsApi.cameracontrol(1000, 2);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForCardActivity.this, "正在移动...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	/**
	 * Runs each time the surface appears, creating a player on it and starting the live stream. It
	 * rereads devid from the intent, so the empty-string default from getPassedValue does not
	 * apply here.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		LogUtil.e("Surface", "surfaceCreated");
		String packageName = getApplicationContext().getPackageName();
		String libDir;
		// A package name ending in @wd drops those three characters and uses the files directory,
		// e.g. com.a.b@wd gives /data/data/com.a.b/files; otherwise the lib directory is used,
		// e.g. /data/data/com.a.b/lib.
		if (packageName.endsWith("@wd"))
		{
			libDir = "/data/data/"
					+ packageName.substring(0, packageName.length() - 3)
					+ "/files";
		} else
		{
			libDir = "/data/data/" + packageName + "/lib";
		}
		if (dsApi.createPlayerSurface(holder.getSurface(), libDir,
				getDir("srvinfo", MODE_PRIVATE).getPath()) == CREATE_PLAYER_SUCCESS)
		{
			LogUtil.e("result", "播放器创建成功");
			devid = this.getIntent().getStringExtra("devid");
			String ip = this.getIntent().getStringExtra("ip");
			int port = this.getIntent().getIntExtra("port", 0);
			int type = DeviceInfoUtil.getNetWorkType(DianShiPlayerForCardActivity.this);
			String is2G = "";
			// Network type 2 adds the nettype=edge& option; any other type passes an empty string.
			if (type == 2) {
				is2G = "nettype=edge&";
			}
			String pid = this.getIntent().getStringExtra("pid");
			if (dsApi != null)
			{
				LogUtil.e("ip", ip);
				LogUtil.e("port", port + "");
				LogUtil.e("pid", pid);
				// With cdr set, the pid gets &os= and &mobi= parameters appended; without it, the
				// pid is passed unchanged.
				if(cdr){
					pid = pid + "&os=" + DeviceInfoUtil.getAndroidOSVersion() + "&mobi=" + DeviceInfoUtil.getBrand();
				}
				LogUtil.e("play cdr", "&os=" + DeviceInfoUtil.getAndroidOSVersion() + "&mobi=" + DeviceInfoUtil.getBrand());
				dsApi.startPlayerLive(ip, port, pid, is2G);
			}
		} else
		{
			LogUtil.e("result", "播放器创建失败");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	/**
	 * Stops the player and then destroys it, so the player lives exactly as long as the surface; a
	 * surface recreated later goes back through surfaceCreated.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		LogUtil.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		if (dsApi != null)
		{
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
	}

	// 播放过程中发生消息时回调该方法，此处利用
	// Handler进行信息的更新。
	@Override
	public void doMethod(int messageId, int param1, int param2)
	{
		// Only these six ids are relayed, and every other messageId is dropped. For 50008, the
		// progress code in param1 becomes the message what instead of the id, so handler routes it
		// to updateProgressByParam1; param2 is never used.
		if (messageId == 50001)
		{
			handler.sendEmptyMessage(50001);
		} else if (messageId == 50002)
		{
			handler.sendEmptyMessage(50002);
		} else if (messageId == 50003)
		{
			handler.sendEmptyMessage(50003);
		} else if (messageId == 50006)
		{
			handler.sendEmptyMessage(50006);
		} else if (messageId == 50999)
		{
			handler.sendEmptyMessage(50999);
		} else if (messageId == 50008)
		{
			handler.sendEmptyMessage(param1);
			checkParam1(param1);
		}
	}

	/**
	 * A double tap sends zoom 0 with the tap's offset from the screen centre, e.g. on a 1080 by
	 * 1920 screen a tap at (600, 900) sends x 60, y -60.
	 */
	class OnDoubleClickListener extends
			GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			float width  = DeviceInfoUtil.getScreenWidth(DianShiPlayerForCardActivity.this) / 2;
			float height = DeviceInfoUtil.getScreenHeight(DianShiPlayerForCardActivity.this) / 2;
			int new_x = (int)e.getX();
			int new_y = (int)e.getY();

			int x = (int)(new_x - width);
            int y = (int)(new_y - height);
			
			dsApi.GestureChangeZoom(0, x, y);
			return true;
		}
	}

	/**
	 * 解析手势
	 */
	private GestureDetector doubleTapGestureDetector;

	/**
	 * Turns one-finger drags into video moves and two-finger pinches into zoom requests, and also
	 * feeds every event to the double-tap detector.
	 */
	class SurfaceViewOnTouchListener implements View.OnTouchListener
	{
		private float oldDist;
		private float lastX;
		private float lastY;
		/**
		 * globalMode counts the fingers down in the current gesture. fingerMode counts pointer
		 * downs and ups since the first finger, so once a second finger has touched, single-finger
		 * panning stays off until a new gesture starts.
		 */
		private short globalMode;
		private short fingerMode;
		/**
		 * Half the screen size: the centre that zoom positions are measured from.
		 */
		private float width,height;

		public SurfaceViewOnTouchListener()
		{
			doubleTapGestureDetector = new GestureDetector(
					DianShiPlayerForCardActivity.this, new OnDoubleClickListener());
			width  = DeviceInfoUtil.getScreenWidth(DianShiPlayerForCardActivity.this) / 2;
			height = DeviceInfoUtil.getScreenHeight(DianShiPlayerForCardActivity.this) / 2;
		}

		/**
		 * Distance between the first two pointers, so it is only called while at least two are
		 * down.
		 */
		private float spacing(MotionEvent event)
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			doubleTapGestureDetector.onTouchEvent(event);

			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					globalMode = 1;
					fingerMode = 0;
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					globalMode++;
					fingerMode++;
					break;
				case MotionEvent.ACTION_MOVE:
					// 动态调整焦距
					if (globalMode >= 2)
					{
						// Zoom is 300 times the finger-spread ratio plus 1700: an unchanged spread
						// gives 2000, double the spread 2300, half the spread 1850. Results from
						// 1980 to 2020, ratios of about 0.94 to 1.07, are not sent, which ignores
						// jitter around the starting spread. The centre is the last single-finger
						// point relative to the screen centre.
						int zoom = (int) (300.f * spacing(event) / oldDist) + 1700;
						if (zoom >= 1980 && zoom <= 2020)
						{

						} else
						{
							dsApi.GestureChangeZoom(zoom, (int)(lastX - width), (int)(lastY - height));
						}
					} else if (fingerMode == 0)
					{
						// Sends the drag since the previous event, doubled in dsPlayerMove, then
						// moves the reference point; e.g. a finger moving left from x 100 to 90
						// sends 20.
						dsPlayerMove(lastX - event.getX(), lastY - event.getY());
						lastX = event.getX();
						lastY = event.getY();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					globalMode--;
					fingerMode++;
					break;
				// Ends the gesture; fingerMode is reset by the next ACTION_DOWN.
				case MotionEvent.ACTION_UP:
					globalMode = 0;
					break;
			}
			return true;
		}

		public void dsPlayerMove(float x, float y)
		{

			dsApi.moveVideo((int) (x * 2), (int) (y * 2));
		}

	}
	
	
	/**
	 * Requests a snapshot at the player's current getTimet time, sending the stored user
	 * credentials and devid. The request gets handlerPhotoVideo, whose case 1 toasts photo
	 * results.
	 */
	class TakePhotoBtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null) {
				long timeStamp = dsApi.getTimet();
				TakeSnapPhotoInterface takeSnapPhotoInterface = new TakeSnapPhotoInterface(
						DianShiPlayerForCardActivity.this, handlerPhotoVideo);
				takeSnapPhotoInterface.putParam("username",
						UserInfoUtil.getPhoneNumber(DianShiPlayerForCardActivity.this, ""));
				takeSnapPhotoInterface.putParam("password",
						UserInfoUtil.getPswdNumber(DianShiPlayerForCardActivity.this, ""));
				takeSnapPhotoInterface.putParam("devid", devid);
				LogUtil.e(TAG, "pic take devid = " + devid);
				takeSnapPhotoInterface.putParam("t1", timeStamp + "");
				takeSnapPhotoInterface.sendPostRequest(1, false);
			}
		}
		
	}
	
	/**
	 * The first click marks the start time and starts the blinking; the second marks the end time,
	 * stops the blinking and sends both times in one request. A video is therefore requested only
	 * once recording stops.
	 */
	class TakeVideoOnClickListener implements View.OnClickListener{

		private int recordState = 0;//默认未录制
		private long timeStamp1 = 0;
		private long timeStamp2 = 0;

		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (recordState == 0) {
				recordState = 1;
				timeStamp1 = dsApi.getTimet();
				isRecordIngVideoFlag = true;
				recTask = new RECSignTask();
				// With delay 0 and period 800 ms, the sign toggles at once and then every 800 ms.
				timer.schedule(recTask, 0, 800);
				ToastUtil.ToastCenterShort(
						DianShiPlayerForCardActivity.this, "开始录像");
			} else {
				recordState = 0;
				timeStamp2 = dsApi.getTimet();
				isRecordIngVideoFlag = false;
				
				recTask.cancel();
				// Hides the sign in case the last toggle left it visible.
				if(recordingSign.getVisibility() == View.VISIBLE){
					recordingSign.setVisibility(View.INVISIBLE);
				}
				
				RecordVideoInterface recordVideoInterface = new RecordVideoInterface(
						DianShiPlayerForCardActivity.this, handlerPhotoVideo);
				recordVideoInterface.putParam("username",
						UserInfoUtil.getPhoneNumber(DianShiPlayerForCardActivity.this, ""));
				recordVideoInterface.putParam("password",
						UserInfoUtil.getPswdNumber(DianShiPlayerForCardActivity.this, ""));
				recordVideoInterface.putParam("devid", devid);
				recordVideoInterface.putParam("t1", timeStamp1 + "");
				recordVideoInterface.putParam("t2", timeStamp2 + "");
				recordVideoInterface.sendPostRequest(2, false);
			}
		}
		
	}
	
	/**
	 * One Timer serves the activity's whole lifetime and runs each RECSignTask on its own thread,
	 * which is why the task only posts a message; onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	
	class RECSignTask extends TimerTask{

		@Override
		public void run() {
			handlerPhotoVideo.sendEmptyMessage(0);
		}
		
	}

}
