/*
 * Shows the signed-in user's camera list and links to the add-device screen. onCreate attaches a
 * DevListAdapter to the ListView, and sends the user to LoginActivity when no phone number is
 * stored. onResume then clears the list if there is still no phone number, or posts the stored
 * username and password through GetDevListInterface. The reply comes back through handler with
 * what 0, which matches the code passed to sendPostRequest.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.binddevice.DeviceListActivity;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.adapter.DevListAdapter;
import com.dalretra.wxjl.bean.DevListBean;
import com.dalretra.wxjl.interfaces.GetDevListInterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * 我的设备（主界面第三个标签）：摄像机列表，添加设备
 */
public class MyDeviceActivity extends Activity {

	private ListView devListView;
	private DevListAdapter adapter;

	/**
	 * Receives the device-list reply. Case 0 must match the msgCode sent in onResume. A null obj
	 * counts as a failed load: it shows a toast and leaves the adapter untouched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DevListBean bean = (DevListBean) msg.obj;
				if (bean != null) {
					adapter.setData(bean);
				} else {
					ToastUtil.ToastShort(MyDeviceActivity.this, "加载设备列表失败");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_device_layout);
		devListView = (ListView) findViewById(R.id.device_yun_list);
		adapter = new DevListAdapter(this);
		devListView.setAdapter(adapter);
		Button addDevice = (Button) findViewById(R.id.left_add_device);
		addDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyDeviceActivity.this, DeviceListActivity.class));
			}
		});
		// 未登录时先登录，登录返回后onResume加载列表
		if (UserInfoUtil.getPhoneNumber(this, null) == null) {
			ToastUtil.ToastShort(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 每次回到本页重新加载（绑定、解绑、改名后列表会变）
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String username = UserInfoUtil.getPhoneNumber(this, null);
		// A null phone number means nobody is logged in. The list is reset to an empty bean and no
		// request is sent.
		if (username == null) {
			adapter.setData(new DevListBean());
			return;
		}
		GetDevListInterface getDevListInterface = new GetDevListInterface(this, handler);
		getDevListInterface.putParam("username", username);
		getDevListInterface.putParam("password", UserInfoUtil.getPswdNumber(this, ""));
		// The reload runs on every resume, so it runs silently without a progress dialog.
		getDevListInterface.disableProgressDialog();
		getDevListInterface.sendPostRequest(0, false);
	}
}
