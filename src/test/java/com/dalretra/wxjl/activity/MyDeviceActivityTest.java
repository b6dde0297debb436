/*
 * Covers MyDeviceActivity's camera list against StandInServer: rows show each camera's name and
 * online state, and each row's buttons start the event, settings or sharing flows. It also checks
 * that a newly bound camera flashes and that being logged out or a failed load ends in a toast.
 * open builds the activity, fills the activity and list fields that row reads, and waits for the
 * expected row count. The sharing test then follows the share key through WeChat back into the
 * player.
 */
package com.dalretra.wxjl.activity;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.camera;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.mdm.wxjl.wxapi.WXEntryActivity;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.binddevice.DeviceListActivity;
import com.dalretra.wxjl.activity.binddevice.DeviceTests;
import com.dalretra.wxjl.activity.binddevice.DeviceSettingDetailActivity;
import com.dalretra.wxjl.activity.binddevice.EventListActivity;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.ds.openApi.DsApi;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class MyDeviceActivityTest extends StandInTestBase {

	private MyDeviceActivity activity;
	private ListView list;

	@Before
	public void setUpImageLoader() {
		// Runs before each test, so the image loader is ready before any activity is built.
		initImageLoader();
	}

	private void open(int cameras) throws Exception {
		activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.device_yun_list);
		// Waits for exactly this many rows, so a caller must pass the number of cameras the server
		// will return.
		waitFor(() -> rows(list) == cameras);
	}

	private View row(int position) {
		// Gets the row straight from the adapter with no view to reuse, whether or not the
		// ListView has laid it out yet.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCamerasAndTheirButtonsOpenTheirScreens() throws Exception {
		login();
		// Setting ss to "0" on the second server camera before the load makes that row show as
		// offline.
		StandInServer.state().getJSONArray("cameras").getJSONObject(1).put("ss", "0");
		open(2);
		View online = row(0);
		View offline = row(1);
		assertEquals("客厅", text(online, R.id.device_title));
		assertEquals("在线", text(online, R.id.device_is_online));
		assertEquals("离线", text(offline, R.id.device_is_online));

		// The event button of an offline camera starts nothing, while the online camera's button
		// opens EventListActivity.
		offline.findViewById(R.id.dev_event_button).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		online.findViewById(R.id.dev_event_button).performClick();
		assertEquals(EventListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		online.findViewById(R.id.dev_setting_button).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceSettingDetailActivity.class.getName(), settings.getComponent().getClassName());
		// The settings intent carries the camera's id and display name under devid and devname.
		assertEquals(DEV1, settings.getStringExtra("devid"));
		assertEquals("客厅", settings.getStringExtra("devname"));

		activity.findViewById(R.id.left_add_device).performClick();
		assertEquals(DeviceListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCameraBoundMinutesAgoFlashes() throws Exception {
		login();
		// createTime is set to the current time in the server's date format, with a ".0" fraction
		// appended, so this camera counts as just bound and only its row gets an animation.
		camera(DEV1).put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".0");
		open(2);
		assertNotNull(row(0).getAnimation());
		assertNull(row(1).getAnimation());
	}

	@Test
	public void loggedOutItAsksForALogin() throws Exception {
		// Without a login the list is not loaded: the screen shows a toast and starts
		// LoginActivity straight away.
		activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadToasts() throws Exception {
		login();
		// With the server down, the device-list load fails and the screen toasts its failure
		// message.
		StandInServer.goDown();
		Robolectric.buildActivity(MyDeviceActivity.class).setup();
		waitFor(() -> "加载设备列表失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sharesTheLiveViewToTheWeChatTimeline() throws Exception {
		login();
		open(2);
		// The last request is kept so the wait below can detect a new one by reference.
		BaseReq before = WXAPIFactory.lastRequest();
		row(0).findViewById(R.id.dev_share_button).performClick();
		// The timeline entry of the share dialog sends the request asynchronously.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_wxpy).performClick();
		waitFor(() -> WXAPIFactory.lastRequest() != before);

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
		// The request goes to the timeline scene with a thumbnail, and its app-extend extInfo
		// holds a key starting with dev_. The server must also record a share for DEV1.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertNotNull(req.message.thumbData);
		String key = ((WXAppExtendObject) req.message.mediaObject).extInfo;
		assertTrue(key, key.startsWith("dev_"));
		JSONObject share = StandInServer.state().getJSONArray("cameraWeixinShares").getJSONObject(0);
		assertEquals(DEV1, share.getString("devid"));

		// the friend opens the key from WeChat: the player gets the pid the app made for this camera
		DeviceTests.connectWifi("HomeNet");
		Intent open = new Intent(activity, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_SHARE_KEY, key);
		Robolectric.buildActivity(WXEntryActivity.class, open).setup();
		// The player is started through the application context, so its intent is read from the
		// application's queue rather than the activity's.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DianShiPlayerForCardActivity.class.getName(), play.getComponent().getClassName());
		// The pid must equal what DsApi makes from the logged-in phone, the password and DEV1.
		assertEquals(DsApi.getInstance().MakeLivePid("13800000001", "123456", DEV1), play.getStringExtra("pid"));
	}
}
