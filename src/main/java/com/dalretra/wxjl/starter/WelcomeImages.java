/*
 * Hosts the welcome gallery and gives WelcomeImageAdapter this activity as its context, which the
 * adapter's enter button casts in order to finish it. Back is swallowed, so that button is the way
 * forward, while other keys keep their default handling.
 */
package com.dalretra.wxjl.starter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.view.WelcomeGallery;

public class WelcomeImages extends Activity {

	private WelcomeGallery welcomeGallery;

	private void findView() {
		welcomeGallery = (WelcomeGallery) findViewById(R.id.welcome_gallery);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_images);
		findView();
		welcomeGallery.setAdapter(new WelcomeImageAdapter(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

}
