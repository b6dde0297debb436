/*
 * Exercises MainActivity's start-up work against StandInServer: tab switching, the silent login
 * that runs only with a stored login, binding the push client id to the phone, and the update
 * check that ends in a downloaded APK offered for install. Tests read back what the server saw
 * through requested and StandInServer.state. storeLogin must run before a MainActivity is built
 * for the stored-login paths to apply.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.pritetro.download.service.DownLoadFileService;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class MainActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes the phone into login_info and the password through UserInfoUtil. commit, unlike
	 * apply, writes synchronously, so the next activity build already sees it.
	 */
	private void storeLogin() {
		app.getSharedPreferences("login_info", 0).edit().putString("phoneNumber", "13800000001").commit();
		UserInfoUtil.setPswdNumber(app, "123456");
	}

	/**
	 * Matches by prefix because logged requests carry their query string after the path.
	 */
	private boolean requested(String path) {
		for (String request : StandInServer.requests()) {
			if (request.startsWith(path)) {
				return true;
			}
		}
		return false;
	}

	/** Publishes a version on the server's update channel. */
	private void publish(String version, String control) throws Exception {
		// Edits the first entry of channel "76" in the server state in place, so any later
		// start-up request returns the new version and update control.
		JSONObject update = StandInServer.state().getJSONObject("startContent").getJSONArray("76").getJSONObject(0);
		update.put("appVersion", version).put("updateControl", control);
	}

	@Test
	public void radioButtonsSwitchTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first tab is selected at start, and checking a radio button must move the TabHost to
		// the tab with the matching tag.
		assertEquals("视频广场", main.getTabHost().getCurrentTabTag());
		RadioGroup group = (RadioGroup) main.findViewById(R.id.main_tab_group);
		group.check(R.id.main_tab_wodeshebei);
		assertEquals("我的设备", main.getTabHost().getCurrentTabTag());
		group.check(R.id.main_tab_faxian);
		assertEquals("发现", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void silentLoginOnlyWithAStoredLogin() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the content-list request gives start-up time to send a login if it were
		// going to; with nothing stored, none may have been sent.
		waitFor(() -> requested("/client/content/contentList.do"));
		assertFalse(requested("/client/user/login.do"));

		storeLogin();
		// A second build after storeLogin must send the login request.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> requested("/client/user/login.do"));
	}

	@Test
	public void pushClientIdIsBoundToTheLoggedInPhone() throws Exception {
		storeLogin();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Binding happens asynchronously, so the test waits for the alias keyed by the phone
		// before comparing it with PushDemoReceiver.clientId.
		waitFor(() -> StandInServer.state().getJSONObject("aliases").has("13800000001"));
		assertEquals(PushDemoReceiver.clientId, StandInServer.state().getJSONObject("aliases").getString("13800000001"));
	}

	@Test
	public void updateDialogOnlyForANewerVersionAndTheServiceDownloads() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> requested("/client/content/contentList.do"));
		// No dialog is expected here, so there is nothing to wait for; a short sleep plus idling
		// the looper gives a late dialog its chance before the test asserts that none appeared.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// versions compare segment by segment as numbers: 1.10 is newer than 1.9
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// With the installed version at 1.9 and update control "1", this build must show the
		// update dialog carrying the published message.
		publish("1.10", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		// Accepting finishes MainActivity and starts DownLoadFileService, which is read from the
		// application's started-service queue.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadFileService.class.getName(), service.getComponent().getClassName());

		// Robolectric does not run a started service by itself, so the test creates the service
		// and delivers the start command by hand. The download then runs asynchronously and ends
		// in a started VIEW activity.
		DownLoadFileService downloader = Robolectric.buildService(DownLoadFileService.class, service).create().get();
		downloader.onStartCommand(service, 0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent's data must point at a file that now has content, and the intent must
		// carry a MIME type.
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		assertNotNull(install.getType());
	}
}
