/*
 * Shows the static fuwu_chaxun_layout screen; it sets the content view and attaches no behaviour.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalretra.mdm.wxjl.R;

public class FuWuChaXunActivity extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwu_chaxun_layout);
		
	}
	

}
