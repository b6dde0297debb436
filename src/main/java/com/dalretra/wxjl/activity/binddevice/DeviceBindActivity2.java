/*
 * Runs a second bind screen that shows a loading animation and takes SSID and password from the
 * form. The bind button checks login, SSID and password, stores them in fields, and requests a
 * bind id. When the Handler receives the id it builds a DsApi Wi-Fi handle from SSID, password and
 * bind id and starts sending. If sending starts, LoadingActivity opens. That screen's result code
 * decides whether the handle is stopped and destroyed, and whether this screen also closes.
 * wifiHandle is the state shared between the Handler and onActivityResult.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.interfaces.GetBindIdInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.utils.WifiPswdConfigUtil;
import com.dalretra.wxjl.view.DalretraDialog;

public class DeviceBindActivity2 extends Activity {
	private TextView wifiSsidNameTv;
	private RelativeLayout selectSSIDFieldBtn ;
	private EditText wifiPswdEdit;
	private Button bindDeviceBtn;
	private TextView bindDeviceResult;
	
	private AudioManager am;//音量管理类
	private int currentVolumn;//当前音量值
	private DalretraDialog dialog;
	private DsApi dsApi;
	
	/**
	 * Both are set in the bind click from the screen and read later by the Handler when the bind
	 * id arrives.
	 */
	private String ssid;
	private String wifiPswd;
	
	private GetBindIdInterface getBindIdInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow() .setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.device_bind_main_activity2);
		
		findView();
		initDsAudio();
	}
	
	/**
	 * Handle returned by createwific; stopsendwific and destorywific in onActivityResult and the
	 * Handler use this value, so it must hold the handle of the current send.
	 */
	long wifiHandle;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化与迪声有关的东西
	 * */
	private void initDsAudio() {
		// Only fetches the instance; no createAudio here, and no audio teardown in onDestroy.
		dsApi = DsApi.getInstance();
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
		bindDeviceBtn = (Button)findViewById(R.id.bind_device_btn);
		bindDeviceBtn.setOnClickListener(new BindDeviceBtnOnClickListener());
		wifiPswdEdit = (EditText)findViewById(R.id.wifi_spassword);
		bindDeviceResult = (TextView)findViewById(R.id.bind_device_result);
		ImageView imageView=(ImageView)findViewById(R.id.loading_img1);
		// The cast requires loading_img1's drawable to be an AnimationDrawable, otherwise a
		// ClassCastException ends onCreate.
		AnimationDrawable anim =  (AnimationDrawable) imageView.getDrawable();
        anim.start();
	}
	
	/**
	 * 缓冲dialog
	 * */
	class SleepThread extends Thread{
		@Override
		public void run() {
			Looper.prepare();
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				return;
			}
			// Message 0 makes the Handler dismiss the dialog if one exists.
			handler.sendEmptyMessage(0);
		}
	}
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
				// " a b " reduces to "ab" and is accepted; an id of only spaces reduces to "" and
				// stops here.
				if(bindId==null ||  "".equals(bindId.trim().replace(" ", ""))){
					ToastUtil.ToastShort(DeviceBindActivity2.this, "获取绑定ID失败");
					return;
				}
				// Uses the ssid and wifiPswd captured at click time, so edits made while the
				// request is pending are not sent.
				wifiHandle = dsApi.createwific(ssid, wifiPswd, bindId);
	        	int result = dsApi.startsendwific(wifiHandle);
	        	// Only a result of 1 opens LoadingActivity, with request code 666 and the bind id.
	        	// Any other value shows a failure toast and destroys the handle.
	        	if(result==1){
	        		Intent intent=new Intent(DeviceBindActivity2.this, LoadingActivity.class);
	        		intent.putExtra("bindid", bindId);
	        		startActivityForResult(intent, 666);
	        	}else{
	        		dsApi.destorywific(wifiHandle);
	        		Toast.makeText(DeviceBindActivity2.this, "绑定失败", Toast.LENGTH_LONG).show();
	        	}
				break;
			}
		}
	};
	
	
	class ConfigDeviceWifiBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			SleepThread sleepThread = new SleepThread();
			sleepThread.start();
			if (dialog == null) {
				dialog = new DalretraDialog(DeviceBindActivity2.this, true);
			}
			dialog.show();
			if(ssid==null){
				ToastUtil.ToastShort(DeviceBindActivity2.this, "获取WIFI网络SSID失败");
			}else {
				wifiPswd = wifiPswdEdit.getEditableText().toString().trim();
				if("".equals(wifiPswd) || wifiPswd==null){
					ToastUtil.ToastShort(DeviceBindActivity2.this, "请输入WIFI密码");
				}else{//配置设备连接wifi
					WifiPswdConfigUtil.writeWifiPswdBySSID(DeviceBindActivity2.this, ssid, wifiPswd);//保存wifi密码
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
			String username = UserInfoUtil.getPhoneNumber(DeviceBindActivity2.this, null);
			if(null==username){
				ToastUtil.ToastShort(DeviceBindActivity2.this, "请先登录");
				Intent intent = new Intent(DeviceBindActivity2.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Checks run in order login, SSID, password, and each failure returns before any
			// request is made.
			if(wifiSsidNameTv.getText()==null || wifiSsidNameTv.getText().toString().length()<=0){
				Toast.makeText(DeviceBindActivity2.this, "请选择设备WIFI", Toast.LENGTH_SHORT).show();
				return;
			}
			// Overwrites the ssid field with whatever the screen shows, including a name prefilled
			// by the picker.
			ssid = wifiSsidNameTv.getText().toString();	// 发送所显示的wifi
			// Unlike the config listener, the password is not trimmed, so " abc " is sent with its
			// spaces and a spaces-only password passes this check.
			if(wifiPswdEdit.getText()==null || wifiPswdEdit.getText().toString().length()<=0){
				Toast.makeText(DeviceBindActivity2.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 使用输入框中的wifi密码
			wifiPswd = wifiPswdEdit.getText().toString();
			// Account password read from stored user info; only username is checked for null.
			String password = UserInfoUtil.getPswdNumber(DeviceBindActivity2.this, null);
			
			if(getBindIdInterface==null){
				getBindIdInterface = new GetBindIdInterface(DeviceBindActivity2.this, handler);
			}
			getBindIdInterface.putParam("username", username);
			getBindIdInterface.putParam("password", password);
			// The Handler's case 1 receives the reply's bind id as a String in obj.
			getBindIdInterface.enableProgressDialog();
			getBindIdInterface.sendPostRequest(1, false);
		}
	}
	/**
	 * 触发搜索SSID的事件
	 * */
	class SelectSSIDBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DeviceBindActivity2.this, SearchWifiActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the SSID picker, as in the first screen.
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
		}else if(resultCode==111){
			finish();
			// Stop before destroy on the same handle, in both branches.
			dsApi.stopsendwific(wifiHandle);
			dsApi.destorywific(wifiHandle);
		}else if(resultCode==222){
			dsApi.stopsendwific(wifiHandle);
			dsApi.destorywific(wifiHandle);
		}
		
	}
	
	
}
