/*
 * Gives the Wi-Fi shadow three scan results and checks that SearchWifiActivity lists them
 * strongest first and returns the tapped SSID. Levels are in dBm, so closer to zero is stronger:
 * -40, -55 and -70 give Near, Mid, Far. The scan results are set before the activity is built, so
 * its first read of the scan sees them.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

public class SearchWifiActivityTest extends StandInTestBase {

	@Test
	public void listsNetworksStrongestFirstAndReturnsTheTappedOne() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Far", "00:00:00:00:00:01", "", -70, 2412),
				ShadowScanResult.newInstance("Near", "00:00:00:00:00:02", "", -40, 2437),
				ShadowScanResult.newInstance("Mid", "00:00:00:00:00:03", "", -55, 2462)));
		SearchWifiActivity activity = Robolectric.buildActivity(SearchWifiActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.near_wifi_listview);
		waitFor(() -> rows(list) == 3);
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			// Each row's view is built from the adapter with no recycled view instead of reading
			// the list's children, so the text can be read without laying out the list.
			shown[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ssid_name)).getText().toString();
		}
		assertEquals(Arrays.asList("Near", "Mid", "Far"), Arrays.asList(shown));

		// Position 1 is Mid, the second strongest. The activity finishes with result code 1 and
		// that SSID in the "ssid" extra.
		list.performItemClick(null, 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("Mid", shadowOf(activity).getResultIntent().getStringExtra("ssid"));
	}
}
