/*
 * Tests the settings screen MoreActivity. click() taps a view and returns the next activity the
 * application started, so each call uses up one started intent. The tests cover the logged-in
 * summary, three web pages opened in CommonWebViewActivity, the push switch, logout, and the
 * update check. The update check compares the installed versionName with the server's appVersion
 * and starts DownLoadFileService when the user confirms.
 */
package com.dalretra.wxjl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.CommonWebViewActivity;
import com.dalretra.wxjl.activity.MainActivity;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.igexin.sdk.PushManager;
import com.pritetro.download.service.DownLoadFileService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class MoreActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test so the image loader is ready when a screen is built.
	 */
	@Before
	public void setUpImageLoader() {
		initImageLoader();
	}

	private Intent click(MoreActivity more, int id) {
		more.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns and gives null if the tap started
		// nothing, so one call never sees an earlier tap's intent.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void summaryPagesAndPushSwitch() throws Exception {
		UserLogin.login("13800000001", "123456");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The login prompt is hidden while a user is logged in.
		assertEquals(View.GONE, more.findViewById(R.id.click_to_login).getVisibility());
		assertEquals("小明", ((TextView) more.findViewById(R.id.user_info_nick)).getText().toString());
		// The phone keeps its first three and last four digits, and the middle four become
		// asterisks.
		assertEquals("138****0001", ((TextView) more.findViewById(R.id.user_info_phone)).getText().toString());
		assertEquals(UserInfoActivity.class.getName(), click(more, R.id.click_to_load_info).getComponent().getClassName());

		// Each row holds a view id as a string, the page title and the expected URL; the id is
		// parsed back with Integer.parseInt. Only the feedback page adds the user id and phone as
		// query parameters.
		String[][] pages = {{"" + R.id.about_us, "关于我们", "http://m.app-host.example:7654/r/cms/www/3g/about/about.html"},
				{"" + R.id.user_helper, "使用帮助", "http://m.app-host.example:7654/r/cms/www/3g/help/index.html"},
				{"" + R.id.user_feedback, "意见反馈", "http://m.app-host.example:7654/r/cms/www/3g/feedback/feedback.html"
						+ "?userId=1001&phoneNumber=13800000001"}};
		for (String[] page : pages) {
			Intent intent = click(more, Integer.parseInt(page[0]));
			assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(page[1], intent.getStringExtra("title"));
			assertEquals(page[2], intent.getStringExtra("passedUrl"));
		}

		CheckBox push = (CheckBox) more.findViewById(R.id.receive_push_ckbx);
		// Push starts on, and each tap flips the PushManager state.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PushManager.getInstance().isPushTurnedOn(app));
		push.performClick();
		assertTrue(PushManager.getInstance().isPushTurnedOn(app));
	}

	@Test
	public void logoutUnbindsPushClearsTheLoginAndOpensMain() throws Exception {
		PushDemoReceiver.clientId = "cid-more";
		UserLogin.login("13800000001", "123456");
		// The alias must exist first, so that the later wait for its removal proves that logout
		// removed it.
		waitFor(() -> StandInServer.state().getJSONObject("aliases").has("13800000001"));
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		Intent main = click(controller.get(), R.id.logout);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the one main screen comes to the front, not a second one
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
		assertNull(UserInfoUtil.getPhoneNumber(app, null));
		waitFor(() -> !StandInServer.state().getJSONObject("aliases").has("13800000001"));

		// After pause and resume the screen reads the cleared login, so the login prompt shows
		// again and opens LoginActivity.
		controller.pause().resume();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.click_to_login).getVisibility());
		assertEquals(LoginActivity.class.getName(), click(controller.get(), R.id.click_to_login).getComponent().getClassName());
	}

	@Test
	public void checkUpdateSaysLatestOrOffersTheNewVersion() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.check_update).performClick();
		// With nothing changed, the server's version is not newer than the installed one.
		waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// versions compare segment by segment as numbers: 1.10 is newer than 1.9
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// The server's version entry is changed in place, so the next check reads it. Compared as
		// plain strings, "1.10" would rank below "1.9" because '1' sorts before '9'.
		StandInServer.state().getJSONObject("startContent").getJSONArray("76").getJSONObject(0).put("appVersion", "1.10");
		more.findViewById(R.id.check_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted, so the download service has been
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadFileService.class.getName(), service.getComponent().getClassName());
		// The service gets the apk URL from the server's reply.
		assertEquals("http://download.standin.example/app/wxjl.apk", service.getStringExtra("url"));
	}
}
