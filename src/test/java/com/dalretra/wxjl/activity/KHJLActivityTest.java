/*
 * Opens KHJLActivity from the hub's tile and checks that its button starts an ACTION_DIAL intent
 * with a tel: URI. That intent opens the dialer with the number filled in rather than placing the
 * call.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KHJLActivityTest extends StandInTestBase {

	@Test
	public void buttonDialsTheManager() throws Exception {
		YiDongActivity hub = Robolectric.buildActivity(YiDongActivity.class).setup().get();
		KHJLActivity khjl = DiscoverTests.start(DiscoverTests.click(hub, R.id.yidong_khjl));
		Intent dial = DiscoverTests.click(khjl, R.id.khjl_btn);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:55501", dial.getDataString());
	}
}
