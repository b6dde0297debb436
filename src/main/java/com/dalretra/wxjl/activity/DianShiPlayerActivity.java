/*
 * Plays a live video stream onto a SurfaceView through the DsApi singleton and shows its
 * connection status in a text view. The player is created and started each time the surface
 * appears, using the address, port and pid from the launching Intent. It is stopped and destroyed
 * when the surface goes away. DsApi reports events through doMethod, which forwards codes to the
 * handler so the status text is set there. Touches on the surface become pan, pinch-zoom and
 * double-tap zoom calls on the same player.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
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
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.ds.openApi.DsApi.OnMethodCallback;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.utils.DeviceInfoUtil;
import com.dalretra.wxjl.utils.LogUtil;

public class DianShiPlayerActivity extends Activity implements SurfaceHolder.Callback,OnMethodCallback
{
	private SurfaceView surface_view;
	private DsApi dsApi;
	private final static int CREATE_PLAYER_SUCCESS = 1; 
	/**
	 * When the "cdr" Intent extra is true, the OS version and brand are appended to the pid before
	 * playback starts.
	 */
	private boolean cdr = false ;
	private GestureDetector doubleTapGestureDetector ;
	
	private TextView progressInfo;
	
	/**
	 * Created with the activity instance, so posted messages run on that thread's looper. Codes
	 * 50001 to 50999 map to fixed texts, and any other value is treated as a player status code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			if (msg.what == 50001)
			{
				progressInfo.setText("连接成功");
			}
			else if(msg.what == 50002)
			{
				progressInfo.setText("连接断开");
			}
			else if(msg.what == 50003)
			{
				progressInfo.setText("连接失败");
			}
			else if(msg.what == 50006)
			{
				progressInfo.setText("播放结束");
			}
			else if (msg.what == 50999) 
			{
				progressInfo.setText("正在播放..");
			}
			else if (msg.what == 50008)
			{
				progressInfo.setText("加载中...");
			}
			else {
				// any other value is a player status code forwarded from doMethod
				updateProgressByStatus(msg.what);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianshi_player_layout);
		surface_view = (SurfaceView) findViewById(R.id.surface_view);
		surface_view.setOnTouchListener(new SurfaceViewOnTouchListener());
		progressInfo = (TextView) findViewById(R.id.progress_info);
		
		dsApi = DsApi.getInstance();
		surface_view.getHolder().addCallback(this);
		dsApi.setOnMethodCallback(this);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.button_close);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DianShiPlayerActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dsApi.setOnMethodCallback(null);// 单例不再持有已关闭的界面
	}
	
	/**
	 * Maps a player status code to a label in progressInfo and logs it. Codes 1 to 7 are
	 * connection stages, negative codes are errors and -99 is unknown. Unlisted codes leave the
	 * text unchanged.
	 */
	private void updateProgressByStatus(int msgWhat)
	{
		switch (msgWhat) {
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
		default:
			break;
		}
	}
	
	
	/**
	 * Logs the same labels as updateProgressByStatus without touching any view, so doMethod can
	 * call it directly on the callback's thread.
	 */
	private void checkStatus(int msgWhat)
	{
		switch (msgWhat) {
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
		default:
			break;
		}
	}
	
	@Override
	public void doMethod(int msgWhat, int param1, int param2) {
		if (msgWhat == 50001)
		{
			handler.sendEmptyMessage(50001);
		}
		else if(msgWhat == 50002)
		{
			handler.sendEmptyMessage(50002);
		}
		else if(msgWhat == 50003)
		{
			handler.sendEmptyMessage(50003);
		}
		else if(msgWhat == 50006)
		{
			handler.sendEmptyMessage(50006);
		}
		else if (msgWhat == 50999) 
		{
			handler.sendEmptyMessage(50999);
		}
		else if (msgWhat == 50008)
		{
			// status notification: the status code itself is passed on as the message
			handler.sendEmptyMessage(param1);
			// Logged immediately, while the matching text update happens later when the handler
			// runs.
			checkStatus(param1);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		LogUtil.e("Surface", "surfaceCreated");
		
		// A package name ending in "@wd" loses those three characters and points at its files
		// directory; otherwise the lib directory is used, so "a.b@wd" gives /data/data/a.b/files.
		String packageName = getApplicationContext().getPackageName();
		final String directoryPath ;
		if (packageName.endsWith("@wd")) 
		{
			directoryPath = "/data/data/"+packageName.substring(0,packageName.length()-3)+"/files";
		}
		else 
		{
			directoryPath = "/data/data/"+packageName+"/lib";
		}
		
		String srvInfo = getDir("srvinfo", MODE_PRIVATE).getPath();
		// Playback starts only when this returns CREATE_PLAYER_SUCCESS (1); any other value is
		// just logged.
		int result = dsApi.createPlayerSurface(holder.getSurface(), directoryPath, srvInfo);
		if (result == CREATE_PLAYER_SUCCESS)
		{
			LogUtil.e("result", "播放器创建成功");
			cdr =  getIntent().getBooleanExtra("cdr",false);
			String ip = getIntent().getStringExtra("ip");
			// port defaults to 0 when the extra is absent.
			int port = getIntent().getIntExtra("port", 0);
			int type = DeviceInfoUtil.getNetWorkType(DianShiPlayerActivity.this);
			String is2G = "";
			// Network type 2 adds the "nettype=edge&" parameter, and other types send an empty
			// string.
			if (type == 2)
			is2G = "nettype=edge&";
			
			String pid = getIntent().getStringExtra("pid");
			if (dsApi != null)
			{
				LogUtil.e("ip", ip);
				LogUtil.e("port", port+"");
				LogUtil.e("pid", pid);
				if (cdr) 
				{
					// For example, pid "abc" becomes "abc&os=<version>&mobi=<brand>".
					pid +="&os="+DeviceInfoUtil.getAndroidOSVersion()+"&mobi="+DeviceInfoUtil.getBrand();
				}
				LogUtil.e("play cdr", "&os="+DeviceInfoUtil.getAndroidOSVersion()+"&mobi="+DeviceInfoUtil.getBrand());
				dsApi.startPlayerLive(ip, port, pid, is2G);
			}
		}
		else 
		{
			LogUtil.e("result", "播放器创建失败");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		LogUtil.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		if (dsApi != null) 
		{
			// The player is stopped before it is destroyed, and the next surfaceCreated builds a
			// new one.
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
	}
	
	class SurfaceViewOnTouchListener implements View.OnTouchListener
	{
		/**
		 * Counts the pointers down: 1 on the first touch, plus or minus 1 for each extra pointer,
		 * and back to 0 on release.
		 */
		private short globalMode; //触摸模式
		/**
		 * Becomes non-zero once a second pointer goes down or up and stays so until the next
		 * ACTION_DOWN. Panning is therefore disabled for the rest of that gesture, even after one
		 * finger lifts.
		 */
		private short fingerMode;
		
		/**
		 * Measured at ACTION_POINTER_DOWN; the pinch zoom scales against it.
		 */
		private float oldDist; //两指距离
		
		/**
		 * Position of the first finger. It is updated while panning, but during a pinch it stays
		 * at the touch-down point and serves as the zoom anchor.
		 */
		private float lastX ;
		private float lastY ;
		private float width;
		private float height;

		public SurfaceViewOnTouchListener()
		{
			doubleTapGestureDetector = new GestureDetector(DianShiPlayerActivity.this,new OnDoubleClickListener());
			// Half the screen size, so the offsets passed to the player are relative to the screen
			// centre.
			width = DeviceInfoUtil.getScreenWidth(DianShiPlayerActivity.this)/2;
			height = DeviceInfoUtil.getScreenHeight(DianShiPlayerActivity.this)/2;
		}
		
		/**
		 * Distance between pointers 0 and 1; callers use it only when at least two pointers are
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
			// Every event goes to the detector first, so double taps are recognised alongside pan
			// and zoom.
			doubleTapGestureDetector.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) //获得多点触摸事件的获取模式值
			{
			case MotionEvent.ACTION_DOWN: //触摸事件，伴随一个单独的主要的指针降低。
				globalMode = 1;
				fingerMode = 0;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN://非主要的指针降低
				oldDist = spacing(event);
				globalMode++;
				fingerMode++;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				globalMode--;
				fingerMode++;
				break;

			case MotionEvent.ACTION_MOVE:
				if(globalMode >= 2) //为两个指针
				{
					float currentDist = spacing(event);
					// Maps the distance ratio to 1700 + 300 × ratio: unchanged spacing gives 2000,
					// doubling gives 2300 and halving gives 1850. Values from 1980 to 2020 (a
					// ratio of about 0.93 to 1.07) are skipped, so small jitter does not zoom.
					int zoomSize = (int)(300.0F * currentDist / oldDist)+1700;
					if(zoomSize < 1980 || zoomSize >2020)
					dsApi.GestureChangeZoom(zoomSize,(int)(lastX-width),(int)(lastY-height));
				}
				else 
				{
					if(fingerMode == 0)
					{
						// The delta is previous minus current, so dragging right by 10 px passes
						// -10, which dsPlayerMove doubles to -20.
						dsPlayerMove(lastX - event.getX(), lastY - event.getY());
						lastX = event.getX();
						lastY = event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				globalMode = 0;
				break;

			default:
				break;
			}
			// Consumes every event so the surface keeps receiving the rest of the gesture.
			return true;
		}

		public void dsPlayerMove(float x, float y)
		{
			dsApi.moveVideo((int)(x*2), (int)(y*2));
		}
		
		
	}
	
	class OnDoubleClickListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			float width = DeviceInfoUtil.getScreenWidth(DianShiPlayerActivity.this)/2;
			float height = DeviceInfoUtil.getScreenHeight(DianShiPlayerActivity.this)/2;
			int lastX = (int)e.getX();
			int lastY = (int)e.getY();
			// Sends zoom value 0 with the tap's offset from the screen centre, unlike the values
			// from 1700 up that a pinch sends.
			dsApi.GestureChangeZoom(0,(int)(lastX-width),(int)(lastY-height));
			return true;
		}
	}

}
