/*
 * Starts LoadingActivity with a bind id the server does not know and checks that it gives up. Once
 * the first unbound reply has been counted, the test raises retryCount to 40, so the next reply
 * ends the wait. The activity then finishes with result code 222, having polled getBindState for
 * that id.
 */
package com.dalretra.wxjl.activity.binddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class LoadingActivityTest extends StandInTestBase {

	@Test
	public void givesUpWith222AfterFortyUnboundReplies() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		intent.putExtra("bindid", "999999");
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		// one unbound reply counts a try; 40 are already counted, the next one ends the wait
		waitFor(() -> activity.retryCount == 1);
		activity.retryCount = 40;
		waitFor(() -> activity.isFinishing());
		assertEquals(222, shadowOf(activity).getResultCode());
		assertTrue(StandInServer.requests().contains("/xhome_gateway/get/getBindState?bindid=999999"));
	}
}
