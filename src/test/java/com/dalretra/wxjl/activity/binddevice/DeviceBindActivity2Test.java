/*
 * Covers DeviceBindActivity2 opened without extras. The network comes from the SearchWifiActivity
 * result, and a later cancelled pick leaves it unchanged. The bind button starts LoadingActivity
 * for request code 666, and the StandInServer gains a third camera. Returning result 111 closes
 * the screen.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.cameras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class DeviceBindActivity2Test extends StandInTestBase {

	@Test
	public void bindsThePickedNetworkAndWaits() throws Exception {
		login();
		DeviceBindActivity2 bind = Robolectric.buildActivity(DeviceBindActivity2.class).setup().get();
		bind.findViewById(R.id.select_ssid_field).performClick();
		Intent search = shadowOf(bind).getNextStartedActivity();
		// A pick comes back as result code 1 with the network name in the ssid extra.
		shadowOf(bind).receiveResult(search, 1, new Intent().putExtra("ssid", "HomeNet"));
		// the list opened again and left without a pick: the shown network is the one sent
		bind.findViewById(R.id.select_ssid_field).performClick();
		shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		((EditText) bind.findViewById(R.id.wifi_spassword)).setText("secret88");
		bind.findViewById(R.id.bind_device_btn).performClick();
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult loading = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(LoadingActivity.class.getName(), loading.intent.getComponent().getClassName());
		assertEquals(666, loading.requestCode);
		// LoadingActivity is never built here, so the camera count reaching three shows that the
		// bind requests came from the bind screen itself.
		waitFor(() -> cameras() == 3);

		// Result 111 makes this screen finish.
		shadowOf(bind).receiveResult(loading.intent, 111, null);
		assertTrue(bind.isFinishing());
	}
}
