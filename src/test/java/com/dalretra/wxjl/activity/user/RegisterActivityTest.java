/*
 * Tests registration started from the login screen's register button. register() starts
 * RegisterActivity with the intent the login screen started and waits for the action hint to have
 * text before typing. It then fills phone, password and repeat and taps register. The tests cover
 * success followed by a login with the new account, a number already registered, a repeat that
 * differs, and a number that passes the local checks but is refused by the server's number check.
 */
package com.dalretra.wxjl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class RegisterActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens 注册 from the login screen, waits for the hint and registers this number. */
	private RegisterActivity register(String phone, String password, String again) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		TextView hint = (TextView) register.findViewById(R.id.register_action_hint);
		// Typing only after the hint is filled keeps the screen's own setup from running after the
		// fields are set.
		waitFor(() -> hint.getText().length() > 0);
		((EditText) register.findViewById(R.id.phone_number)).setText(phone);
		((EditText) register.findViewById(R.id.pass_word)).setText(password);
		((EditText) register.findViewById(R.id.repass_word)).setText(again);
		register.findViewById(R.id.register_btn).performClick();
		return register;
	}

	@Test
	public void registerThenTheNewAccountLogsIn() throws Exception {
		RegisterActivity register = register("13900000002", "abcdef", "abcdef");
		waitFor(register::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		// Registration first sent the sPhoneRealQry number check for this number.
		assertTrue(StandInServer.requests().toString().contains("/client/boss/sPhoneRealQry.do?phoneNumber=13900000002"));

		// Logging in with the new credentials proves the account now exists on the server.
		UserLogin.login("13900000002", "abcdef");
		assertEquals("13900000002", UserInfoUtil.getPhoneNumber(app, null));
	}

	@Test
	public void aRegisteredNumberShowsTheServersMessage() throws Exception {
		register("13800000001", "abcdef", "abcdef");
		waitFor(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void repeatMustMatchAndTheNumberMustBeMobile() throws Exception {
		RegisterActivity register = register("13900000002", "abcdef", "abcdeg");
		TextView error = (TextView) register.findViewById(R.id.error_content);
		// The mismatch is caught locally, so the error is there at once without waiting.
		assertEquals("两次输入的密码不一致", error.getText().toString());

		// A second screen is built for a number the server refuses. That error arrives only with
		// the server's reply, which is why the next line waits instead of asserting.
		register = register("13300000003", "abcdef", "abcdef");
		TextView refused = (TextView) register.findViewById(R.id.error_content);
		waitFor(() -> "请使用移动手机号码注册".equals(refused.getText().toString()));
	}
}
