/*
 * Opens the event playback screen with the account, a camera, and an event's date and time, then
 * creates its surface. It checks that the screen reports playing and that DsApi holds a recording
 * pid built from those values.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.MediaTests.CAM2;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.ds.openApi.DsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EventDisplayActivityTest extends StandInTestBase {

	@Test
	public void playsTheEventAtItsDateAndTime() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDisplayActivity.class);
		intent.putExtra("username", "13800000001");
		intent.putExtra("password", "123456");
		intent.putExtra("date", "2015-08-02");
		intent.putExtra("time", "20:15:00");
		intent.putExtra("devid", CAM2);
		EventDisplayActivity activity = Robolectric.buildActivity(EventDisplayActivity.class, intent).setup().get();
		// Playback follows the surface being created, and MediaTests triggers that creation by
		// hand.
		MediaTests.surfaceCreated((SurfaceView) activity.findViewById(R.id.surface_view));
		assertEquals("正在播放..", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
		// 2015-08-02 20:15:00 in the phone's time zone, in seconds
		String timet = "" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-08-02 20:15:00").getTime() / 1000;
		// The expected pid is built by the same DsApi call, so the check compares the inputs
		// rather than a fixed value.
		assertEquals(DsApi.getInstance().MakeVodPid("13800000001", "123456", CAM2, timet), DsApi.getInstance().getPlayPid());
	}
}
