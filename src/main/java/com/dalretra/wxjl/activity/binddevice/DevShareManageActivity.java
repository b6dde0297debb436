/*
 * Lists who a device is shared with. onCreate reads devid from the intent, binds the back button
 * and the list, and posts a DevShareListInterface request. The request carries the stored
 * username, password and devid under what code 100. The handler builds a DeviceShareListAdapter
 * from the returned DevListBean when it has entries.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.adapter.DeviceShareListAdapter;
import com.dalretra.wxjl.bean.DevListBean;
import com.dalretra.wxjl.interfaces.DevShareListInterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

public class DevShareManageActivity extends Activity {
	private Button back;
	private ListView shareList;
	private String devid;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 100:
					DevListBean bean=(DevListBean)msg.obj;
					if(bean!=null){
						// An empty devList leaves the list without an adapter and only shows a
						// not-shared toast. A null bean means loading failed.
						if(bean.devList.size()!=0){
							shareList.setAdapter(new DeviceShareListAdapter(DevShareManageActivity.this, bean));
						}else{
							ToastUtil.ToastShort(DevShareManageActivity.this, "您还没有共享此设备");
						}
					}else{
						ToastUtil.ToastShort(DevShareManageActivity.this, "加载数据失败");
					}
					break;
			}
		};
	};
	
	private void getPassedDevId(){
		Intent intent=DevShareManageActivity.this.getIntent();
		devid=intent.getStringExtra("devid");
		// A missing extra becomes an empty string and is still sent as devid.
		if(devid==null){devid="";}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_share_list_layout);
		getPassedDevId();
		
		back=(Button)findViewById(R.id.wxjl_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DevShareManageActivity.this.finish();
			}
		});
		shareList=(ListView)findViewById(R.id.share_list);
		// The request object is local, created once per onCreate and not kept in a field.
		DevShareListInterface devShareListInterface=new DevShareListInterface(DevShareManageActivity.this, handler);
		devShareListInterface.putParam("username", UserInfoUtil.getPhoneNumber(DevShareManageActivity.this, ""));
		devShareListInterface.putParam("password", UserInfoUtil.getPswdNumber(DevShareManageActivity.this, ""));
		devShareListInterface.putParam("devid", devid);
		devShareListInterface.sendPostRequest(100, false);
		
	}

}
