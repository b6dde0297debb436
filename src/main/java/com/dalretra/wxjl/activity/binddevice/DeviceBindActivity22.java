/*
 * Lets a logged-in user send the phone's Wi-Fi name and password to a device through DsApi so the
 * device can be bound to the account. The SSID shown comes from the current connection at start,
 * from a connectivity broadcast, or from SearchWifiActivity via request code 0, and the password
 * saved for that SSID is filled in. Binding first posts the user's credentials through
 * GetBindIdInterface; the handler's what 1 branch receives the bind ID, builds a DsApi handle from
 * ssid, wifiPswd and that ID, starts sending and opens LoadingActivity. LoadingActivity's result
 * code then decides whether the handle is stopped and destroyed, so the fields ssid, wifiPswd and
 * wifiHandle carry state across these steps.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.openApi.DsApi;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.MainActivity;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.interfaces.GetBindIdInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.PublicUtils;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.utils.WifiPswdConfigUtil;
import com.dalretra.wxjl.view.DalretraDialog;

public class DeviceBindActivity22 extends Activity{

	private WifiManager wifiManager;
	private String ssid;
	private Button showWifiPswd;
	private EditText wifiPswdEdit;
	private Button bindDeviceBtn;
	private Button configDeviceWifiBtn;
	private TextView wifiSsidNameTv;
	private GetBindIdInterface getBindIdInterface;
	private DalretraDialog dialog;
	private TextView bindDeviceResult;
	
	private int currentVolumn;
	
	/**
	 * Written by the what 1 branch and read in onActivityResult, which stops and destroys it; each
	 * new bind attempt overwrites the previous value.
	 */
	private long wifiHandle;	//createwific返回的句柄
	private DsApi dsApi;
	
	private RelativeLayout selectSSIDFieldBtn;

	/**
	 * Created with the activity so that onCreate registers and onDestroy unregisters the very same
	 * instance.
	 */
	private NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();
	
	/**
	 * The no-argument Handler binds to the thread that builds the activity, so messages posted
	 * from SleepThread or passed in through GetBindIdInterface are handled on the UI thread and
	 * may touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				// Sent by SleepThread one second after the config button shows the dialog.
				case 0:
					if(dialog != null){
						dialog.dismiss();
					}
					break;
				// Pairs with sendPostRequest(1, ...) in the bind listener; obj carries the bind ID
				// string.
				case 1:
					String bindId = (String) msg.obj;//获取绑定的id
					
					LogUtil.e("bind id", bindId);
					// Spaces are stripped before the emptiness test, so an ID such as "  " is
					// rejected as well as null.
					if(bindId == null || "".equals(bindId.trim().replace(" ", "")))
					{
						ToastUtil.ToastShort(DeviceBindActivity22.this, "获取绑定ID失败");
					    break;
					}
					
				    //发送wifi配置进行绑定
					wifiHandle = dsApi.createwific(ssid, wifiPswd, bindId);
					
					// A return of 1 counts as a successful start; any other value frees the handle
					// at once. Request code 666 brings LoadingActivity's result back to
					// onActivityResult, where it falls through to the result-code branches.
					if(dsApi.startsendwific(wifiHandle) == 1)
					{
						Intent intent = new Intent(DeviceBindActivity22.this, LoadingActivity.class);
						intent.putExtra("bindid", bindId);
						startActivityForResult(intent, 666);
					}
					else
					{
						dsApi.destorywific(wifiHandle);	//发送失败, 释放句柄
						ToastUtil.ToastShort(DeviceBindActivity22.this, "绑定失败");
					}
					
					break;
			}
		}
		
	};
	
	/**
	 * Password paired with ssid; reloaded from WifiPswdConfigUtil whenever the SSID changes and
	 * re-read from the edit box when a button is tapped.
	 */
	private String wifiPswd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 自动弹出键盘问题解决
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.device_bind_main_activity2);
		findView();
		
		// 添加网络广播状态监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkStateReceiver, intentFilter);
		
		dsApi = DsApi.getInstance();
		
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);	//获取wifi管理器
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = null;
		// getSSID wraps a UTF-8 name in double quotes, which are stripped below, so "\"Home\""
		// becomes Home and matches the names saved by WifiPswdConfigUtil.
		if(wifiInfo != null)
			ssid = wifiInfo.getSSID();
		// Without a connection the ssid field stays null, and the config button then asks the user
		// to pick a network.
		if(ssid != null && wifiSsidNameTv != null)
		{
			this.ssid = ssid.replace("\"", "");
			LogUtil.e("current ssid ", this.ssid);
			wifiSsidNameTv.setText(this.ssid);
			wifiPswd = WifiPswdConfigUtil.getWifiPswdBySSID(this, this.ssid);
			// A null lookup means no saved password; the empty string keeps wifiPswd non-null and
			// clears the edit box.
			if(wifiPswd == null)
			{
				wifiPswd = "";
			}
			wifiPswdEdit.setText(wifiPswd);
		}
	}
	
	/**
	 * Reads the live connection rather than the ssid field, so the bind check compares against the
	 * network the phone is on right now.
	 */
	private String getCurrentWifiSSID()
	{
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = null;
		if(wifiInfo != null)
			ssid = wifiInfo.getSSID();
		return ssid.replace("\"", "");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registerReceiver call in onCreate.
		unregisterReceiver(netWorkStateReceiver);
	}

	private void findView() {
		
		/**显示/隐藏 wifi密码*/
		showWifiPswd = (Button) findViewById(R.id.show_wifi_pswd);
		showWifiPswd.setOnClickListener(new ShowWifiPswdOnClickListener());
		
		wifiSsidNameTv = (TextView) findViewById(R.id.wifi_ssid_name);
		
		/** 后退键 */
		Button back = (Button)findViewById(R.id.wxjl_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		selectSSIDFieldBtn = (RelativeLayout) findViewById(R.id.select_ssid_field);
		selectSSIDFieldBtn.setOnClickListener(new SelectSSIDBtnOnClickListener());
		
		configDeviceWifiBtn = (Button) findViewById(R.id.config_device_wifi_btn);
		configDeviceWifiBtn.setOnClickListener(new ConfigDeviceWifiBtnOnClickListener());
		
		bindDeviceBtn = (Button) findViewById(R.id.bind_device_btn);
		bindDeviceBtn.setOnClickListener(new BindDeviceBtnOnClickListener());
		
		wifiPswdEdit = (EditText) findViewById(R.id.wifi_spassword);
		bindDeviceResult = (TextView) findViewById(R.id.bind_device_result);
		
		ImageView imgView = (ImageView) findViewById(R.id.loading_img1);
		// The layout's image must be an AnimationDrawable or this cast throws; the animation runs
		// for as long as the screen is shown.
		AnimationDrawable animationDrawable = (AnimationDrawable) imgView.getDrawable();
		animationDrawable.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is SearchWifiActivity: result 1 carries the chosen name in "ssid", anything
		// else clears ssid so the config button asks for a network again.
		if(requestCode == 0)
		{
			if(resultCode == 1)
			{
				ssid = data.getStringExtra("ssid");
				wifiSsidNameTv.setText(ssid);
				wifiPswd = WifiPswdConfigUtil.getWifiPswdBySSID(this, ssid);
				if(wifiPswd == null)
				{
					wifiPswd = "";
				}
				wifiPswdEdit.setText(wifiPswd);
			}
			else
			{
				ssid = null;
			}
		}
		else if(resultCode == 111)
		{
			dsApi.stopsendwific(wifiHandle);
			dsApi.destorywific(wifiHandle);
			
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		else if(resultCode == 222)	//终止传输
		{
			dsApi.stopsendwific(wifiHandle);
			dsApi.destorywific(wifiHandle);
		}
	}

	//显示/隐藏 wifi密码
	class ShowWifiPswdOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			int inputType = wifiPswdEdit.getInputType();
			// The visible state is set to the bare variation without TYPE_CLASS_TEXT, so this
			// exact comparison recognises it on the next tap and switches back to the masked text
			// type.
			if(inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
			{
				wifiPswdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				showWifiPswd.setText("显示密码");
			}
			else
			{
				wifiPswdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				showWifiPswd.setText("隐藏密码");
			}
			
			Editable et = wifiPswdEdit.getEditableText();
			// Changing the input type can move the cursor, so it is put back after the last
			// character.
			wifiPswdEdit.setSelection(et.toString().length());//将光标移至文字末尾
		}
		
	}
	
	class SelectSSIDBtnOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// The network picker opens only when PublicUtils.isWifiOrNet reports true.
			if(PublicUtils.isWifiOrNet(DeviceBindActivity22.this))
			{
				Intent intent = new Intent(DeviceBindActivity22.this, SearchWifiActivity.class);
				startActivityForResult(intent, 0);
			}
			else
			{
				ToastUtil.ToastShort(DeviceBindActivity22.this, "设备未连接wifi网络");
				return;
			}
		}
	
	}
	
	class ConfigDeviceWifiBtnOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			
			// The dialog is closed one second later by the what 0 message, whichever of the checks
			// below returns early.
			SleepThread sthread = new SleepThread();
			sthread.start();
			if(dialog == null)
			{
				dialog = new DalretraDialog(DeviceBindActivity22.this, true);
			}
			dialog.show();
			
			if(ssid == null)
			{
				ToastUtil.ToastShort(DeviceBindActivity22.this, "请选择WIFI网络");
				return;
			}
			wifiPswd = wifiPswdEdit.getEditableText().toString().trim();
			if(wifiPswd == null || "".equals(wifiPswd))
			{
				ToastUtil.ToastShort(DeviceBindActivity22.this, "请输入WIFI密码");
				return;
			}
			
			// Saving per SSID lets the password be filled in again when that network is selected
			// later.
			WifiPswdConfigUtil.writeWifiPswdBySSID(DeviceBindActivity22.this, ssid, wifiPswd);
			
			dsApi.createwific(ssid, wifiPswd, "201375");
		}
	
	}
	
	//点击绑定按钮
	class BindDeviceBtnOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// A null phone number is taken to mean no login, so the user is sent to LoginActivity.
			String phoneNumber = UserInfoUtil.getPhoneNumber(DeviceBindActivity22.this, null);	//获取手机号码
			if(phoneNumber == null)
			{
				ToastUtil.ToastShort(DeviceBindActivity22.this, "请先登录");
				Intent intent = new Intent(DeviceBindActivity22.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			else
			{
				boolean isWifi = PublicUtils.isWifiOrNet(DeviceBindActivity22.this);	//判断用户手机是否在wifi网络
				if (!isWifi) {
					ToastUtil.ToastShort(DeviceBindActivity22.this, "设备不在wifi网络");
					return;
				}
				
				String ssid = getCurrentWifiSSID();		//获取当前连接的wifi网络
				String ssid2 = wifiSsidNameTv.getText().toString().trim();		//获取用户选择的wifi网络
				// Example: the user picked Office while the phone is on Home, so the names differ
				// and binding stops here; the device is only configured for the phone's current
				// network.
				if(!ssid2.equals(ssid))	//如果当前连接的wifi与所选的不一致
				{
					ToastUtil.ToastShort(DeviceBindActivity22.this, "设备wifi与所选wifi不在同一个网络");
					return;
				}
				
				wifiPswd = wifiPswdEdit.getEditableText().toString().trim();
				// The field is refreshed from the text view so the handler's createwific uses the
				// same name that passed the check.
				DeviceBindActivity22.this.ssid = wifiSsidNameTv.getText().toString().trim();
				WifiPswdConfigUtil.writeWifiPswdBySSID(DeviceBindActivity22.this, DeviceBindActivity22.this.ssid, wifiPswd);
				
				// Built once and reused; the parameters are put again on every tap.
				if(getBindIdInterface == null)
				{
					getBindIdInterface = new GetBindIdInterface(DeviceBindActivity22.this, handler);
				}
				getBindIdInterface.putParam("username", phoneNumber);
				getBindIdInterface.putParam("password", UserInfoUtil.getPswdNumber(DeviceBindActivity22.this, ""));
				getBindIdInterface.enableProgressDialog();
				// Request code 1 makes the response arrive as what 1 in the handler above.
				getBindIdInterface.sendPostRequest(1, false);
			}
		}
		
	}
	
	class NetWorkStateReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // 获取联网状态  
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            // Every Wi-Fi connection event reloads the SSID and its saved password, replacing a
            // network picked by hand or a password typed but not yet sent.
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
            if (mWifi.isConnected()) {
            	ssid = getCurrentWifiSSID();
            	wifiSsidNameTv.setText(ssid);
            	wifiPswd = WifiPswdConfigUtil.getWifiPswdBySSID(DeviceBindActivity22.this, ssid);
				if(wifiPswd == null)
				{
					wifiPswd = "";
				}
				wifiPswdEdit.setText(wifiPswd);
            }
        }  
    } 
	
	// 一秒后关闭等待对话框
	class SleepThread extends Thread
	{
		@Override
		public void run() {
			// The worker only sleeps and posts to the UI handler; if interrupted it returns
			// without posting, so the dialog stays open.
			Looper.prepare();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			handler.sendEmptyMessage(0);
		}
	
	}

}
