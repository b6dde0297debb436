/*
 * Drives the real login screen from a test: tap fills the phone and password fields of a freshly
 * set-up LoginActivity and clicks the login button, and login builds on it by waiting for that
 * activity to finish.
 */
package com.dalretra.wxjl.activity.user;

import android.content.Intent;
import android.widget.EditText;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.robolectric.Robolectric;

/** Logs in through the login screen, as the app does; sets up the image loader as MainActivity does. */
public class UserLogin {

	/** Opens the login screen with this intent, types the number and password and taps 登录. */
	public static LoginActivity tap(Intent intent, String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.phone_number)).setText(phone);
		((EditText) login.findViewById(R.id.pass_word)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	public static void login(String phone, String password) throws Exception {
		// A null intent starts the screen as a plain launch, and the activity finishing is what
		// the wait takes as a completed login.
		LoginActivity login = tap(null, phone, password);
		StandInTestBase.waitFor(login::isFinishing);
	}

}
