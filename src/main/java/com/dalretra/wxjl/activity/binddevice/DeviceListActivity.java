/*
 * Entry screen for choosing which kind of device to bind. The shared title bar is set to 绑定设备 with
 * only the left button, which closes the screen. Each of the two rows opens its own bind activity:
 * device_bind_z500 opens DeviceBindActivity and device_bind_m500 opens DeviceBindActivity22.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;

public class DeviceListActivity extends Activity {

	RelativeLayout bind_z500;
	RelativeLayout bind_m500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list_layout);
		initTitle();
		initView();
	}
	
	private void initTitle(){
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("绑定设备");		
		Button right = (Button)findViewById(R.id.right);
		// Only the back button is used on this screen, so the right button is hidden and the left
		// one forced visible.
		right.setVisibility(View.GONE);
		Button left = (Button)findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DeviceListActivity.this.finish();
			}
			
		});
	}

	private void initView(){
		bind_z500 = (RelativeLayout)findViewById(R.id.device_bind_z500);
		bind_m500 = (RelativeLayout)findViewById(R.id.device_bind_m500);
		
		bind_z500.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceListActivity.this, DeviceBindActivity.class);
				startActivity(intent);
			}
		});
		
		bind_m500.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row leads to the Wi-Fi send flow that needs a login and the phone's current
				// Wi-Fi network.
				Intent intent = new Intent(DeviceListActivity.this, DeviceBindActivity22.class);
				startActivity(intent);
			}
		});
	}
}
