/*
 * Tests the camera settings screen for DEV1 against the StandInServer camera record. open() builds
 * the screen as the device list does and waits for the motion switch to turn on, which marks that
 * the ctrl values have loaded. Each switch click writes one ctrl key, and reopening the screen
 * shows the stored values. The screen's rows start four sub-screens that carry the device id, and
 * the unbind and reboot buttons reply with toasts.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeviceSettingDetailActivityTest extends StandInTestBase {

	@Before
	public void logIn() throws Exception {
		login();
	}

	/** Opened as the device list's setting button opens it. */
	private DeviceSettingDetailActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingDetailActivity.class);
		intent.putExtra("devid", DEV1);
		intent.putExtra("devname", "客厅");
		final DeviceSettingDetailActivity activity = Robolectric.buildActivity(DeviceSettingDetailActivity.class, intent).setup().get();
		final CheckBox motion = (CheckBox) activity.findViewById(R.id.movement_detection_ckbx);
		// Motion detection is 1 in the server state, so the box turns checked once the settings
		// arrive. Waiting on it keeps the other boxes from being read before they are set.
		waitFor(() -> motion.isChecked());
		return activity;
	}

	private CheckBox box(Activity activity, int id) {
		return (CheckBox) activity.findViewById(id);
	}

	@Test
	public void switchesShowAndKeepTheCameraSettings() throws Exception {
		DeviceSettingDetailActivity activity = open();
		// seed: motion 1, v-img 0, h-img 0, led 1 / video 1 / audio 1 (inverted: unchecked)
		assertFalse(box(activity, R.id.vertical_image_ckbx).isChecked());
		assertFalse(box(activity, R.id.indicator_light_ckbx).isChecked());

		// Each click is sent at once, and the test waits on the stored ctrl key rather than on the
		// UI. The indicator box is inverted: checking it stores led 0, just as led 1 showed it
		// unchecked.
		box(activity, R.id.vertical_image_ckbx).performClick();
		waitFor(() -> "1".equals(camera(DEV1).getJSONObject("ctrl").getString("v-img")));
		box(activity, R.id.indicator_light_ckbx).performClick();
		waitFor(() -> "0".equals(camera(DEV1).getJSONObject("ctrl").getString("led")));

		// A second screen reads the stored values back, so both boxes now show checked.
		DeviceSettingDetailActivity again = open();
		assertTrue(box(again, R.id.vertical_image_ckbx).isChecked());
		assertTrue(box(again, R.id.indicator_light_ckbx).isChecked());

		// Reboot changes no stored state, so the test checks only its toast.
		again.findViewById(R.id.device_reboot_btn).performClick();
		waitFor(() -> "重启成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void opensItsFourScreensWithTheDevice() throws Exception {
		DeviceSettingDetailActivity activity = open();
		// Rows and screens are paired by index, and each started intent must carry DEV1 as devid.
		int[] rows = {R.id.day_night_mode_btn, R.id.usr_right_manage, R.id.weixin_share_manage, R.id.device_info_pan};
		Class<?>[] screens = {DayNightModeSelectActivity.class, DevShareManageActivity.class,
				WeiXinShareManageActivity.class, DeviceInfoActivity.class};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent from Robolectric's queue, so each loop
			// pass sees only the intent its own click started.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(DEV1, next.getStringExtra("devid"));
		}
	}

	@Test
	public void unbindRemovesTheCamera() throws Exception {
		DeviceSettingDetailActivity activity = open();
		activity.findViewById(R.id.unbind_device_btn).performClick();
		// The unbind reply finishes the screen, and camera() returns null once the record is gone
		// from the server.
		waitFor(() -> activity.isFinishing());
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertNull(camera(DEV1));
	}
}
