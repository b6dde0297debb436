/*
 * Shows a live video stream from a remote device on a SurfaceView through the DsApi player, and
 * lets the user pan, zoom, take snapshots, record and talk back. When the surface is created,
 * dsPlayerStart builds the player and starts the stream from the intent's ip, port, pid and devid;
 * when the surface is destroyed, the player is stopped and destroyed. DsApi reports status through
 * doMethod, which forwards codes to handler so that progressInfo changes on the main thread. The
 * other handlers do the same job for speak feedback, unlocking the direction panel, and photo and
 * video results. Push-to-talk reads microphone PCM on a worker thread and pushes it to DsApi until
 * the button is released. Video recording only notes a start time and an end time, and sends them
 * with devid through RecordVideoInterface.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

/**
 * Acts as its own SurfaceHolder callback, so the player's lifetime follows the surface. It is also
 * DsApi's method callback, registered in onCreate and cleared in onDestroy.
 */
public class DianShiPlayerForSHActivity extends Activity implements
		SurfaceHolder.Callback, DsApi.OnMethodCallback {

	private DsApi dsApi;
	/**
	 * This is the value createPlayerSurface returns on success; any other result only logs a
	 * failure, and no stream starts.
	 */
	private static final int CREATE_PLAYER_SUCCESS = 1;
	private SurfaceView surface_view;
	private RelativeLayout movePannelCtrl;
	private Button moveToTopBtn, moveToDownBtn, moveToLeftBtn,
			moveToRightBtn, takePhotoBtn, takeVideoBtn, movePannelOnOff,
			pressToSpeakBtn;
	private TextView progressInfo, recordingSign, pressToSpeakFeedback;
	private LinearLayout speakIconIndicator;
	private static final String TAG = "DianShiPlayerForSHActivity";
	private Vibrator vibrator;
	/**
	 * Volatile because the touch listener writes it on the main thread while startSpeak's worker
	 * thread polls it to end the read loop.
	 */
	private volatile boolean isRecordingVoiceFlag = false;
	/**
	 * Vibration patterns alternate off and on times in ms and are always played once (repeat index
	 * -1). Normal waits 50 ms and buzzes for 100 ms; error adds a second buzz of 150 ms.
	 */
	private long[] patternNormal = { 50, 100 };
	private long[] patternError = { 50, 100, 50, 150 };
	/**
	 * True between the two clicks of the record button; while it is set, both back paths ask for
	 * confirmation before finishing.
	 */
	private boolean isRecordIngVideoFlag = false;
	/**
	 * Read from the intent's cdr extra; when true, the pid passed to startPlayerLive gets the OS
	 * version and brand appended.
	 */
	private boolean cdr = false;
	private GestureDetector doubleTapGestureDetector;
	private AudioRecord audioRecord;
	/**
	 * Sized to the minimum AudioRecord buffer; each read fills it, and pushSpeakVoip receives the
	 * number of bytes actually read.
	 */
	private byte[] buffer;
	private int bufferSize;
	/**
	 * Set only after dsPlayerStart creates the player, so the photo and video requests send null
	 * as devid until then.
	 */
	private String devid;

	/**
	 * Created on the main thread, so the speak worker thread posts here to change
	 * pressToSpeakFeedback: 0 while DsApi starts speaking, 1 when that fails, 2 once the
	 * microphone is recording.
	 */
	private Handler handlerSpeak = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				pressToSpeakFeedback.setText("\u8bf7\u7a0d\u540e...");
				break;
			case 1:
				pressToSpeakFeedback.setText("\u521d\u59cb\u5316\u5931\u8d25");
				break;
			case 2:
				pressToSpeakFeedback.setText("\u8bf7\u8bb2\u8bdd...");
				break;
			}
		}
	};
	/**
	 * Turns status codes from doMethod into progressInfo text. Any code that is not one of the
	 * fixed ids falls to updateProgressByParam1, and that is how the loading-progress param1
	 * values forwarded by doMethod get shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 50001) {
				progressInfo.setText("\u8fde\u63a5\u6210\u529f");
			} else if (msg.what == 50002) {
				progressInfo.setText("\u8fde\u63a5\u65ad\u5f00");
			} else if (msg.what == 50003) {
				progressInfo.setText("\u8fde\u63a5\u5931\u8d25");
			} else if (msg.what == 50006) {
				progressInfo.setText("\u64ad\u653e\u7ed3\u675f");
			} else if (msg.what == 50999) {
				progressInfo.setText("\u6b63\u5728\u64ad\u653e..");
			} else if (msg.what == 50008) {
				progressInfo.setText("\u52a0\u8f7d\u4e2d...");
			} else {
				updateProgressByParam1(msg.what);
			}
		};
	};
	/**
	 * Any message re-enables the direction buttons; each move click posts one 2000 ms later, so
	 * the panel stays locked for two seconds after a move.
	 */
	private Handler handlerCtrl = new Handler() {

		public void handleMessage(android.os.Message msg) {
			enablePannel();
		};
	};
	/**
	 * Code 0 toggles the recording sign, so RECSignTask makes it blink. Codes 1 and 2 show the
	 * photo and video results: obj "1" means success, and anything else, null included, shows the
	 * failure toast. 1 and 2 are the codes the photo and video listeners pass to sendPostRequest
	 * along with this handler.
	 */
	private Handler handlerPhotoVideo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (recordingSign.getVisibility() == View.VISIBLE) {
					recordingSign.setVisibility(View.INVISIBLE);
				} else {
					recordingSign.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				String objTakePhoto = (String) msg.obj;
				if (objTakePhoto != null && "1".equals(objTakePhoto)) {
					ToastUtil.ToastCenterShort(
							DianShiPlayerForSHActivity.this, "\u62cd\u7167\u6210\u529f");
				} else {
					ToastUtil.ToastCenterShort(
							DianShiPlayerForSHActivity.this, "\u62cd\u7167\u5931\u8d25");
				}
				break;
			case 2:
				String objRecVideo = (String) msg.obj;
				if (objRecVideo != null && "1".equals(objRecVideo)) {
					ToastUtil.ToastCenterShort(
							DianShiPlayerForSHActivity.this, "\u5f55\u50cf\u6210\u529f");
				} else {
					ToastUtil.ToastCenterShort(
							DianShiPlayerForSHActivity.this, "\u5f55\u50cf\u5931\u8d25");
				}
				break;
			}
		};
	};
	/**
	 * A new task is made each time recording starts, because a cancelled TimerTask cannot be
	 * scheduled again.
	 */
	private TimerTask recTask;

	/**
	 * The single timer for the blink task. onDestroy cancels it, which also ends any task still
	 * scheduled; a cancelled Timer takes no new tasks.
	 */
	private Timer timer = new Timer();

	/**
	 * Releases what initAudioRecoder and recording set up, and detaches this activity from the
	 * shared DsApi instance so it no longer calls back here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (audioRecord != null) {
			audioRecord.release();// 释放录音器(未初始化时也不抛异常)
		}
		if (timer != null) {
			timer.cancel();
		}
		dsApi.setOnMethodCallback(null);
	}

	/**
	 * The recorder, buffer and bufferSize are built together for 44100 Hz mono 16-bit PCM.
	 * startSpeak passes the same rate and bufferSize to DsApi.startSpeak, so these values must
	 * change in step. This method also fetches the vibrator that every button uses.
	 */
	private void initAudioRecoder() {
		// 获取系统声音振动
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		LogUtil.e(TAG, "init audio recoder buffer size is " + bufferSize);
		buffer = new byte[bufferSize];
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);

	}

	/**
	 * Blocks until isRecordingVoiceFlag is cleared, so it must run off the main thread; the press
	 * listener starts it on a new thread.
	 * Synchronized: the thread of a new press waits until the previous one is done with the
	 * shared recorder and buffer.
	 */
	private synchronized void startSpeak() {
		vibrator.vibrate(patternNormal, -1);

		// The first feedback is shown before DsApi is called. A return other than 0 or 1 leaves
		// this text up and records nothing.
		handlerSpeak.sendEmptyMessage(0);
		int ret = dsApi
				.startSpeak(0, 1, 44100, 24000, bufferSize, 0, 0, 0);
		if (ret == 0) { // 0:初始化失败
			handlerSpeak.sendEmptyMessage(1);
			vibrator.vibrate(patternError, -1);
		} else if (ret == 1) {// 1:成功
			LogUtil.e(TAG, "\u521d\u59cb\u5316\u53cc\u5411\u8bed\u97f3\u901a\u4fe1\u6210\u529f");
			try {
				handlerSpeak.sendEmptyMessage(2);
				audioRecord.startRecording();
				dsApi.setplayflag(1);
				// Each pass reads up to bufferSize bytes and pushes exactly len bytes with the
				// current time in ms. The loop ends only when the press listener clears the flag
				// on release or cancel.
				while (isRecordingVoiceFlag) {
					int len = audioRecord.read(buffer, 0, bufferSize);
					dsApi.pushSpeakVoip(buffer, len, System.currentTimeMillis());
				}
				// Teardown order: the recorder first, then the DsApi speak session, then the play
				// flag is set back to 0.
				audioRecord.stop();
				dsApi.stopSpeak();
				dsApi.setplayflag(0);
			} catch (Exception e) {
				// A failure inside the loop gets the error buzz and the same teardown as the
				// normal path.
				vibrator.vibrate(patternError, -1);
				LogUtil.e(TAG, "\u5ba2\u6237\u7aef\u5f55\u97f3\u5f02\u5e38 " + e.toString());
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {// 未初始化的录音器不能stop
					audioRecord.stop();
				}
				dsApi.stopSpeak();
				dsApi.setplayflag(0);
			}

		}
	}

	/**
	 * Called by the touch listener on press and on release; the read loop in startSpeak polls the
	 * flag.
	 */
	public void setRecordingFlag(boolean flag) {
		this.isRecordingVoiceFlag = flag;
	}

	/**
	 * The order matters: views and listeners come first, then the recorder and vibrator, then
	 * dsApi, and only then the surface callback, so surfaceCreated finds dsApi already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianshi_player_sh_layout);
		findView();
		initAudioRecoder();
		dsApi = DsApi.getInstance();
		surface_view.getHolder().addCallback(this);
		dsApi.setOnMethodCallback(this);
	}

	/**
	 * Looks up each view and attaches its listener; the SurfaceView's listener also builds the
	 * double-tap detector. The back button follows onBackPressed's rule: it finishes at once
	 * unless a video is recording, and otherwise shows a dialog whose positive button finishes and
	 * whose negative button only closes it.
	 */
	private void findView() {
		surface_view = (SurfaceView) findViewById(R.id.surface_view);
		surface_view
				.setOnTouchListener(new SurfaceViewOnTouchListener());
		progressInfo = (TextView) findViewById(R.id.progress_info);
		moveToTopBtn = (Button) findViewById(R.id.move_to_top_btn);
		moveToTopBtn.setOnClickListener(new MoveToTopOnClickListener());
		moveToDownBtn = (Button) findViewById(R.id.move_to_down_btn);
		moveToDownBtn
				.setOnClickListener(new MoveToDownOnClickListener());
		moveToLeftBtn = (Button) findViewById(R.id.move_to_left_btn);
		moveToLeftBtn
				.setOnClickListener(new MoveToLeftOnClickListener());
		moveToRightBtn = (Button) findViewById(R.id.move_to_right_btn);
		moveToRightBtn
				.setOnClickListener(new MoveToRightOnClickListener());
		pressToSpeakBtn = (Button) findViewById(R.id.press_to_speak_btn);
		pressToSpeakBtn
				.setOnTouchListener(new PressToSpeakBtnOnTouchListener());
		speakIconIndicator = (LinearLayout) findViewById(R.id.speak_icon_indicator);
		pressToSpeakFeedback = (TextView) findViewById(R.id.press_to_speak_feedback);
		movePannelOnOff = (Button) findViewById(R.id.move_pannel_on_off);
		movePannelOnOff
				.setOnClickListener(new MovePannelBtnOnClickListener());
		movePannelCtrl = (RelativeLayout) findViewById(R.id.move_pannel_ctrl);
		takePhotoBtn = (Button) findViewById(R.id.take_photo_btn);
		takePhotoBtn
				.setOnClickListener(new TakePhotoBtnOnClickListener());
		takeVideoBtn = (Button) findViewById(R.id.take_video_btn);
		takeVideoBtn
				.setOnClickListener(new TakeVideoOnClickListener());
		recordingSign = (TextView) findViewById(R.id.recording_sign);
		Button wxjlBack = (Button) findViewById(R.id.wxjl_back);
		wxjlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRecordIngVideoFlag) {
					finish();
				} else {
					AlertDialog.Builder builder = new Builder(
							DianShiPlayerForSHActivity.this);
					builder.setTitle("\u6e29\u99a8\u63d0\u793a");
					builder.setMessage("\u5f53\u524d\u6709\u89c6\u9891\u6b63\u5728\u5f55\u5236\uff0c\u786e\u5b9a\u79bb\u5f00\uff1f");
					builder.setPositiveButton("\u79bb\u5f00",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					builder.setNegativeButton("\u53d6\u6d88", null);
					builder.show();
				}
			}
		});
	}

	/**
	 * Same rule as the back button in findView: while isRecordIngVideoFlag is set, leaving needs
	 * confirmation in a dialog.
	 */
	@Override
	public void onBackPressed() {
		if (!isRecordIngVideoFlag) {
			finish();
		} else {
			AlertDialog.Builder builder = new Builder(
					DianShiPlayerForSHActivity.this);
			builder.setTitle("\u6e29\u99a8\u63d0\u793a");
			builder.setMessage("\u5f53\u524d\u6709\u89c6\u9891\u6b63\u5728\u5f55\u5236\uff0c\u786e\u5b9a\u79bb\u5f00\uff1f");
			builder.setPositiveButton("\u79bb\u5f00",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("\u53d6\u6d88", null);
			builder.show();
		}
	}

	/**
	 * Makes the four direction buttons ignore clicks; enablePannel, reached through handlerCtrl,
	 * undoes this.
	 */
	private void disablePannel() {
		moveToTopBtn.setClickable(false);
		moveToDownBtn.setClickable(false);
		moveToLeftBtn.setClickable(false);
		moveToRightBtn.setClickable(false);
	}

	private void enablePannel() {
		moveToTopBtn.setClickable(true);
		moveToDownBtn.setClickable(true);
		moveToLeftBtn.setClickable(true);
		moveToRightBtn.setClickable(true);
	}

	/**
	 * Maps a progress code to status text and a debug log. Codes outside -99, -13..-1 and 1..7,
	 * such as 0, leave the text unchanged.
	 */
	private void updateProgressByParam1(int param1) {

		switch (param1) {
		case -99:
			progressInfo.setText("\u672a\u77e5\u9519\u8bef");
			Log.d("DianShi", "\u672a\u77e5\u9519\u8bef");
			break;
		case -13:
			progressInfo.setText("\u4f1a\u8bdd\u8fc7\u671f");
			Log.d("DianShi", "\u4f1a\u8bdd\u8fc7\u671f");
			break;
		case -12:
			progressInfo.setText("\u7528\u6237\u9a8c\u8bc1\u5931\u8d25");
			Log.d("DianShi", "\u7528\u6237\u9a8c\u8bc1\u5931\u8d25");
			break;
		case -11:
			progressInfo.setText("\u5206\u914d\u6d41\u670d\u52a1\u5668\u5931\u8d25");
			Log.d("DianShi", "\u5206\u914d\u6d41\u670d\u52a1\u5668\u5931\u8d25");
			break;
		case -10:
			progressInfo.setText("\u65e0\u53ef\u7528\u6d41\u670d\u52a1\u5668");
			Log.d("DianShi", "\u65e0\u53ef\u7528\u6d41\u670d\u52a1\u5668");
			break;
		case -9:
			progressInfo.setText("\u6d41\u670d\u52a1\u5668\u94fe\u8def\u8d85\u65f6");
			Log.d("DianShi", "\u6d41\u670d\u52a1\u5668\u94fe\u8def\u8d85\u65f6");
			break;
		case -8:
			progressInfo.setText("\u6d41\u670d\u52a1\u5668\u901a\u77e5\u9000\u51fa");
			Log.d("DianShi", "\u6d41\u670d\u52a1\u5668\u901a\u77e5\u9000\u51fa");
			break;
		case -7:
			progressInfo.setText("PID\u65e0\u6548");
			Log.d("DianShi", "PID\u65e0\u6548");
			break;
		case -6:
			progressInfo.setText("\u65e0PID\u5b57\u6bb5");
			Log.d("DianShi", "\u65e0PID\u5b57\u6bb5");
			break;
		case -5:
			progressInfo.setText("\u8bbe\u5907ID\u9519\u8bef");
			Log.d("DianShi", "\u8bbe\u5907ID\u9519\u8bef");
			break;
		case -4:
			progressInfo.setText("\u65e0\u6743\u8bbf\u95ee");
			Log.d("DianShi", "\u65e0\u6743\u8bbf\u95ee");
			break;
		case -3:
			progressInfo.setText("\u8bbe\u5907\u79bb\u7ebf");
			Log.d("DianShi", "\u8bbe\u5907\u79bb\u7ebf");
			break;
		case -2:
			progressInfo.setText("\u6d41\u670d\u52a1\u5668\u65e0\u54cd\u5e94");
			Log.d("DianShi", "\u6d41\u670d\u52a1\u5668\u65e0\u54cd\u5e94");
			break;
		case -1:
			progressInfo.setText("\u7533\u8bf7\u6d41\u670d\u52a1\u5668\u8d85\u65f6");
			Log.d("DianShi", "\u7533\u8bf7\u6d41\u670d\u52a1\u5668\u8d85\u65f6");
			break;
		case 1:
			progressInfo.setText("\u7533\u8bf7\u6d41\u670d\u52a1\u5668");
			Log.d("DianShi", "\u7533\u8bf7\u6d41\u670d\u52a1\u5668");
			break;
		case 2:
			progressInfo.setText("\u7533\u8bf7\u6d41\u670d\u52a1\u5668\u6210\u529f");
			Log.d("DianShi", "\u7533\u8bf7\u6d41\u670d\u52a1\u5668\u6210\u529f");
			break;
		case 3:
			progressInfo.setText("\u8fde\u63a5\u6d41\u670d\u52a1\u5668");
			Log.d("DianShi", "\u8fde\u63a5\u6d41\u670d\u52a1\u5668");
			break;
		case 4:
			progressInfo.setText("\u8fde\u63a5\u6d41\u670d\u52a1\u5668\u6210\u529f");
			Log.d("DianShi", "\u8fde\u63a5\u6d41\u670d\u52a1\u5668\u6210\u529f");
			break;
		case 5:
			progressInfo.setText("\u7f13\u51b2\u6570\u636e");
			Log.d("DianShi", "\u7f13\u51b2\u6570\u636e");
			break;
		case 6:
			progressInfo.setText("\u64ad\u653e");
			Log.d("DianShi", "\u64ad\u653e");
			break;
		case 7:
			progressInfo.setText("\u5207\u6362\u6d41\u670d\u52a1\u5668");
			Log.d("DianShi", "\u5207\u6362\u6d41\u670d\u52a1\u5668");
			break;
		default:
			break;
		}
	}

	/**
	 * Covers the same codes as updateProgressByParam1 but touches no view. doMethod calls it
	 * directly, so each 50008 code is logged twice: here, and again when the handler shows it.
	 */
	private void checkParam1(int param1) {

		switch (param1) {
		case -99:
			Log.d("DianShi", "\u672a\u77e5\u9519\u8bef");
			break;
		case -13:
			Log.d("DianShi", "\u4f1a\u8bdd\u8fc7\u671f");
			break;
		case -12:
			Log.d("DianShi", "\u7528\u6237\u9a8c\u8bc1\u5931\u8d25");
			break;
		case -11:
			Log.d("DianShi", "\u5206\u914d\u6d41\u670d\u52a1\u5668\u5931\u8d25");
			break;
		case -10:
			Log.d("DianShi", "\u65e0\u53ef\u7528\u6d41\u670d\u52a1\u5668");
			break;
		case -9:
			Log.d("DianShi", "\u6d41\u670d\u52a1\u5668\u94fe\u8def\u8d85\u65f6");
			break;
		case -8:
			Log.d("DianShi", "\u6d41\u670d\u52a1\u5668\u901a\u77e5\u9000\u51fa");
			break;
		case -7:
			Log.d("DianShi", "PID\u65e0\u6548");
			break;
		case -6:
			Log.d("DianShi", "\u65e0PID\u5b57\u6bb5");
			break;
		case -5:
			Log.d("DianShi", "\u8bbe\u5907ID\u9519\u8bef");
			break;
		case -4:
			Log.d("DianShi", "\u65e0\u6743\u8bbf\u95ee");
			break;
		case -3:
			Log.d("DianShi", "\u8bbe\u5907\u79bb\u7ebf");
			break;
		case -2:
			Log.d("DianShi", "\u6d41\u670d\u52a1\u5668\u65e0\u54cd\u5e94");
			break;
		case -1:
			Log.d("DianShi", "\u7533\u8bf7\u6d41\u670d\u52a1\u5668\u8d85\u65f6");
			break;
		case 1:
			Log.d("DianShi", "\u7533\u8bf7\u6d41\u670d\u52a1\u5668");
			break;
		case 2:
			Log.d("DianShi", "\u7533\u8bf7\u6d41\u670d\u52a1\u5668\u6210\u529f");
			break;
		case 3:
			Log.d("DianShi", "\u8fde\u63a5\u6d41\u670d\u52a1\u5668");
			break;
		case 4:
			Log.d("DianShi", "\u8fde\u63a5\u6d41\u670d\u52a1\u5668\u6210\u529f");
			break;
		case 5:
			Log.d("DianShi", "\u7f13\u51b2\u6570\u636e");
			break;
		case 6:
			Log.d("DianShi", "\u64ad\u653e");
			break;
		case 7:
			Log.d("DianShi", "\u5207\u6362\u6d41\u670d\u52a1\u5668");
			break;
		default:
			break;
		}
	}

	/**
	 * Only forwards to handler. The five fixed ids pass through as the message what; for 50008,
	 * param1 is sent instead, so the handler's default branch shows it. Every other id is ignored,
	 * and param2 is never used.
	 */
	@Override
	public void doMethod(int messageId, int param1, int param2) {
		if (messageId == 50001) {
			handler.sendEmptyMessage(50001);
		} else if (messageId == 50002) {
			handler.sendEmptyMessage(50002);
		} else if (messageId == 50003) {
			handler.sendEmptyMessage(50003);
		} else if (messageId == 50006) {// 播放结束
			handler.sendEmptyMessage(50006);
		} else if (messageId == 50999) {// 正在播放
			handler.sendEmptyMessage(50999);
		} else if (messageId == 50008) {// 加载进度
			handler.sendEmptyMessage(param1);
			checkParam1(param1);
		}
	}

	/**
	 * Turns touches on the video into DsApi pan and zoom calls. globalMode counts the fingers
	 * down. fingerMode stays 0 only while no second finger has touched since the first went down,
	 * so after a pinch, panning stays off until a new gesture begins with ACTION_DOWN.
	 */
	class SurfaceViewOnTouchListener implements OnTouchListener {

		private short globalMode;

		private short fingerMode;

		private float oldDist;

		private float lastX, lastY;

		/**
		 * Half the screen size, so the points passed to DsApi are offsets from the screen centre.
		 */
		private float width, height;

		public SurfaceViewOnTouchListener() {
			doubleTapGestureDetector = new GestureDetector(
					DianShiPlayerForSHActivity.this, new OnDoubleClickListener());
			width = DeviceInfoUtil.getScreenWidth(DianShiPlayerForSHActivity.this) / 2;
			height = DeviceInfoUtil
					.getScreenHeight(DianShiPlayerForSHActivity.this) / 2;
		}

		/** 算手指两点间的距离 */
		private float spacing(MotionEvent event) {
			// Uses only pointers 0 and 1; it is called only once a second finger is down.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 监视双击手势
			doubleTapGestureDetector.onTouchEvent(event);
			// Masking strips the pointer index from the action, so POINTER_DOWN and POINTER_UP
			// match for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				globalMode = 1;
				fingerMode = 0;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The spread when a finger lands is the base for every later zoom ratio until
				// another finger lands.
				oldDist = spacing(event);
				globalMode++;
				fingerMode++;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				globalMode--;
				fingerMode++;
				break;
			case MotionEvent.ACTION_UP:
				globalMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (globalMode >= 2) {
					// 两个手指...
					int zoomSize = (int) (300 * spacing(event) / oldDist) + 1700;
					// Values from 1980 to 2020, about a 7% change either way, are dropped, so
					// small jitter sends no zoom.
					if (zoomSize < 1980 || zoomSize > 2020) {
						dsApi.GestureChangeZoom(zoomSize, (int) (lastX - width),
								(int) (lastY - height));
					}
				} else if (fingerMode == 0) {
					// 一个手指...
					dsPlayerMove((lastX - event.getX()), (lastY - event.getY()));
					// Storing the point makes the next move send only the newer delta. For
					// example, dragging 10 px right gives lastX - x = -10, which is sent as
					// moveVideo(-20, 0).
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			}
			// Returning true keeps the later MOVE and UP events of the gesture coming to this
			// listener.
			return true;
		}

		/**
		 * Doubles the delta and truncates it to int, so a delta under 0.5 px sends 0.
		 */
		public void dsPlayerMove(float posX, float posY) {
			dsApi.moveVideo((int) (posX * 2), (int) (posY * 2));
		}

	}

	/**
	 * A double tap sends zoom value 0, unlike the pinch values near 2000, together with the tap
	 * point relative to the screen centre.
	 */
	class OnDoubleClickListener extends SimpleOnGestureListener {
		public boolean onDoubleTap(MotionEvent e) {
			float width = DeviceInfoUtil.getScreenWidth(DianShiPlayerForSHActivity.this) / 2;
			float height = DeviceInfoUtil.getScreenHeight(DianShiPlayerForSHActivity.this) / 2;
			int lastX = (int) e.getX();
			int lastY = (int) e.getY();
			dsApi.GestureChangeZoom(0, (int) (lastX - width),
					(int) (lastY - height));
			return true;
		};
	}

	/**
	 * Size changes need nothing here; the player is built only in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Each new surface builds and starts a fresh player, since surfaceDestroyed destroys the old
	 * one.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceCreated");
		dsPlayerStart(holder);
	}

	/**
	 * The player is stopped before it is destroyed; a later surfaceCreated has to build it again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		if (null != dsApi) {
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
	}

	/**
	 * Each direction button sends cameracontrol with the same first value and its own code (top 3,
	 * down 4, left 1, right 2). It then locks the panel, and handlerCtrl unlocks it 2000 ms later.
	 */
	class MoveToTopOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null) {
				dsApi.cameracontrol(1000, 3);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForSHActivity.this,
						"\u6b63\u5728\u79fb\u52a8...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	/**
	 * Sends code 4; otherwise the same as MoveToTopOnClickListener.
	 */
	class MoveToDownOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null) {
				dsApi.cameracontrol(1000, 4);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForSHActivity.this,
						"\u6b63\u5728\u79fb\u52a8...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	/**
	 * Sends code 1; otherwise the same as MoveToTopOnClickListener.
	 */
	class MoveToLeftOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null) {
				dsApi.cameracontrol(1000, 1);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForSHActivity.this,
						"\u6b63\u5728\u79fb\u52a8...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	/**
	 * Sends code 2; otherwise the same as MoveToTopOnClickListener.
	 */
	class MoveToRightOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null) {
				dsApi.cameracontrol(1000, 2);
				disablePannel();
				ToastUtil.ToastCenterShort(DianShiPlayerForSHActivity.this,
						"\u6b63\u5728\u79fb\u52a8...");
				handlerCtrl.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	/**
	 * state mirrors the panel: 0 means hidden with the off image, 1 means shown with the on image.
	 * It starts at 0, so the first click shows the panel.
	 */
	class MovePannelBtnOnClickListener implements OnClickListener {

		private int state = 0;

		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (state == 0) {
				state = 1;
				movePannelOnOff
						.setBackgroundResource(R.drawable.move_pannel_on_off_on);
				movePannelCtrl.setVisibility(View.VISIBLE);
			} else {
				state = 0;
				movePannelOnOff
						.setBackgroundResource(R.drawable.move_pannel_on_off_off);
				movePannelCtrl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests a snapshot through TakeSnapPhotoInterface with the stored phone number and
	 * password, devid, and the current DsApi time as t1. It passes handlerPhotoVideo and code 1,
	 * the code under which that handler shows the photo toast.
	 */
	class TakePhotoBtnOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);
			if (dsApi != null) {
				long timeStamp = dsApi.getTimet();
				TakeSnapPhotoInterface takeSnapPhotoInterface = new TakeSnapPhotoInterface(
						DianShiPlayerForSHActivity.this, handlerPhotoVideo);
				takeSnapPhotoInterface.putParam("username",
						UserInfoUtil.getPhoneNumber(DianShiPlayerForSHActivity.this, ""));
				takeSnapPhotoInterface.putParam("password",
						UserInfoUtil.getPswdNumber(DianShiPlayerForSHActivity.this, ""));
				takeSnapPhotoInterface.putParam("devid", devid);
				LogUtil.e(TAG, "pic take devid = " + devid);
				takeSnapPhotoInterface.putParam("t1", timeStamp + "");
				takeSnapPhotoInterface.sendPostRequest(1, false);
			}
		}
	}

	/**
	 * recordState flips on each click. The first click takes t1 from DsApi and starts the 800 ms
	 * blink, and nothing is sent yet. The second click takes t2, stops the blink and sends both
	 * times, with devid and the login, through RecordVideoInterface under code 2.
	 */
	class TakeVideoOnClickListener implements OnClickListener {
		private int recordState = 0;
		private long timeStamp1 = 0, timeStamp2 = 0;

		@Override
		public void onClick(View v) {
			vibrator.vibrate(patternNormal, -1);

			if (recordState == 0) {
				recordState = 1;
				timeStamp1 = dsApi.getTimet();
				isRecordIngVideoFlag = true;
				recTask = new RECSignTask();
				timer.schedule(recTask, 0, 800);
				ToastUtil.ToastCenterShort(DianShiPlayerForSHActivity.this,
						"\u5f00\u59cb\u5f55\u50cf");
			} else {
				recordState = 0;
				timeStamp2 = dsApi.getTimet();
				isRecordIngVideoFlag = false;
				recTask.cancel();
				// The blink can stop while the sign is shown, so it is hidden here.
				if (recordingSign.getVisibility() == View.VISIBLE) {
					recordingSign.setVisibility(View.INVISIBLE);
				}
				RecordVideoInterface recordVideoInterface = new RecordVideoInterface(
						DianShiPlayerForSHActivity.this, handlerPhotoVideo);
				recordVideoInterface.putParam("username",
						UserInfoUtil.getPhoneNumber(DianShiPlayerForSHActivity.this, ""));
				recordVideoInterface.putParam("password",
						UserInfoUtil.getPswdNumber(DianShiPlayerForSHActivity.this, ""));
				recordVideoInterface.putParam("devid", devid);
				recordVideoInterface.putParam("t1", timeStamp1 + "");
				recordVideoInterface.putParam("t2", timeStamp2 + "");
				recordVideoInterface.sendPostRequest(2, false);
			}
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts to handlerPhotoVideo, which toggles the sign on
	 * the main thread.
	 */
	class RECSignTask extends TimerTask {
		@Override
		public void run() {
			handlerPhotoVideo.sendEmptyMessage(0);
		}
	}

	/**
	 * A press sets the flag and starts a new thread that runs startSpeak; release or cancel clears
	 * the flag, which ends that thread's read loop.
	 */
	class PressToSpeakBtnOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.touch_to_speak_pressed);
				LogUtil.e(TAG, "action down ");
				speakIconIndicator.setVisibility(View.VISIBLE);
				setRecordingFlag(true);
				new Thread() {
					public void run() {
						Looper.prepare();
						startSpeak();
					};
				}.start();
				break;
			// Both release and cancel end speaking, so the microphone also stops when the gesture
			// is cancelled.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(R.drawable.touch_to_speak_normal);
				LogUtil.e(TAG, "action up cancel ");
				speakIconIndicator.setVisibility(View.GONE);
				setRecordingFlag(false);
				break;
			}
			return true;
		}
	}

	private void dsPlayerStart(SurfaceHolder holder) {
		String pid = null;
		String packageName = getApplicationContext().getPackageName();
		String libDir;
		if (packageName.endsWith("@wd")) {
			libDir = packageName.substring(0, packageName.length() - 3);
			libDir = "/data/data/" + libDir + "/" + "files";
		} else {
			libDir = "/data/data/" + packageName + "/lib";
		}
		int result = dsApi.createPlayerSurface(holder.getSurface(), libDir,
				this.getDir("srvinfo", MODE_PRIVATE).getPath());
		// The intent extras are read only on success, so devid and cdr stay unset if creation
		// fails; port defaults to 0 when absent.
		if (result == CREATE_PLAYER_SUCCESS) {
			LogUtil.e("result", "\u64ad\u653e\u5668\u521b\u5efa\u6210\u529f");
			devid = getIntent().getStringExtra("devid");
			cdr = getIntent().getBooleanExtra("cdr", false);
			String ip = getIntent().getStringExtra("ip");
			int port = getIntent().getIntExtra("port", 0);
			int type = DeviceInfoUtil.getNetWorkType(this);
			String is2G = "";
			// Network type 2 passes the nettype=edge& string as the last argument; any other type
			// passes an empty string.
			if (type == 2) {
				is2G = "nettype=edge&";
			}
			pid = getIntent().getStringExtra("pid");
			if (null != dsApi) {
				LogUtil.e("ip", ip);
				LogUtil.e("port", port + "");
				LogUtil.e("pid", pid);
				// With cdr set, the OS version and brand are appended to pid as extra fields; the
				// log below prints them either way.
				if (cdr) {
					pid = pid + "&os=" + DeviceInfoUtil.getAndroidOSVersion()
							+ "&mobi=" + DeviceInfoUtil.getBrand();
				}
				LogUtil.e("play cdr", "&os="
						+ DeviceInfoUtil.getAndroidOSVersion() + "&mobi="
						+ DeviceInfoUtil.getBrand());
				dsApi.startPlayerLive(ip, port, pid, is2G);
			}
		} else {
			LogUtil.e("result", "\u64ad\u653e\u5668\u521b\u5efa\u5931\u8d25");
		}
	}
}
