/*
 * Opens the day/night mode screen for camera DEV1 while logged in and picks the off option. It
 * checks that the screen finishes with a success toast once the StandInServer has stored the mode.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.camera;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DayNightModeSelectActivityTest extends StandInTestBase {

	@Test
	public void offModeIsSentAndKept() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayNightModeSelectActivity.class);
		intent.putExtra("devid", DEV1);
		DayNightModeSelectActivity activity = Robolectric.buildActivity(DayNightModeSelectActivity.class, intent).setup().get();
		activity.findViewById(R.id.dev_auto_off).performClick();
		// The request is asynchronous, and the screen finishing marks that the reply has arrived.
		waitFor(() -> activity.isFinishing());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The off mode is stored as the string 2 under day-night in the camera's ctrl record.
		assertEquals("2", camera(DEV1).getJSONObject("ctrl").getString("day-night"));
	}
}
