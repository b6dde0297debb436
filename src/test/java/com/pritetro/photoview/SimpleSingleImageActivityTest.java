/*
 * Opens SimpleSingleImageActivity for one photo after logging in, the way the gallery does, and
 * follows it from loading through sharing. The photo comes from a GetOssJpeg request that carries
 * the account name and password. It loads behind a DalretraDialog and must be drawn inside the
 * view. Tapping toggles the top panel. Sharing to WeChat sends a request whose extInfo key the
 * server records with the photo's id, and opening that key through OpenWeiXinShareMediaInterface
 * gives back the media type and uri.
 */
package com.pritetro.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.interfaces.OpenWeiXinShareMediaInterface;
import com.dalretra.wxjl.view.DalretraDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class SimpleSingleImageActivityTest extends StandInTestBase {

	private static final String URI = MediaTests.CAM1 + "/20150806_074510.jpg";

	private void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		// The 500 ms idle outlasts the platform's 300 ms double-tap timeout, so a single-tap
		// handler that waits out that timeout can run before the test checks the panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void showsThePhotoAndSharesItToWeChat() throws Exception {
		login();
		// as the gallery opens a photo
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleSingleImageActivity.class);
		intent.putExtra("uri", URI);
		intent.putExtra("id", "2005");
		SimpleSingleImageActivity activity = Robolectric.buildActivity(SimpleSingleImageActivity.class, intent).setup().get();
		ImageView photo = (ImageView) activity.findViewById(R.id.iv_photo);
		// This is read straight after setup, so the latest dialog is the one the activity opened
		// while the photo loads.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof DalretraDialog);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && !loading.isShowing());
		assertTrue(StandInServer.requests().toString().contains("func=GetOssJpeg&username=13800000001&password=123456&uri="));
		// the photo is drawn inside the view
		RectF shown = new RectF(0, 0, photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());
		// Mapping the drawable's bounds through the image matrix gives where the photo lands on
		// screen, so the check covers whatever scaling the view applied.
		photo.getImageMatrix().mapRect(shown);
		assertTrue(shown.toString(), shown.width() > 0 && new RectF(0, 0, photo.getWidth(), photo.getHeight()).contains(shown));

		// a tap shows the top panel, which hides by itself after 5 s
		View top = activity.findViewById(R.id.top_panel);
		tap(photo);
		waitFor(() -> top.getVisibility() == View.INVISIBLE);
		// A second tap after the panel hides itself shows that the panel can be brought back.
		tap(photo);
		assertEquals(View.VISIBLE, top.getVisibility());

		// Kept so the wait below ends only on a request sent by this share, not on one left over
		// from earlier.
		BaseReq before = WXAPIFactory.lastRequest();
		activity.findViewById(R.id.share_pan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_wxpy).performClick();
		waitFor(() -> WXAPIFactory.lastRequest() != before);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
		assertNotNull(req.message.thumbData);
		assertFalse(req.message.title + req.message.description, (req.message.title + req.message.description).contains("直播"));
		String key = ((WXAppExtendObject) req.message.mediaObject).extInfo;
		assertFalse(key.startsWith("dev_"));
		JSONObject share = StandInServer.state().getJSONObject("recordWeixinShares").getJSONObject(key);
		// The 2005 comes from the "id" extra the intent was given.
		assertEquals(2005, share.getInt("id"));

		// the friend who opens the key (as WXEntryActivity does) gets the photo's type and uri
		final String[] media = new String[1];
		OpenWeiXinShareMediaInterface open = new OpenWeiXinShareMediaInterface(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				media[0] = (String) msg.obj;
			}
		});
		open.putParam("weixinkey", key);
		open.putParam("username", "13800000001");
		open.putParam("password", "123456");
		open.sendPostRequest(0, false);
		waitFor(() -> media[0] != null);
		assertEquals("1," + URI, media[0]);
	}
}
