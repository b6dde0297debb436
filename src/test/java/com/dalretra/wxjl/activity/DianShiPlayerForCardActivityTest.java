/*
 * Two tests of the card live view. The first plays the owner's first camera and works the camera
 * controls, photo, recording and push-to-talk. It checks DsApi's last control command and the
 * camera records that StandInServer keeps. The second forces the activity's AudioRecord into the
 * uninitialized state. It then checks that talking and tearing the screen down raise no uncaught
 * exception on any thread.
 */
package com.dalretra.wxjl.activity;

import static com.dalretra.wxjl.MediaTests.CAM1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.ds.openApi.DsApi;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

public class DianShiPlayerForCardActivityTest extends StandInTestBase {

	@Test
	public void liveViewWithControls() throws Exception {
		login();
		MediaTests.wifi();
		// records is the array held in the server state itself, so later length reads see what the
		// server adds. New entries go in at index 0, and the camera starts with 5.
		JSONArray records = StandInServer.state().getJSONObject("cameraRecords").getJSONArray(CAM1);
		// as WXEntryActivity opens a live share, here for the owner's camera, with talk on
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianShiPlayerForCardActivity.class);
		intent.putExtra("ip", "203.0.113.10");
		intent.putExtra("port", 3210);
		// The pid is built by DsApi itself from the account's number, its password and the camera
		// id, the same inputs the app would use.
		intent.putExtra("pid", DsApi.getInstance().MakeLivePid("13800000001", "123456", CAM1));
		intent.putExtra("devid", CAM1);
		intent.putExtra("speak", true);
		DianShiPlayerForCardActivity activity = Robolectric.buildActivity(DianShiPlayerForCardActivity.class, intent).setup().get();
		MediaTests.surfaceCreated((SurfaceView) activity.findViewById(R.id.surface_view));
		assertEquals("正在播放..", ((TextView) activity.findViewById(R.id.progress_info)).getText().toString());
		assertEquals(3210, DsApi.getInstance().getPlayPort());

		// PTZ: the camera turns left; the buttons rest for 2 s
		View left = activity.findViewById(R.id.move_to_left_btn);
		left.performClick();
		// Turning left sends control 1, and the top button below sends control 3.
		assertEquals(1, DsApi.getInstance().getLastControl());
		assertEquals("正在移动...", ShadowToast.getTextOfLatestToast());
		// The button is unclickable right after the click. Advancing the main looper 2 s makes it
		// clickable again.
		assertFalse(left.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(left.isClickable());
		activity.findViewById(R.id.move_to_top_btn).performClick();
		assertEquals(3, DsApi.getInstance().getLastControl());

		// 拍照: a new photo in the camera's records
		activity.findViewById(R.id.take_photo_btn).performClick();
		waitFor(() -> "拍照成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, records.length());
		// One photo brings the count from 5 to 6, and a photo has type 1.
		assertEquals(1, records.getJSONObject(0).getInt("type"));

		// 录像: start, stop, a new clip from t1 to t2
		View video = activity.findViewById(R.id.take_video_btn);
		video.performClick();
		assertEquals("开始录像", ShadowToast.getTextOfLatestToast());
		video.performClick();
		waitFor(() -> "录像成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, records.length());
		// The clip brings the count to 7, and a clip has type 2.
		assertEquals(2, records.getJSONObject(0).getInt("type"));
		// The request log shows the clip was made through a MakeRecVideo request. The trailing
		// space keeps a longer name from matching.
		assertTrue(StandInServer.requests().toString().contains("MakeRecVideo "));

		// push-to-talk: held, the voice goes to the camera; released, it stops
		View talk = activity.findViewById(R.id.press_to_speak_btn);
		TextView feedback = (TextView) activity.findViewById(R.id.press_to_speak_feedback);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Both conditions must hold: the feedback text shows, and DsApi has received speech bytes
		// from the microphone thread.
		waitFor(() -> "请讲话...".equals(feedback.getText().toString()) && DsApi.getInstance().getSpeakBytes() > 0);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.speak_icon_indicator).getVisibility());
		// Finishing the activity after the asserts ends the talk and playback before the next
		// test.
		activity.finish();
	}

	@Test
	public void talkAndLeavingWithoutAMicrophoneDoNotCrash() throws Exception {
		login();
		MediaTests.wifi();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianShiPlayerForCardActivity.class);
		intent.putExtra("ip", "203.0.113.10");
		intent.putExtra("port", 3210);
		intent.putExtra("pid", DsApi.getInstance().MakeLivePid("13800000001", "123456", CAM1));
		intent.putExtra("speak", true);
		ActivityController<DianShiPlayerForCardActivity> screen = Robolectric.buildActivity(DianShiPlayerForCardActivity.class, intent).setup();
		MediaTests.surfaceCreated((SurfaceView) screen.get().findViewById(R.id.surface_view));
		// the recorder could not be set up (no RECORD_AUDIO granted, or the mic is taken)
		ReflectionHelpers.setField(ReflectionHelpers.getField(screen.get(), "audioRecord"), "mState", AudioRecord.STATE_UNINITIALIZED);
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler collects exceptions from every thread, so a crash on a background
		// talk thread is recorded instead of lost. The finally block restores the previous handler
		// for later tests.
		Thread.setDefaultUncaughtExceptionHandler((th, e) -> crashes.add(e));
		try {
			View talk = screen.get().findViewById(R.id.press_to_speak_btn);
			long t = SystemClock.uptimeMillis();
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// Waits until no live thread's class name starts with the activity's class name, so
			// thread classes declared inside the activity have ended before the release.
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(th -> th.getClass().getName().startsWith(DianShiPlayerForCardActivity.class.getName())));
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// "[]" is the text of an empty list, so the assertion message names any crash that was
		// caught.
		assertEquals("[]", crashes.toString());
		// The full teardown runs with the recorder still uninitialized.
		screen.pause().stop().destroy();
	}
}
