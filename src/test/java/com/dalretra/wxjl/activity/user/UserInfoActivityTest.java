/*
 * Tests the profile screen UserInfoActivity: showing the account fields, replacing the avatar, and
 * logging out. The avatar flow is driven by hand. The test reads each startActivityForResult
 * intent from the shadow and answers it with receiveResult, first with a content Uri from the
 * gallery, then with the cropped Bitmap in the "data" extra. The upload is then checked on
 * StandInServer, in local storage, and by fetching the returned URL.
 */
package com.dalretra.wxjl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class UserInfoActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUpImageLoader() {
		initImageLoader();
	}

	/**
	 * Returns the text of the TextView with this id as a String.
	 */
	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProfileAndUploadsAGalleryPhotoAsAvatar() throws Exception {
		UserLogin.login("13800000001", "123456");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("小明", text(info, R.id.nick_name1));
		assertEquals("13800000001", text(info, R.id.phone_num));
		assertEquals("王明", text(info, R.id.real_name));
		assertEquals("幸福路1号", text(info, R.id.user_address));

		info.findViewById(R.id.user_icon_area).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the avatar area opens a dialog of picture sources; select_from_set leads to the
		// gallery, as the ACTION_GET_CONTENT check below shows.
		dialog.findViewById(R.id.select_from_set).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// receiveResult is matched to the pick intent, so onActivityResult gets the request code
		// the activity used for it.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

		// The gallery result leads straight to a crop request on the same Uri.
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The crop result carries an 88 by 88 bitmap, whose size is checked again after the
		// upload.
		Bitmap cropped = Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject account = StandInServer.state().getJSONObject("accounts").getJSONObject("13800000001");
		assertTrue(account.getString("imagePath").startsWith("http://"));
		// The server stores an http URL, and the same string is saved locally as the avatar.
		assertEquals(account.getString("imagePath"), UserInfoUtil.getUserImg(app, ""));
		// the returned URL serves the uploaded picture
		Bitmap served = BitmapFactory.decodeStream(new URL(account.getString("imagePath")).openStream());
		assertEquals(88, served.getWidth());
		assertEquals(88, served.getHeight());
	}

	@Test
	public void logoutUnbindsPushAndClearsTheLogin() throws Exception {
		PushDemoReceiver.clientId = "cid-info";
		UserLogin.login("13800000001", "123456");
		// The alias must exist first, so that its later removal is due to logout.
		waitFor(() -> StandInServer.state().getJSONObject("aliases").has("13800000001"));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.logout).performClick();
		// Logout finishes the screen at once, while removing the alias from the server completes
		// later and is waited for.
		assertTrue(info.isFinishing());
		assertNull(UserInfoUtil.getPhoneNumber(app, null));
		waitFor(() -> !StandInServer.state().getJSONObject("aliases").has("13800000001"));
	}
}
