/*
 * Runs a screen that sends Wi-Fi credentials and a server-issued bind id to a device through DsApi
 * audio calls. onCreate finds the views, creates the DsApi audio, and sets the music volume by
 * headset state. It then fills in the current network's SSID and saved password, and listens for
 * headset plug events that change the volume. The config button saves the password and sends SSID
 * and password. The bind button requests a bind id, and the Handler receives it on the main thread
 * and sends it. The send method is the "am" variant when a wired headset is plugged in and the
 * "ap" variant otherwise.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.interfaces.GetBindIdInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.utils.WifiPswdConfigUtil;
import com.dalretra.wxjl.view.DalretraDialog;

public class DeviceBindActivity extends Activity {
	private TextView wifiSsidNameTv;
	private RelativeLayout selectSSIDFieldBtn ;
	private Button configDeviceWifiBtn;
	private EditText wifiPswdEdit;
	private Button bindDeviceBtn;
	private TextView configWifiResult;
	private TextView bindDeviceResult;
	
	private AudioManager am;//音量管理类
	private int currentVolumn;//当前音量值
	private DalretraDialog dialog;
	private WifiManager wifiManager;
	private DsApi dsApi;
	
	/**
	 * Network name without quotes; null when it could not be read or the picker was cancelled, and
	 * the config button checks it before sending.
	 */
	private String ssid;
	private String wifiPswd;
	
	private GetBindIdInterface getBindIdInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow() .setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.device_bind_main_activity);
		
		// Must run before setDefaultWifi, because that method writes into wifiSsidNameTv and
		// wifiPswdEdit.
		findView();
		initDsAudio();
		
		setDefaultWifi();//设置默认的wifi
		registerHeadsetReceiver();
	}
	
	/**
	 * 设置默认的wifi
	 * */
	private void setDefaultWifi(){
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = null;
		if(wifiInfo!=null){
			ssid = wifiInfo.getSSID();
		}
		if(ssid!=null && wifiSsidNameTv!=null){
			// getSSID returns the name wrapped in double quotes, so "\"Home\"" becomes Home before
			// it is shown and used as the password key.
			this.ssid = ssid.replace("\"", "");
			LogUtil.e("current ssid ", this.ssid);
			wifiSsidNameTv.setText(this.ssid);
			// A null lookup becomes "", so the field is cleared rather than keeping old text.
			wifiPswd = WifiPswdConfigUtil.getWifiPswdBySSID(this, this.ssid);
			if(wifiPswd==null){
				wifiPswd = "";
			}
			wifiPswdEdit.setText(wifiPswd);
		}
	}
	
	/**
	 * 插入音频线的广播
	 * */
	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// State 0 means unplugged and gives half volume; 1 means plugged and gives full
			// volume; a missing extra or other value leaves the volume unchanged.
			if(intent.hasExtra("state")){
				if (intent.getIntExtra("state", 0) == 0) {
					ToastUtil.ToastShort(context, "音频线拔出");
					setVolumnHalfMax();
				} else if (intent.getIntExtra("state", 0) == 1) {
					ToastUtil.ToastShort(context, "音频线插入");
					setVolumnMax(); 
				}
			}
		}
	};
	private void registerHeadsetReceiver(){
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dsApi.destoryAudio();
		if (am != null) {// 恢复成以前的音量
			// currentVolumn was read in initDsAudio before any change, so this restores the volume
			// from before the screen opened.
			this.am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumn, 0);
		}
		// Pairs with registerHeadsetReceiver in onCreate.
		unregisterReceiver(headsetReceiver);
	}
	
	/**
	 * 初始化与迪声有关的东西，包括音频等
	 * */
	private void initDsAudio() {
		dsApi = DsApi.getInstance();
		// Matched by destoryAudio in onDestroy.
		dsApi.createAudio();
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max_vol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Read before the setStreamVolume below so the original value survives for onDestroy.
		currentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(am.isWiredHeadsetOn()){
			am.setStreamVolume(AudioManager.STREAM_MUSIC, max_vol, 0);
		}else{
			// Integer division rounds down, e.g. a maximum of 15 gives 7.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, max_vol / 2, 0);
		}
	}
	
	/**
	 * 音量设置为最大
	 * */
	private void setVolumnMax() {
		if (am != null) {
			int max_vol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, max_vol, 0);
		}
	}

	/**
	 * 音量设置为最大的一半
	 * */
	private void setVolumnHalfMax() {
		if (am != null) {
			int max_vol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, max_vol / 2, 0);
		}
	}
	
	private void findView(){
		wifiSsidNameTv = (TextView)findViewById(R.id.wifi_ssid_name);
		
		Button backBtn = (Button)findViewById(R.id.wxjl_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectSSIDFieldBtn = (RelativeLayout)findViewById(R.id.select_ssid_field);
		selectSSIDFieldBtn.setOnClickListener(new SelectSSIDBtnOnClickListener());
		configDeviceWifiBtn = (Button)findViewById(R.id.config_device_wifi_btn);
		configDeviceWifiBtn.setOnClickListener(new ConfigDeviceWifiBtnOnClickListener());
		bindDeviceBtn = (Button)findViewById(R.id.bind_device_btn);
		bindDeviceBtn.setOnClickListener(new BindDeviceBtnOnClickListener());
		wifiPswdEdit = (EditText)findViewById(R.id.wifi_spassword);
		configWifiResult = (TextView)findViewById(R.id.config_wifi_result);
		bindDeviceResult = (TextView)findViewById(R.id.bind_device_result);
	}
	
	/**
	 * 缓冲dialog
	 * */
	class SleepThread extends Thread{
		@Override
		public void run() {
			// Waits 800 ms off the main thread, then posts message 0 so the Handler dismisses the
			// buffering dialog about 0.8 s after it was shown.
			Looper.prepare();
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				return;
			}
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; what 0 dismisses the dialog, what 1 carries the bind id string in obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case 1://bind id
				String bindId = (String)msg.obj;
				LogUtil.e("bind id", bindId);
				// Spaces are removed before the empty check, so "   " counts as missing and
				// nothing is sent.
				if(bindId==null ||  "".equals(bindId.trim().replace(" ", ""))){
					ToastUtil.ToastShort(DeviceBindActivity.this, "获取绑定ID失败");
					return;
				}
				// The send channel follows the headset state at send time, not at startup.
				if (am.isWiredHeadsetOn()) {// 音频线插入
					dsApi.send_bind_am(bindId);
				} else {
					dsApi.send_bind_ap(bindId);
				}
				break;
			}
		}
	};
	
	
	class ConfigDeviceWifiBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The dialog is shown now, and the thread only asks to dismiss it after its sleep, so
			// it appears even when validation below fails.
			SleepThread sleepThread = new SleepThread();
			sleepThread.start();
			if (dialog == null) {
				dialog = new DalretraDialog(DeviceBindActivity.this, true);
			}
			dialog.show();
			if(ssid==null){
				ToastUtil.ToastShort(DeviceBindActivity.this, "获取WIFI网络SSID失败");
			}else {
				// Trimmed first, so a password of only spaces becomes "" and triggers the prompt.
				wifiPswd = wifiPswdEdit.getEditableText().toString().trim();
				if("".equals(wifiPswd) || wifiPswd==null){
					ToastUtil.ToastShort(DeviceBindActivity.this, "请输入WIFI密码");
				}else{//配置设备连接wifi
					// Saved before sending so setDefaultWifi and the picker result can prefill it
					// next time.
					WifiPswdConfigUtil.writeWifiPswdBySSID(DeviceBindActivity.this, ssid, wifiPswd);//保存wifi密码
					if (am.isWiredHeadsetOn()) {// 音频线插入
						dsApi.send_wifi_am(ssid, wifiPswd);
					} else {
						dsApi.send_wifi_ap(ssid, wifiPswd);
					}
				}
			}
		}
	}
	
	class BindDeviceBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A null phone number is taken as not logged in, and the user is sent to
			// LoginActivity.
			String username = UserInfoUtil.getPhoneNumber(DeviceBindActivity.this, null);
			if(null==username){
				ToastUtil.ToastShort(DeviceBindActivity.this, "请先登录");
				Intent intent = new Intent(DeviceBindActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String password = UserInfoUtil.getPswdNumber(DeviceBindActivity.this, null);
			if(getBindIdInterface==null){
				// Built once and reused; later clicks overwrite the same two params.
				getBindIdInterface = new GetBindIdInterface(DeviceBindActivity.this, handler);
			}
			getBindIdInterface.putParam("username", username);
			getBindIdInterface.putParam("password", password);
			getBindIdInterface.enableProgressDialog();
			// Code 1 matches the Handler's case 1, which expects the bind id in msg.obj.
			getBindIdInterface.sendPostRequest(1, false);
		}
	}
	/**
	 * 触发搜索SSID的事件
	 * */
	class SelectSSIDBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DeviceBindActivity.this, SearchWifiActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the SSID picker; result 1 carries the "ssid" extra, while any other result
		// clears ssid but leaves the shown name, so the config button then reports the SSID
		// failure.
		if(requestCode==0){
			if(resultCode==1){
				ssid = data.getStringExtra("ssid");
				wifiSsidNameTv.setText(ssid);
				wifiPswd = WifiPswdConfigUtil.getWifiPswdBySSID(this, ssid);
				if(wifiPswd==null){
					wifiPswd = "";
				}
				wifiPswdEdit.setText(wifiPswd);
			}else{
				ssid = null;
			}
		}
	}
	
	
}
