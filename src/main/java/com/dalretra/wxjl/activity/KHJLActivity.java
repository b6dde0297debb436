/*
 * Shows a contact screen for the user's account manager. It has a title bar with a back button and
 * a single button that opens the phone dialer with a fixed number already entered.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;

public class KHJLActivity extends Activity {

	Button khjl_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khjl_layout);
		initTitle();
		initView();
		initData();

	}

	private void initTitle() {
		((TextView) findViewById(R.id.title)).setText("我的客户经理");
		((Button) findViewById(R.id.right)).setVisibility(View.GONE);
		Button left = ((Button) findViewById(R.id.left));
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		khjl_btn = (Button) findViewById(R.id.khjl_btn);
	}

	private void initData() {
		khjl_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Uri uri = Uri.parse("tel:55501");
				 Intent phone = new Intent(Intent.ACTION_DIAL, uri);
				 startActivity(phone);
				 
			}
		});

	}
}
