/*
 * Exercises the Z500 bind screen, which works in two steps. The Wi-Fi step sends the password and
 * remembers it per SSID through WifiPswdConfigUtil. The bind step asks the StandInServer for a
 * bind id and then reports the bind. The @Before method opens the screen from the model list on a
 * connected network but does not log in, so each test either logs in itself or checks the
 * logged-out refusal.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.cameras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.utils.WifiPswdConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class DeviceBindActivityTest extends StandInTestBase {

	private DeviceBindActivity bind;

	/** Z500 picked on the model list. */
	@Before
	public void open() {
		// The connection is set before the screen is built, because the shown SSID is read from it
		// at setup.
		DeviceTests.connectWifi("HomeNet");
		DeviceListActivity models = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		models.findViewById(R.id.device_bind_z500).performClick();
		Intent intent = shadowOf(models).getNextStartedActivity();
		assertEquals(DeviceBindActivity.class.getName(), intent.getComponent().getClassName());
		bind = Robolectric.buildActivity(DeviceBindActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) bind.findViewById(id)).getText().toString();
	}

	@Test
	public void sendsTheWifiThenTheBindIdAndTheCameraJoinsTheAccount() throws Exception {
		login();
		assertEquals("HomeNet", text(R.id.wifi_ssid_name));
		((EditText) bind.findViewById(R.id.wifi_spassword)).setText("secret88");
		// The Wi-Fi step stores the typed password under the current SSID, and the next assertion
		// reads it back.
		bind.findViewById(R.id.config_device_wifi_btn).performClick();
		assertEquals("secret88", WifiPswdConfigUtil.getWifiPswdBySSID(bind, "HomeNet"));

		bind.findViewById(R.id.bind_device_btn).performClick();
		// The account started with two cameras, so three means the new one joined.
		waitFor(() -> cameras() == 3);
	}

	@Test
	public void bindWithoutTheWifiBindsNothing() throws Exception {
		login();
		bind.findViewById(R.id.bind_device_btn).performClick();
		// The getBindID request shows the bind step started. The test then lets one more second
		// pass, so a reportBind that was coming would already be logged.
		waitFor(() -> StandInServer.requests().toString().contains("getBindID"));
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(StandInServer.requests().toString().contains("reportBind"));
		// Without the Wi-Fi step no bind is reported, and the account keeps its two cameras.
		assertEquals(2, cameras());
	}

	@Test
	public void aNetworkPickedFromTheScanFillsItsSavedPassword() {
		// A password is saved for another network before the pick, so the screen can look it up.
		WifiPswdConfigUtil.writeWifiPswdBySSID(RuntimeEnvironment.getApplication(), "Office", "office123");
		bind.findViewById(R.id.select_ssid_field).performClick();
		Intent search = shadowOf(bind).getNextStartedActivity();
		assertEquals(SearchWifiActivity.class.getName(), search.getComponent().getClassName());
		// Picking that network replaces the shown SSID and fills the password field from the saved
		// value.
		shadowOf(bind).receiveResult(search, 1, new Intent().putExtra("ssid", "Office"));
		assertEquals("Office", text(R.id.wifi_ssid_name));
		assertEquals("office123", text(R.id.wifi_spassword));
	}

	@Test
	public void bindIsRefusedWhenLoggedOut() {
		// No login() is called here, so the click shows the login toast and starts LoginActivity
		// before any bind id is requested.
		bind.findViewById(R.id.bind_device_btn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertFalse(StandInServer.requests().toString().contains("getBindID"));
	}
}
