/*
 * Tests the device info screen for DEV1 and the rename screen it starts. The @Before method logs
 * in, opens the info screen with a device id and name, and waits for the id text as the sign that
 * the device report has loaded. alterName() clicks the rename row and builds
 * AlterDeviceNameActivity from the intent that was started for a result. A successful rename
 * updates the StandInServer camera and returns result 1, which the info screen uses to refresh its
 * name label.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class DeviceInfoActivityTest extends StandInTestBase {

	private DeviceInfoActivity info;

	/** Opened as the settings screen opens it. */
	@Before
	public void open() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class);
		intent.putExtra("devid", DEV1);
		intent.putExtra("devname", "客厅");
		info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
		// The report loads asynchronously. The tests read the other fields straight after this
		// wait, relying on them being set in the same pass as the id.
		waitFor(() -> text(R.id.device_id_text).length() > 0);
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	private AlterDeviceNameActivity alterName() {
		info.findViewById(R.id.device_name_alter).performClick();
		// The rename screen is started for a result, so its intent is taken from the for-result
		// queue.
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AlterDeviceNameActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheReportAndRenames() throws Exception {
		assertEquals(DEV1, text(R.id.device_id_text));
		assertEquals("192.168.1.20", text(R.id.dev_ip_address));
		// Report values appear with units added, such as ms after the round-trip time and MB after
		// the card size.
		assertEquals("35ms", text(R.id.device_rtt_ms));
		assertEquals("7580MB", text(R.id.device_sdcard_size));
		assertEquals("2015-06-01 09:30:00", text(R.id.device_info_update));
		assertEquals("客厅", text(R.id.device_name_tv));

		AlterDeviceNameActivity alter = alterName();
		((EditText) alter.findViewById(R.id.dev_name_edit)).setText("书房 1");
		alter.findViewById(R.id.save_dev_name_btn).performClick();
		waitFor(() -> alter.isFinishing());
		assertEquals("书房 1", camera(DEV1).getString("devname"));
		// Result code 1 carries the new name in the result intent.
		assertEquals(1, shadowOf(alter).getResultCode());

		// The result is fed back by hand with the intent the rename screen set, and this is what
		// makes the info screen show the new name.
		shadowOf(info).receiveResult(new Intent(info, AlterDeviceNameActivity.class), 1, shadowOf(alter).getResultIntent());
		assertEquals("书房 1", text(R.id.device_name_tv));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		AlterDeviceNameActivity alter = alterName();
		// The clear button empties the field. Saving an empty name then shows a toast, keeps the
		// screen open and sends no changeDevName request.
		alter.findViewById(R.id.remove_dev_name).performClick();
		alter.findViewById(R.id.save_dev_name_btn).performClick();
		assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(alter.isFinishing());
		assertFalse(StandInServer.requests().toString().contains("changeDevName"));
	}
}
