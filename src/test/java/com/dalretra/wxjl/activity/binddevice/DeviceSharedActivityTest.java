/*
 * Tests sharing DEV1 with another phone number. The @Before method logs in and opens the share
 * screen. share() types a number and presses the share button. A successful share shows a toast,
 * records the share on the StandInServer and opens a dialog offering an SMS. The net library's
 * shared call is also checked directly through its returned words.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.network.ItotemNetLib;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class DeviceSharedActivityTest extends StandInTestBase {

	private DeviceSharedActivity activity;

	/** Opened as the share panel's 分享给好友 opens it. */
	@Before
	public void open() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSharedActivity.class);
		intent.putExtra("devid", DEV1);
		intent.putExtra("devname", "客厅");
		activity = Robolectric.buildActivity(DeviceSharedActivity.class, intent).setup().get();
	}

	private void share(String phone) {
		((EditText) activity.findViewById(R.id.share_phone_et)).setText(phone);
		activity.findViewById(R.id.share_btn).performClick();
	}

	@Test
	public void sharesANumberWithSpacesThenOffersTheSms() throws Exception {
		activity.findViewById(R.id.share_add).performClick();
		// The add button picks a contact through ACTION_PICK. The pick result itself is not fed
		// back.
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

		// The spaces are stripped before sending, as the stored username shows.
		share("138 0000 0002");
		// The SMS dialog appears after the server replies, so the test uses it as the signal to
		// stop waiting.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", StandInServer.state().getJSONArray("cameraShares").getJSONObject(0).getString("username"));

		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button queued before the started intents are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS is addressed to the number without spaces, and the share screen then closes.
		assertEquals("smsto:13800000002", sms.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondShareIsRefused() throws Exception {
		share("13800000002");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Sharing the same number a second time shows the already-shared toast, and the server
		// keeps a single record.
		share("13800000002");
		waitFor(() -> "已经分享过该设备".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StandInServer.state().getJSONArray("cameraShares").length());
	}

	@Test
	public void theNetLibShareReportsARefusal() throws Exception {
		ItotemNetLib lib = ItotemNetLib.getInstance(activity);
		// The call runs on the test thread. The first call shares and the second repeats it, so
		// the two returned words cover success and refusal.
		assertEquals("成功", lib.shared(DEV1, DeviceTests.PHONE, "123456", "13800000002"));
		assertEquals("失败", lib.shared(DEV1, DeviceTests.PHONE, "123456", "13800000002"));
	}

	@Test
	public void aBadNumberIsRefused() {
		// A seven-digit number fails the phone check, which shows a toast and sends no
		// shareDevtoUser request.
		share("1380000");
		assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(StandInServer.requests().toString().contains("shareDevtoUser"));
	}
}
