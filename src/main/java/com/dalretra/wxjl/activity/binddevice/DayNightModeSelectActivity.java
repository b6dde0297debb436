/*
 * Sets a device's day/night control mode to one of three values and finishes on success. onCreate
 * reads devid from the intent and binds the three option rows. initInterface then creates one
 * shared SetDeviceCtrlStateInterface and loads it with the stored username, password and devid.
 * Each row click adds type 1002 and its own val, then posts with a matching what code: auto 0, on
 * 1, off 2. The handler treats all three codes the same way, checking the state entry of the
 * returned DeviceCtrlInfoBean.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.DeviceCtrlInfoBean;
import com.dalretra.wxjl.interfaces.SetDeviceCtrlStateInterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

public class DayNightModeSelectActivity extends Activity {
	private SetDeviceCtrlStateInterface setDeviceCtrlStateInterface;
	private RelativeLayout devAutoMode,devOnMode,devOffMode;
	private String devid;

	/**
	 * The three cases differ only in the variable name. Each one toasts and finishes when state is
	 * "1", toasts a failure otherwise, and reports a broken connection when the result is null.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					DeviceCtrlInfoBean mSetAuto=(DeviceCtrlInfoBean)msg.obj;
					if(mSetAuto != null){
						// Any state value other than the string "1" counts as a failure and leaves
						// the screen open.
						if("1".equals(mSetAuto.devCtrlInfo.get("state"))){
							ToastUtil.ToastShort(DayNightModeSelectActivity.this, "设置成功");
							DayNightModeSelectActivity.this.finish();
						}else{
							ToastUtil.ToastShort(DayNightModeSelectActivity.this, "设置设备状态失败");
						}
					}else{
						ToastUtil.ToastShort(DayNightModeSelectActivity.this, "网络连接中断");
					}
					break;
				case 1:
					DeviceCtrlInfoBean mSetOn=(DeviceCtrlInfoBean)msg.obj;
					if(mSetOn != null){
						if("1".equals(mSetOn.devCtrlInfo.get("state"))){
							ToastUtil.ToastShort(DayNightModeSelectActivity.this, "设置成功");
							DayNightModeSelectActivity.this.finish();
						}else{
							ToastUtil.ToastShort(DayNightModeSelectActivity.this, "设置设备状态失败");
						}
					}else{
						ToastUtil.ToastShort(DayNightModeSelectActivity.this, "网络连接中断");
					}
					break;
				case 2:
					DeviceCtrlInfoBean mSetOff=(DeviceCtrlInfoBean)msg.obj;
					if(mSetOff != null){
						if("1".equals(mSetOff.devCtrlInfo.get("state"))){
							ToastUtil.ToastShort(DayNightModeSelectActivity.this, "设置成功");
							DayNightModeSelectActivity.this.finish();
						}else{
							ToastUtil.ToastShort(DayNightModeSelectActivity.this, "设置设备状态失败");
						}
					}else{
						ToastUtil.ToastShort(DayNightModeSelectActivity.this, "网络连接中断");
					}
					break;
			}
		}
	};
	
	private void getPassedDevId(){
		Intent intent = this.getIntent();
		devid = intent.getStringExtra("devid");
		// A missing extra becomes an empty string and is still sent as devid.
		if(devid == null) devid="";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_day_night_mode_layout);

		getPassedDevId();
		// The click listeners read setDeviceCtrlStateInterface only when clicked. initInterface
		// runs right after them in onCreate, so the interface exists before any tap.
		findView();
		initInterface();
	}
	/**
	 * 查找页面上的控件并初始化
	 */
	private void findView(){
		Button wxjl_back=(Button)findViewById(R.id.wxjl_back);
		wxjl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DayNightModeSelectActivity.this.finish();
			}
		});
		devAutoMode= (RelativeLayout)findViewById(R.id.dev_auto_mode);
        devAutoMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// type and val are overwritten on every click, while username, password and
                	// devid stay as initInterface set them. The values of the last chosen option
                	// are the ones posted.
                	setDeviceCtrlStateInterface.putParam("type", "1002");
            		setDeviceCtrlStateInterface.putParam("val", "0");
            		setDeviceCtrlStateInterface.sendPostRequest(0, false);
                }
            });

        devOnMode= (RelativeLayout)findViewById(R.id.dev_auto_on);
        devOnMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	setDeviceCtrlStateInterface.putParam("type", "1002");
            		setDeviceCtrlStateInterface.putParam("val", "1");
            		setDeviceCtrlStateInterface.sendPostRequest(1, false);
                }
            });

        devOffMode= (RelativeLayout)findViewById(R.id.dev_auto_off);
        devOffMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	setDeviceCtrlStateInterface.putParam("type", "1002");
            		setDeviceCtrlStateInterface.putParam("val", "2");
            		setDeviceCtrlStateInterface.sendPostRequest(2, false);
                }
            });
	}
	/**
	 * 初始化网络请求
	 */
	private void initInterface(){
		// The null check keeps a single interface instance for the activity; calling this again
		// would only reset the three account and device parameters.
		if(setDeviceCtrlStateInterface == null){
			setDeviceCtrlStateInterface=new SetDeviceCtrlStateInterface(DayNightModeSelectActivity.this, handler);
			setDeviceCtrlStateInterface.enableProgressDialog();
		}
		setDeviceCtrlStateInterface.putParam("username", UserInfoUtil.getPhoneNumber(DayNightModeSelectActivity.this, ""));
		setDeviceCtrlStateInterface.putParam("password", UserInfoUtil.getPswdNumber(DayNightModeSelectActivity.this, ""));
		setDeviceCtrlStateInterface.putParam("devid", devid);
	}
}
