/*
 * Exercises requests made through the app's interface classes against StandInServer. Login and
 * head-image upload post their parameters and answer on a main-thread Handler, while the balance
 * read goes through ItotemNetLib and returns its bean directly. The handler collects replies into
 * a list, and login() waits for the first one. The tests also check that a login written by
 * UserInfoUtil can be read back and cleared, and how a refused login and a down server each reach
 * the handler.
 */
package com.dalretra.wxjl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.bean.YuEBean;
import com.dalretra.wxjl.interfaces.NewLoginInterface;
import com.dalretra.wxjl.interfaces.UpLoadHeadImageInterface;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class CachedBaseInterfaceTest extends StandInTestBase {

	/**
	 * JUnit makes a new instance for each test, so this list only holds the current test's replies
	 * and index 0 is its first reply.
	 */
	private final List<Message> replies = new ArrayList<Message>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message once handleMessage returns, clearing what and obj, so
			// a copy is kept instead of the message itself.
			replies.add(Message.obtain(msg));
		}
	};

	private Message login(String phone, String password) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NewLoginInterface request = new NewLoginInterface(activity, handler);
		request.putParam("phoneNumber", phone);
		request.putParam("password", password);
		// The 2 given here is the value the reply carries back as its what, as the first test
		// asserts.
		request.sendPostRequest(2, false);
		waitFor(() -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void logsInWithTheRightPasswordAndKeepsTheUser() throws Exception {
		Message reply = login("13800000001", "123456");
		assertEquals(2, reply.what);
		NewLogin login = (NewLogin) reply.obj;
		assertEquals(1, login.recode);
		assertEquals("小明", login.single.nickname);

		UserInfoUtil.writeUserInfo(RuntimeEnvironment.getApplication(), login);
		assertEquals("13800000001", UserInfoUtil.getPhoneNumber(RuntimeEnvironment.getApplication(), null));
		assertEquals("1001", UserInfoUtil.getUserIdString(RuntimeEnvironment.getApplication(), ""));
		UserInfoUtil.clearUserInfo(RuntimeEnvironment.getApplication());
		assertNull(UserInfoUtil.getPhoneNumber(RuntimeEnvironment.getApplication(), null));
		assertEquals("", UserInfoUtil.getUserIdString(RuntimeEnvironment.getApplication(), ""));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		NewLogin login = (NewLogin) login("13800000001", "bad").obj;
		assertEquals(0, login.recode);
		assertEquals("用户名或密码错误", login.result);
	}

	@Test
	public void serverDownGivesTheCodeWithNullObj() throws Exception {
		StandInServer.goDown();
		Message reply = login("13800000001", "123456");
		assertEquals(2, reply.what);
		// A failed request still reaches the handler with the same what, so callers must test obj
		// for null rather than expect no reply at all.
		assertNull(reply.obj);
	}

	@Test
	public void postSendsTheImageAndReturnsItsUrl() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpLoadHeadImageInterface upload = new UpLoadHeadImageInterface(activity, handler);
		upload.putParam("phoneNumber", "13800000001");
		upload.putParam("image", "iVBORw0+KGgo/AAAA\nSUhEUg==");
		upload.sendPostRequest(1000, false);
		waitFor(() -> !replies.isEmpty());
		String url = (String) replies.get(0).obj;
		assertTrue(url, url.startsWith("http://"));
		assertEquals(url, StandInServer.state().getJSONObject("accounts").getJSONObject("13800000001").getString("imagePath"));
	}

	@Test
	public void baseRequestReadsTheBalance() throws Exception {
		YuEBean bean = ItotemNetLib.getInstance(RuntimeEnvironment.getApplication()).getYuE("13800000001");
		assertNotNull(bean);
		assertEquals(1, bean.recode);
		assertEquals("58.20", bean.stillOwe);
	}
}
