/*
 * Resets a password starting from the login screen's forget link. reset() opens LoginActivity,
 * starts FindBackPswdActivity with the intent it started, fills in the phone and the new password,
 * and taps save. One test checks what is stored locally and logs in with the new password; the
 * other checks the server's refusal toast.
 */
package com.dalretra.wxjl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FindBackPswdActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	private FindBackPswdActivity reset(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_pswd).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		FindBackPswdActivity find = Robolectric.buildActivity(FindBackPswdActivity.class, intent).setup().get();
		((EditText) find.findViewById(R.id.phone_number)).setText(phone);
		((EditText) find.findViewById(R.id.pass_word)).setText(password);
		find.findViewById(R.id.save_btn).performClick();
		return find;
	}

	@Test
	public void newPasswordIsStoredAndLogsIn() throws Exception {
		// An avatar is stored before the reset and checked afterwards, showing that a reset keeps
		// it rather than clearing all user info.
		UserInfoUtil.setUserImg(app, "http://img.standin.example/img/face.png");
		FindBackPswdActivity find = reset("13800000001", "newpass1");
		waitFor(find::isFinishing);
		// On success the phone and the new password are saved locally.
		assertEquals("13800000001", UserInfoUtil.getPhoneNumber(app, null));
		assertEquals("newpass1", UserInfoUtil.getPswdNumber(app, null));
		assertEquals("http://img.standin.example/img/face.png", UserInfoUtil.getUserImg(app, ""));

		// Local info is cleared first, so the login that follows proves the server accepted the
		// new password and not a stored one.
		UserInfoUtil.clearUserInfo(app);
		UserLogin.login("13800000001", "newpass1");
		assertEquals("小明", UserInfoUtil.getNickName(app, ""));
	}

	@Test
	public void unknownNumberShowsTheServersMessage() throws Exception {
		reset("13900000009", "newpass1");
		// The toast shows the server's message for an unregistered number.
		waitFor(() -> "该号码未注册".equals(ShadowToast.getTextOfLatestToast()));
	}
}
