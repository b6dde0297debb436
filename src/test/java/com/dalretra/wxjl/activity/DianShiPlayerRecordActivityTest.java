/*
 * Checks recording playback opened from the event list. The player must build its pid with
 * MakeVodPid from the account, the camera and the start time, and use the port from the intent.
 * Dragging the time line must move the start time carried in the pid.
 */
package com.dalretra.wxjl.activity;

import static com.dalretra.wxjl.MediaTests.CAM1;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.view.TimeLineView;
import com.ds.openApi.DsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DianShiPlayerRecordActivityTest extends StandInTestBase {

	@Test
	public void playsTheEventAndFollowsTheTimeLine() throws Exception {
		login();
		// as EventListActivity opens a row's recording
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianShiPlayerRecordActivity.class);
		intent.putExtra("ip", "203.0.113.10");
		intent.putExtra("port", 1088);
		intent.putExtra("devid", CAM1);
		intent.putExtra("timet", "1438444080");
		intent.putExtra("timeline", true);
		DianShiPlayerRecordActivity activity = Robolectric.buildActivity(DianShiPlayerRecordActivity.class, intent).setup().get();
		MediaTests.surfaceCreated((SurfaceView) activity.findViewById(R.id.surface_view));

		TextView info = (TextView) activity.findViewById(R.id.progress_info);
		assertEquals("正在播放..", info.getText().toString());
		// the vod pid carries the user's password, not the phone number
		assertEquals(DsApi.getInstance().MakeVodPid("13800000001", "123456", CAM1, "1438444080"), DsApi.getInstance().getPlayPid());
		assertEquals(1088, DsApi.getInstance().getPlayPort());

		// dragging the time line a third of its width (1 of 3 hours) to the right goes back an hour
		TimeLineView line = (TimeLineView) activity.findViewById(R.id.time_line);
		// The drag starts at the line's middle at height 10 and moves a third of the width
		// horizontally, with no vertical change.
		MediaTests.drag(line, line.getWidth() / 2f, 10, line.getWidth() / 3f, 0);
		// The start time is read from the pid's third '-' separated field.
		long timet = Long.parseLong(DsApi.getInstance().getPlayPid().split("-")[2]);
		// 1438444080 − 3600 = 1438440480. A 2 s tolerance allows for the pixel-to-seconds rounding
		// of the drag.
		assertEquals(1438444080 - 3600, timet, 2);
		assertEquals("正在播放..", info.getText().toString());
	}
}
