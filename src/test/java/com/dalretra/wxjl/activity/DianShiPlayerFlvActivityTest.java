/*
 * Checks the recorded-clip player opened from the gallery. The clip's path serves as both uri and
 * pid, on port 80. A single tap shows the top panel, which later hides again. Sharing to a contact
 * picked from the address book posts the share to StandInServer. Contacts answers the app's
 * contact queries, and the test then reads the share back from the server state.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.ds.openApi.DsApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class DianShiPlayerFlvActivityTest extends StandInTestBase {

	/** The phone's address book: one contact (id 7) with the number of a second app user. */
	public static class Contacts extends StandInTestBase.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] {"13800000002"});
				}
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] {"_id"});
			contact.addRow(new Object[] {ContentUris.parseId(uri)});
			return contact;
		}
	}

	@Test
	public void playsTheClipAndSharesItWithAContact() throws Exception {
		login();
		// The clip path is the camera id plus the file name, and the player is expected to pass it
		// to DsApi unchanged as the pid.
		String uri = MediaTests.CAM1 + "/20150805_193000.flv";
		// as the gallery opens a clip
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianShiPlayerFlvActivity.class);
		intent.putExtra("uri", uri);
		intent.putExtra("id", "2004");
		intent.putExtra("ip", "203.0.113.10");
		intent.putExtra("port", 80);
		intent.putExtra("pid", uri);
		DianShiPlayerFlvActivity activity = Robolectric.buildActivity(DianShiPlayerFlvActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface_view);
		MediaTests.surfaceCreated(surface);
		assertEquals("正在播放..", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
		assertEquals(uri, DsApi.getInstance().getPlayPid());
		assertEquals(80, DsApi.getInstance().getPlayPort());

		// a single tap shows the top panel; it hides 5 s later
		View top = activity.findViewById(R.id.top_panel);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point form a single tap, not a drag.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(View.VISIBLE, top.getVisibility());
		// waitFor allows up to 10 s, which covers the 5 s hide delay.
		waitFor(() -> top.getVisibility() == View.GONE);

		// 无线家联: pick a contact, the record is shared with that number
		StandInServer.state().getJSONObject("accounts").put("13800000002", new JSONObject().put("password", "654321"));
		// Registering under the contacts authority routes the app's contact queries to Contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		activity.findViewById(R.id.share_pan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_wuxjl).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result carries contact 7's URI. Contacts maps it to id 7, then to the second user's
		// number.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first share recorded must carry the clip's id extra, "2004", and the picked number.
		JSONObject share = StandInServer.state().getJSONArray("recordShares").getJSONObject(0);
		assertEquals("2004", share.getString("id"));
		assertEquals("13800000002", share.getString("touser"));
	}
}
