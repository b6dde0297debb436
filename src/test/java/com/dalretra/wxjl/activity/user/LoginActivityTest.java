/*
 * Tests LoginActivity through UserLogin.tap, which takes an optional starting intent, a phone and
 * a password. One test checks that a successful login stores the user, answers the caller with a
 * result intent, and registers the push client id on StandInServer as an alias for the phone. The
 * others check local field rules that stop before any request, a wrong password, and a server that
 * is down.
 */
package com.dalretra.wxjl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class LoginActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginStoresTheUserBindsPushAndAnswersTheCaller() throws Exception {
		// Set before login so that the alias later found under the phone on the server is this id.
		PushDemoReceiver.clientId = "cid-login";
		Intent intent = new Intent(app, LoginActivity.class).putExtra("fromPageFlag", "0");
		LoginActivity login = UserLogin.tap(intent, "13800000001", "123456");
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The caller gets result code 0 with the phone and the user id 1001 as extras.
		assertEquals(0, shadowOf(login).getResultCode());
		assertEquals("13800000001", shadowOf(login).getResultIntent().getStringExtra("phoneNumber"));
		assertEquals(1001, shadowOf(login).getResultIntent().getIntExtra("id", -1));
		assertEquals("小明", UserInfoUtil.getNickName(app, ""));
		assertEquals("123456", UserInfoUtil.getPswdNumber(app, ""));
		// The alias is waited for rather than asserted at once, because it is not yet on the
		// server when the activity finishes.
		waitFor(() -> "cid-login".equals(StandInServer.state().getJSONObject("aliases").optString("13800000001")));
	}

	@Test
	public void fieldChecksStopBeforeTheServer() throws Exception {
		// Each case breaks one rule: an empty phone, ten digits instead of eleven, an empty
		// password, and five characters where at least six are needed.
		String[][] cases = {{"", "123456", "手机号码不能为空"}, {"1380000000", "123456", "请填写正确的手机号码"},
				{"13800000001", "", "密码不能为空"}, {"13800000001", "12345", "密码长度至少为6位"}};
		for (String[] c : cases) {
			LoginActivity login = UserLogin.tap(null, c[0], c[1]);
			assertEquals(View.VISIBLE, login.findViewById(R.id.error_layout).getVisibility());
			assertEquals(c[2], ((TextView) login.findViewById(R.id.error_content)).getText().toString());
		}
		// One check after all four cases shows that none of them reached login.do.
		assertFalse(StandInServer.requests().toString().contains("login.do"));
	}

	@Test
	public void refusedLoginShowsTheServersMessage() throws Exception {
		UserLogin.tap(null, "13800000001", "654321");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no phone number.
		assertNull(UserInfoUtil.getPhoneNumber(app, null));
	}

	@Test
	public void noServerGivesTheNetworkToast() throws Exception {
		StandInServer.goDown();
		LoginActivity login = UserLogin.tap(null, "13800000001", "123456");
		waitFor(() -> "网络连接断开 登录失败".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open after a network failure, so the user can try again.
		assertFalse(login.isFinishing());
	}
}
