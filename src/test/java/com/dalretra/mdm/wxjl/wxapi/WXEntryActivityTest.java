/*
 * Robolectric tests of the WeChat entry activity that opens when a shared message is tapped. Each
 * test first gets a real share key through the same request the app sends, sets the active network
 * type, then opens the entry with that key. It then checks which screen the entry starts and with
 * which extras. Live shares reach the card player after the mobile-data warning, record photos
 * wait for a login, clips open the FLV player, and bad keys end with a toast.
 */
package com.dalretra.mdm.wxjl.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.DianShiPlayerFlvActivity;
import com.dalretra.wxjl.activity.DianShiPlayerForCardActivity;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.activity.user.UserLogin;
import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.interfaces.GenMediaWeiXinShareKeyInterface;
import com.dalretra.wxjl.interfaces.ShareMediaLiveToWeiXinInterface;
import com.pritetro.photoview.SimpleSingleImageActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replies to the share request land here on the main looper; share takes element 0 of the
	 * first reply as the key.
	 */
	private final List<String[]> replies = new ArrayList<String[]>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add((String[]) msg.obj);
		}
	};

	/** The owner shares on WeChat as the device list (live) or the record gallery (record id) does; answers the key. */
	private String share(boolean live, String pidOrId) throws Exception {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		// Live shares send pid and record shares send id. Both send the same account and device
		// id, with what 1 as the reply code.
		CachedBaseInterface request = live ? new ShareMediaLiveToWeiXinInterface(owner, handler)
				: new GenMediaWeiXinShareKeyInterface(owner, handler);
		request.putParam("username", "13800000001");
		request.putParam("password", "123456");
		request.putParam(live ? "pid" : "id", pidOrId);
		request.putParam("devid", "0010000000000101");
		request.sendPostRequest(1, false);
		// Blocks in waitFor until the handler has stored a reply.
		waitFor(() -> !replies.isEmpty());
		return replies.get(0)[0];
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the given type the active, connected network, so the entry sees either Wi-Fi or
		// mobile data.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** WeChat opens the entry for a tapped app message carrying this key. */
	private WXEntryActivity open(String key) {
		Intent intent = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_SHARE_KEY, key);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	private Intent nextStarted() throws Exception {
		// Started activities may arrive later, so this waits until one is queued before taking it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void liveShareOpensThePlayerAfterTheMobileDataWarning() throws Exception {
		String key = share(true, "pid-live-101");
		network(ConnectivityManager.TYPE_MOBILE);
		WXEntryActivity entry = open(key);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Confirms the mobile-data warning; idling the main looper lets the resulting start reach
		// the queue.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(DianShiPlayerForCardActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("pid-live-101", play.getStringExtra("pid"));
		// The player must receive the shared pid unchanged and port 3210, and the entry must
		// finish after starting it.
		assertEquals(3210, play.getIntExtra("port", 0));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void sharedPhotoAsksForALoginFirst() throws Exception {
		String key = share(false, "2005");
		network(ConnectivityManager.TYPE_WIFI);
		WXEntryActivity entry = open(key);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult login = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10, login.requestCode);
		// Drains the login launch from the application queue, so nextStarted below returns the
		// photo viewer and not LoginActivity.
		shadowOf(app).getNextStartedActivity();

		LoginActivity screen = UserLogin.tap(login.intent, "13800000001", "123456");
		waitFor(screen::isFinishing);
		// Feeds the finished login's result back to the entry, which then resolves the key and
		// opens the photo.
		shadowOf(entry).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Intent photo = nextStarted();
		assertEquals(SimpleSingleImageActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("0010000000000101/20150806_074510.jpg", photo.getStringExtra("uri"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void sharedClipOpensTheFlvPlayer() throws Exception {
		String key = share(false, "2004");
		network(ConnectivityManager.TYPE_WIFI);
		// Logging in beforehand skips the login step, so the clip goes straight to the FLV player
		// with port 80.
		UserLogin.login("13800000001", "123456");
		open(key);
		Intent clip = nextStarted();
		assertEquals(DianShiPlayerFlvActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals("0010000000000101/20150805_193000.flv", clip.getStringExtra("pid"));
		assertEquals(80, clip.getIntExtra("port", 0));
	}

	@Test
	public void unknownKeyGivesItsToast() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		UserLogin.login("13800000001", "123456");
		WXEntryActivity entry = open("rec_none");
		waitFor(() -> "获取分享信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(entry.isFinishing());

		// An empty key gives its own toast, which is checked without waiting.
		entry = open("");
		assertEquals("获取KEY失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
