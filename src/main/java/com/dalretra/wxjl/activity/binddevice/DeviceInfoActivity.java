/*
 * Shows a device's details as reported by the server. onCreate binds the views, reads devid and
 * devname from the launching intent, then posts username, password and devid through
 * GetDevInfoInterface with request code 0. The handler hands the resulting DeviceInfoBean to
 * handleDeviceInfoBean, which fills one text view per field. Tapping the name row opens
 * AlterDeviceNameActivity, and its result updates the name shown here.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.DeviceInfoBean;
import com.dalretra.wxjl.interfaces.GetDevInfoInterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfoActivity extends Activity {

	private ImageView wxjlBack;
	private RelativeLayout deviceNameAlter;
	
	private TextView deviceIdText;
	private TextView devOsText;
	private TextView devIPText;
	private TextView deviceRttMs;
	private TextView deviceSdcardSize;
	private TextView deviceSdcardFreesize;
	private TextView deviceInfoUpdate;
	private TextView deviceNameTv;
	
	private GetDevInfoInterface getDevInfoInterface;
	
	private String devid;
	
	private String devname;
	
	/**
	 * Converts the server's compact "yyyyMMdd_HHmmss" timestamp into the "yyyy-MM-dd HH:mm:ss"
	 * form shown on screen.
	 */
	SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyyMMdd_HHmmss"); 
	SimpleDateFormat sdfDist = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 0:
					// Case 0 pairs with sendPostRequest(0, ...). A null bean is reported as a lost
					// connection.
					DeviceInfoBean deviceInfoBean = (DeviceInfoBean) msg.obj;
					handleDeviceInfoBean(deviceInfoBean);
					break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info_activity);
		// Order matters: views must exist before getPassedDevId writes the name, and devid must be
		// read before loadDeviceInfo sends it.
		findView();
		getPassedDevId();
		loadDeviceInfo();
	}
	
	//处理回传的设备信息数据
	private void handleDeviceInfoBean(DeviceInfoBean deviceInfoBean)
	{
		// A null bean is reported as a lost connection instead of a load failure.
		if(deviceInfoBean != null)
		{
			// Only a state of "1" counts as success. For each key below, a missing value leaves
			// its view untouched, an empty one shows 未知, and otherwise the value is shown, with
			// "ms" or "MB" appended for the RTT and total size.
			if("1".equals(deviceInfoBean.devInfo.get("state")))
			{
				String temp = deviceInfoBean.devInfo.get("deviceid");
				if(temp != null)
				{
					if("".equals(temp))
					{
						deviceIdText.setText("未知");
					}
					else
					{
						deviceIdText.setText(temp);
					}
				}
				temp = deviceInfoBean.devInfo.get("DEVos");
				if(temp != null)
				{
					if("".equals(temp))
					{
						devOsText.setText("未知");
					}
					else
					{
						devOsText.setText(temp);
					}
				}
				temp = deviceInfoBean.devInfo.get("DEVlanaddr");
				if(temp != null)
				{
					if("".equals(temp))
					{
						devIPText.setText("未知");
					}
					else
					{
						devIPText.setText(temp);
					}
				}
				temp = deviceInfoBean.devInfo.get("DEVtcprtt");
				if(temp != null)
				{
					if("".equals(temp))
					{
						deviceRttMs.setText("未知");
					}
					else
					{
						deviceRttMs.setText(temp + "ms");
					}
				}
				temp = deviceInfoBean.devInfo.get("DEVsdcardallsize");
				if(temp != null)
				{
					if("".equals(temp))
					{
						deviceSdcardSize.setText("未知");
					}
					else
					{
						deviceSdcardSize.setText(temp + "MB");
					}
				}
				temp = deviceInfoBean.devInfo.get("DEVsdcardfreesizeMB");
				if(temp != null)
				{
					if("".equals(temp))
					{
						deviceSdcardFreesize.setText("未知");
					}
					else
					{
						deviceSdcardFreesize.setText(temp);
					}
				}
				temp = deviceInfoBean.devInfo.get("GetDateTime");
				if(temp != null)
				{
					if("".equals(temp))
					{
						deviceInfoUpdate.setText("未知");
					}
					else
					{
						try
						{
							// A timestamp that does not fit sdfSrc is ignored and the update time
							// keeps its earlier text.
							Date date = sdfSrc.parse(temp);
							String format = sdfDist.format(date);
							deviceInfoUpdate.setText(format);
						}
						catch(Exception e)
						{
							
						}
					}
				}
				
			}
			else
			{
				ToastUtil.ToastShort(this, "加载设备信息失败");
			}
		}
		else
		{
			ToastUtil.ToastShort(this, "网络连接中断");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful rename (request 0, result 1) is applied; updating devname too means
		// the next rename starts from the new name.
		if(requestCode == 0 && resultCode == 1)
		{
			devname = data.getStringExtra("devname");
			deviceNameTv.setText(devname);
		}
	}

	private void getPassedDevId() {
		Intent intent = getIntent();
		devid = intent.getStringExtra("devid");
		devname = intent.getStringExtra("devname");
		// Missing extras become empty strings, so the request and the rename intent always carry a
		// string.
		if(devid == null)
		{
			devid = "";
		}
		if(devname == null)
		{
			devname = "";
		}
		deviceNameTv.setText(devname);
	}

	private void findView() {
		deviceNameAlter = (RelativeLayout) findViewById(R.id.device_name_alter);
		deviceNameAlter.setOnClickListener(new DeviceNameAlterOnClickListener());
		deviceIdText = (TextView) findViewById(R.id.device_id_text);
		devOsText = (TextView) findViewById(R.id.dev_os_text);
		devIPText = (TextView) findViewById(R.id.dev_ip_address);
		deviceRttMs = (TextView) findViewById(R.id.device_rtt_ms);
		deviceSdcardSize = (TextView) findViewById(R.id.device_sdcard_size);
		deviceSdcardFreesize = (TextView) findViewById(R.id.device_sdcard_freesize);
		deviceInfoUpdate = (TextView) findViewById(R.id.device_info_update);
		deviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		wxjlBack = (ImageView) findViewById(R.id.wxjl_back);
		wxjlBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}

	//加载设备信息
	public void loadDeviceInfo() {
		// The interface and its progress dialog are set up once; parameters are re-put on each
		// call, so the method can be called again to refresh.
		if(getDevInfoInterface == null)
		{
			getDevInfoInterface = new GetDevInfoInterface(this, handler);
			getDevInfoInterface.enableProgressDialog();
		}
		
		// Request code 0 in sendPostRequest below is what routes the reply to case 0 of the
		// handler.
		getDevInfoInterface.putParam("username", UserInfoUtil.getPhoneNumber(DeviceInfoActivity.this, ""));
		getDevInfoInterface.putParam("password", UserInfoUtil.getPswdNumber(this, ""));
		getDevInfoInterface.putParam("devid", devid);
		getDevInfoInterface.sendPostRequest(0, false);
	}
	
	class DeviceNameAlterOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DeviceInfoActivity.this, AlterDeviceNameActivity.class);
			intent.putExtra("devid", devid);
			intent.putExtra("devname", devname);
			startActivityForResult(intent, 0);
		}
	
	}
}
