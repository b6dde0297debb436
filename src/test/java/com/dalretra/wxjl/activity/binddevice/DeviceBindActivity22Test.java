/*
 * Follows the M500 bind flow end to end. On Wi-Fi, the model list starts DeviceBindActivity22,
 * which shows the current SSID. The bind button starts LoadingActivity for request code 666.
 * LoadingActivity finishes with result 111 and a success toast once the account holds a third
 * camera. Handing that result back to the bind screen sends the user on to MainActivity.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.cameras;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DeviceBindActivity22Test extends StandInTestBase {

	@Test
	public void bindsOverWifiWaitsForTheCameraAndGoesBackToTheMainScreen() throws Exception {
		login();
		// The SSID field is prefilled from the active Wi-Fi connection, so the connection must be
		// set before the bind screen is built.
		DeviceTests.connectWifi("HomeNet");
		DeviceListActivity models = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		models.findViewById(R.id.device_bind_m500).performClick();
		Intent intent = shadowOf(models).getNextStartedActivity();
		assertEquals(DeviceBindActivity22.class.getName(), intent.getComponent().getClassName());
		DeviceBindActivity22 bind = Robolectric.buildActivity(DeviceBindActivity22.class, intent).setup().get();
		assertEquals("HomeNet", ((TextView) bind.findViewById(R.id.wifi_ssid_name)).getText().toString());

		// the SSID row opens the network list
		bind.findViewById(R.id.select_ssid_field).performClick();
		assertEquals(SearchWifiActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

		((EditText) bind.findViewById(R.id.wifi_spassword)).setText("secret88");
		bind.findViewById(R.id.bind_device_btn).performClick();
		// The loading screen is started after an asynchronous step, so the test waits for it to be
		// queued before taking it.
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult loading = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(LoadingActivity.class.getName(), loading.intent.getComponent().getClassName());
		assertEquals(666, loading.requestCode);

		LoadingActivity wait = Robolectric.buildActivity(LoadingActivity.class, loading.intent).setup().get();
		waitFor(() -> wait.isFinishing());
		// The bind screen treats result code 111 as success. The account already had two cameras,
		// so three means the new one was added.
		assertEquals(111, shadowOf(wait).getResultCode());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, cameras());

		// Feeding result 111 back for the loading intent is what makes the bind screen move on to
		// MainActivity.
		shadowOf(bind).receiveResult(loading.intent, 111, null);
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
	}
}
