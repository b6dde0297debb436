/*
 * Tests the live view of the second camera. open() logs in, installs Wi-Fi and builds the activity
 * with a live pid for the second camera, surface created. One test toggles the movement panel,
 * sends a PTZ command and takes a photo. The other feeds the microphone through a
 * ShadowAudioRecord source. It checks that pressing talk again while the first talk is still
 * reading never runs two reads at once.
 */
package com.dalretra.wxjl.activity;

import static com.dalretra.wxjl.MediaTests.CAM2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.ds.openApi.DsApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class DianShiPlayerForSHActivityTest extends StandInTestBase {

	/** The live view of the second camera, logged in on Wi-Fi, its surface made. */
	private DianShiPlayerForSHActivity open() throws Exception {
		login();
		MediaTests.wifi();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianShiPlayerForSHActivity.class);
		intent.putExtra("ip", "203.0.113.10");
		intent.putExtra("port", 3210);
		intent.putExtra("pid", DsApi.getInstance().MakeLivePid("13800000001", "123456", CAM2));
		intent.putExtra("devid", CAM2);
		DianShiPlayerForSHActivity activity = Robolectric.buildActivity(DianShiPlayerForSHActivity.class, intent).setup().get();
		MediaTests.surfaceCreated((SurfaceView) activity.findViewById(R.id.surface_view));
		return activity;
	}

	@Test
	public void liveViewWithItsPanel() throws Exception {
		DianShiPlayerForSHActivity activity = open();
		// the screen's own text for 50999 (playing)
		assertEquals("\u6b63\u5728\u64ad\u653e..", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());

		View panel = activity.findViewById(R.id.move_pannel_ctrl);
		// The same toggle opens the panel here and closes it below. Moving right sends control 2.
		activity.findViewById(R.id.move_pannel_on_off).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.findViewById(R.id.move_to_right_btn).performClick();
		assertEquals(2, DsApi.getInstance().getLastControl());
		activity.findViewById(R.id.move_pannel_on_off).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		activity.findViewById(R.id.take_photo_btn).performClick();
		waitFor(() -> "\u62cd\u7167\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
		// The second camera holds 2 records after one photo.
		assertEquals(2, StandInServer.state().getJSONObject("cameraRecords").getJSONArray(CAM2).length());
	}

	@Test
	public void talkPressedAgainReadsTheMicrophoneOnOneThread() throws Exception {
		DianShiPlayerForSHActivity activity = open();
		// the microphone: the first read is slow; count the reads running at once
		CountDownLatch slow = new CountDownLatch(1);
		// reads counts every read, reading counts reads in progress, and most keeps the highest
		// value reading ever reached.
		AtomicInteger reads = new AtomicInteger(), reading = new AtomicInteger(), most = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// reading rises before the read blocks, so two overlapping reads push most to 2.
				most.accumulateAndGet(reading.incrementAndGet(), Math::max);
				try {
					// The first read blocks until slow is released, or for at most 5 s. Later
					// reads take about 5 ms each. An interrupt is swallowed so that reading is
					// still decremented.
					if (reads.getAndIncrement() == 0) {
						slow.await(5, TimeUnit.SECONDS);
					} else {
						Thread.sleep(5);
					}
				} catch (InterruptedException e) {
				}
				reading.decrementAndGet();
				// Returning size reports a full buffer on every read.
				return size;
			}
		});
		View talk = activity.findViewById(R.id.press_to_speak_btn);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Waits until the first, slow read has begun on the talk thread.
		waitFor(() -> reads.get() == 1);
		// let go and press again while the first talk is still reading
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(300);
		slow.countDown();
		Thread.sleep(100);
		// The final release comes about 100 ms after the slow read ends, leaving time for further
		// fast reads.
		talk.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 600, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(th -> th.getClass().getName().startsWith(DianShiPlayerForSHActivity.class.getName())));
		// More than one read proves the second press reached the microphone. A peak of 1 proves
		// the reads never overlapped.
		assertTrue(reads.get() > 1);
		assertEquals(1, most.get());
	}
}
