/*
 * Plays back a recorded device event on a SurfaceView through the DsApi singleton and shows its
 * status as text. Playback starts when the surface is created: the player is created with a
 * library path and a private directory. A playback id is then built from the intent extras
 * "username", "password", "devid", "date" and "time", and record playback starts. When the surface
 * is destroyed, the player is stopped and then destroyed. Status callbacks arrive in doMethod,
 * which forwards them to handler to update the label. onDestroy clears the callback so the
 * singleton stops calling this activity.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.TimeUtils;

public class EventDisplayActivity extends Activity implements SurfaceHolder.Callback, DsApi.OnMethodCallback {
	/**
	 * The value createPlayerSurface must return for playback to start; any other value only logs a
	 * failure.
	 */
	private static final int CREATE_PLAYER_SUCCESS = 1;
	private SurfaceView surface_view;
	private TextView progressInfo;
	private DsApi dsApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_display_layout);
		surface_view =(SurfaceView) this.findViewById(R.id.surface_view);
		progressInfo = (TextView)this.findViewById(R.id.progress_info);
		
		dsApi = DsApi.getInstance();
		
		surface_view.getHolder().addCallback(this);
		dsApi.setOnMethodCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 单例不再持有已关闭的界面
		dsApi.setOnMethodCallback(null);
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage updates
	 * progressInfo on that thread, whichever thread doMethod was called from.
	 */
	private Handler handler = new Handler() {

		@Override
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
				// Any other what is treated as a param1 status code forwarded by doMethod's 50008
				// branch.
				updateProgressByParam1(msg.what);
			}
		}
		
	};
	
	/**
	 * Each code shows its status text and logs it; codes not listed, for example 0, leave the
	 * label unchanged.
	 */
	private void updateProgressByParam1(int param1){
		switch (param1) {
		case -99:
			progressInfo.setText("未知错误");
			Log.d("DianShi", "未知错误");
			break;
		case -13:
			progressInfo.setText("会话过期");
			Log.d("DianShi", "会话过期");
			break;
		case -12:// 用户验证失败
			progressInfo.setText("用户验证失败");
			Log.d("DianShi", "用户验证失败");
			break;
		case -11:// 分配流服务器失败
			progressInfo.setText("分配流服务器失败");
			Log.d("DianShi", "分配流服务器失败");
			break;
		case -10:// 无可用流服务器
			progressInfo.setText("无可用流服务器");
			Log.d("DianShi", "无可用流服务器");
			break;
		case -9:// 流服务器超时
			progressInfo.setText("流服务器链路超时");
			Log.d("DianShi", "流服务器链路超时");
			break;
		case -8:// 流服务器通知退出
			progressInfo.setText("流服务器通知退出");
			Log.d("DianShi", "流服务器通知退出");
			break;
		case -7:// PID无效
			progressInfo.setText("PID无效");
			Log.d("DianShi", "PID无效");
			break;
		case -6:// 无PID字段
			progressInfo.setText("无PID字段");
			Log.d("DianShi", "无PID字段");
			break;
		case -5:// 设备ID错误
			progressInfo.setText("设备ID错误");
			Log.d("DianShi", "设备ID错误");
			break;
		case -4:// 无权访问
			progressInfo.setText("无权访问");
			Log.d("DianShi", "无权访问");
			break;
		case -3:// 设备离线
			progressInfo.setText("设备离线");
			Log.d("DianShi", "设备离线");
			break;
		case -2:// 流服务器无响应
			progressInfo.setText("流服务器无响应");
			Log.d("DianShi", "流服务器无响应");
			break;
		case -1:// 申请流服务器超时
			progressInfo.setText("申请流服务器超时");
			Log.d("DianShi", "申请流服务器超时");
			break;
		case 1:// 申请流服务器
			progressInfo.setText("申请流服务器");
			Log.d("DianShi", "申请流服务器");
			break;
		case 2:// 申请流服务器成功
			progressInfo.setText("申请流服务器成功");
			Log.d("DianShi", "申请流服务器成功");
			break;
		case 3:// 连接流服务器
			progressInfo.setText("连接流服务器");
			Log.d("DianShi", "连接流服务器");
			break;
		case 4:// 连接流服务器成功
			progressInfo.setText("连接流服务器成功");
			Log.d("DianShi", "连接流服务器成功");
			break;
		case 5:// 缓冲数据
			progressInfo.setText("缓冲数据");
			Log.d("DianShi", "缓冲数据");
			break;
		case 6:// 播放
			progressInfo.setText("播放");
			Log.d("DianShi", "播放");
			break;
		case 7:// 切换流服务器
			progressInfo.setText("切换流服务器");
			Log.d("DianShi", "切换流服务器");
			break;
		}
	}
	
	/**
	 * Logs the same text as updateProgressByParam1 without touching views, so doMethod can call it
	 * directly on the callback thread.
	 */
	private void checkParam1(int param1){
		switch (param1) {
		case -99:
			Log.d("DianShi", "未知错误");
			break;
		case -13:
			Log.d("DianShi", "会话过期");
			break;
		case -12:// 用户验证失败
			Log.d("DianShi", "用户验证失败");
			break;
		case -11:// 分配流服务器失败
			Log.d("DianShi", "分配流服务器失败");
			break;
		case -10:// 无可用流服务器
			Log.d("DianShi", "无可用流服务器");
			break;
		case -9:// 流服务器超时
			Log.d("DianShi", "流服务器链路超时");
			break;
		case -8:// 流服务器通知退出
			Log.d("DianShi", "流服务器通知退出");
			break;
		case -7:// PID无效
			Log.d("DianShi", "PID无效");
			break;
		case -6:// 无PID字段
			Log.d("DianShi", "无PID字段");
			break;
		case -5:// 设备ID错误
			Log.d("DianShi", "设备ID错误");
			break;
		case -4:// 无权访问
			Log.d("DianShi", "无权访问");
			break;
		case -3:// 设备离线
			Log.d("DianShi", "设备离线");
			break;
		case -2:// 流服务器无响应
			Log.d("DianShi", "流服务器无响应");
			break;
		case -1:// 申请流服务器超时
			Log.d("DianShi", "申请流服务器超时");
			break;
		case 1:// 申请流服务器
			Log.d("DianShi", "申请流服务器");
			break;
		case 2:// 申请流服务器成功
			Log.d("DianShi", "申请流服务器成功");
			break;
		case 3:// 连接流服务器
			Log.d("DianShi", "连接流服务器");
			break;
		case 4:// 连接流服务器成功
			Log.d("DianShi", "连接流服务器成功");
			break;
		case 5:// 缓冲数据
			Log.d("DianShi", "缓冲数据");
			break;
		case 6:// 播放
			Log.d("DianShi", "播放");
			break;
		case 7:// 切换流服务器
			Log.d("DianShi", "切换流服务器");
			break;
		}
	}
	
	@Override
	public void doMethod(int messageId, int param1, int param2) {
		// Only the six message ids below are forwarded; any other messageId, along with param2, is
		// ignored.
		if(messageId==50001){//连接成功
			handler.sendEmptyMessage(50001);
		} else if(messageId==50002){//连接断开
			handler.sendEmptyMessage(50002);
		} else if(messageId==50003){//连接失败
			handler.sendEmptyMessage(50003);
		} else if(messageId==50006){//播放结束
			handler.sendEmptyMessage(50006);
		} else if(messageId==50999){//正在播放..
			handler.sendEmptyMessage(50999);
		} else if (messageId == 50008) {
			// param1 is sent as the message code, not 50008; for example, param1 -3 reaches
			// updateProgressByParam1 and shows "设备离线", and it is logged here and again in the
			// handler.
			handler.sendEmptyMessage(param1);
			checkParam1(param1);
		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceCreated");
		// 创建播放器
		String libpath = null;
		String packageName = this.getApplicationContext().getPackageName();
		// A package name such as "com.a.b@wd" loses its last 3 characters, giving
		// "/data/data/com.a.b/files"; any other name uses "/data/data/<package>/lib".
		if (packageName.endsWith("@wd")) {
			libpath = "/data/data/"
					+ packageName
							.substring(
									0,
									packageName.length()
											- 3)
					+ "/files";
		} else {
			libpath = "/data/data/" + packageName + "/lib";
		}
		// getDir creates the app-private "srvinfo" directory if needed and passes its path as the
		// third argument.
		int result = dsApi.createPlayerSurface(holder.getSurface(),libpath, getDir("srvinfo", MODE_PRIVATE).getPath());
		if (result == CREATE_PLAYER_SUCCESS) {
			LogUtil.e("result", "播放器创建成功");
			
			
			String ip = "203.0.113.10";
			int port = 3210;
			if (dsApi != null) {
				// 开始播放
				String user = getIntent().getStringExtra("username");
				String pswd = getIntent().getStringExtra("password");
				String date = getIntent().getStringExtra("date");
				String time = getIntent().getStringExtra("time");
				String devid = getIntent().getStringExtra("devid");
				// The date and time extras are joined with no separator before TimeUtils.getTime
				// converts them.
				String timetString = TimeUtils.getTime(date + time);
				String vodPid = dsApi.MakeVodPid(user, pswd, devid, timetString);
				// Playback uses the fixed address and port above together with the playback id
				// built from the intent extras.
				dsApi.startPlayerRecord(ip, port, vodPid);
			}
			
			
		} else {
			LogUtil.e("result", "播放器创建失败");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		if (dsApi != null) {
			// The player is stopped before it is destroyed; a new surface creates a fresh player
			// in surfaceCreated.
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
	}

}
