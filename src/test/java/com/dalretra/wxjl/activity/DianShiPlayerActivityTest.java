/*
 * Checks the live channel player. With Wi-Fi and a channel intent, it shows the playing text once
 * the surface exists, hands the channel pid to DsApi and hides the time line. The same intent
 * without the ip extra ends with the connection-failed text.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.ds.openApi.DsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DianShiPlayerActivityTest extends StandInTestBase {

	@Test
	public void playsTheChannelFromTheVideoSquare() throws Exception {
		// The active network is installed before the activity is built, so it is in place from the
		// first lifecycle call.
		MediaTests.wifi();
		// as the video square (YunYanActivity) opens a channel
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianShiPlayerActivity.class);
		intent.putExtra("ip", "203.0.113.10");
		intent.putExtra("port", 3210);
		intent.putExtra("pid", "channel_72");
		DianShiPlayerActivity activity = Robolectric.buildActivity(DianShiPlayerActivity.class, intent).setup().get();
		// Playback state is asserted only after surfaceCreated(), which runs the surface callbacks
		// and idles the main looper.
		MediaTests.surfaceCreated((SurfaceView) activity.findViewById(R.id.surface_view));
		assertEquals("正在播放..", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
		assertEquals("channel_72", DsApi.getInstance().getPlayPid());
		assertTrue(DsApi.getInstance().isPlaying());
		// no timeline on a live channel
		assertEquals(View.GONE, activity.findViewById(R.id.time_line_pannel).getVisibility());

		// a stream without an address fails to connect
		intent.removeExtra("ip");
		// The same Intent object, minus its ip extra, builds a second activity. DsApi is a shared
		// instance, so only the new screen's own text is checked here.
		activity = Robolectric.buildActivity(DianShiPlayerActivity.class, intent).setup().get();
		MediaTests.surfaceCreated((SurfaceView) activity.findViewById(R.id.surface_view));
		assertEquals("连接失败", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
	}
}
