/*
 * Lets the user rename a bound device and returns the new name to the caller. onCreate binds the
 * views first, because getPassedDevId then reads devid and devname from the launching intent and
 * fills the edit box. Saving checks the trimmed name and the id, then sends a GET request through
 * AlterDeviceNameInterface. The handler's what 0 branch reads the string response. A reply of 1
 * sets result code 1 with the edited name and finishes; anything else sets result 0 and keeps the
 * screen open.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.AlterDeviceNameInterface;
import com.dalretra.wxjl.utils.CharSetUtil;
import com.dalretra.wxjl.utils.ToastUtil;

public class AlterDeviceNameActivity extends Activity {
	private TextView wxjlBack;
	private Button saveDevNameBtn;// 保存设备名称按钮
	private EditText devNameEditText;//设备名称编辑框
	private ImageView removeDevName;//清除设备名称控件
	private String devId;//设备id
	private String devName;//设备名称
	private AlterDeviceNameInterface alterDeviceNameInterface;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String res = (String) msg.obj;
				if (res != null) {
					// All spaces and newlines are stripped before the comparison, so a reply such
					// as " 1\n" still counts as success.
					String s = res.trim().replace(" ", "").replace("\n", "");
					if ("1".equals(s)) {
						ToastUtil.ToastShort(AlterDeviceNameActivity.this, "修改成功！");
						// The launching intent is reused as the result, so its devid extra goes
						// back too, while devname is overwritten with the trimmed edit text.
						AlterDeviceNameActivity.this.setResult(1,AlterDeviceNameActivity.this.getIntent().putExtra("devname", devNameEditText.getEditableText().toString().trim()));
						AlterDeviceNameActivity.this.finish();
					}else{
						AlterDeviceNameActivity.this.setResult(0);
						ToastUtil.ToastShort(AlterDeviceNameActivity.this, "修改失败！");
					}
				}else{
					AlterDeviceNameActivity.this.setResult(0);
					ToastUtil.ToastShort(AlterDeviceNameActivity.this, "网络断开，修改失败！");
				}
				break;
			}
		};
	};
	
	private void getPassedDevId(){
		Intent intent=AlterDeviceNameActivity.this.getIntent();
		devId=intent.getStringExtra("devid");
		devName=intent.getStringExtra("devname");
		// Missing extras become empty strings; the save listener then rejects an empty id with a
		// toast.
		if(devId==null){devId="";}
		if(devName==null){devName="";}
		devNameEditText.setText(devName);
	}
	
	private void findView(){
		wxjlBack=(TextView)findViewById(R.id.wxjl_back);
		wxjlBack.setOnClickListener(new WxjlBackOnClickListener());
		saveDevNameBtn=(Button)findViewById(R.id.save_dev_name_btn);
		saveDevNameBtn.setOnClickListener(new SaveDevNameBtnOnClickListener());
		devNameEditText=(EditText)findViewById(R.id.dev_name_edit);
		removeDevName=(ImageView)findViewById(R.id.remove_dev_name);
		removeDevName.setOnClickListener(new RemoveDevNameOnClickListener());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_device_name_activity);
		findView();
		getPassedDevId();
	}
	
	class RemoveDevNameOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(devNameEditText != null){
				devNameEditText.setText("");
			}
		}
	}
	
	class WxjlBackOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			AlterDeviceNameActivity.this.finish();
		}
	}
	
	class SaveDevNameBtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String localDevName=devNameEditText.getEditableText().toString().trim();
			if("".equals(localDevName) || localDevName == null){
				ToastUtil.ToastShort(AlterDeviceNameActivity.this, "设备名称不能为空");
				return;
			}
			if("".equals(devId) || devId == null){
				ToastUtil.ToastShort(AlterDeviceNameActivity.this, "获取设备ID失败");
				return;
			}
			// The interface is created once and kept in the field. Later saves reuse it and
			// overwrite devid and devname through putParam.
			if(alterDeviceNameInterface == null){
				alterDeviceNameInterface=new AlterDeviceNameInterface(AlterDeviceNameActivity.this, handler);
				alterDeviceNameInterface.enableProgressDialog();
			}
			alterDeviceNameInterface.putParam("devid", devId);
			alterDeviceNameInterface.putParam("devname", CharSetUtil.toUTF8(localDevName));
			// The 0 is the message what code that the handler switches on; the handler has no case
			// for any other code.
			alterDeviceNameInterface.sendGetRequest(0, false);
		}
	}

}
