/*
 * Tests ShakeActivity1's shake handling with a Robolectric accelerometer: a shake vibrates, plays
 * the yoy sound through the activity's soundPool, and shows the not-yet-open dialog. Turning the
 * sound and vibrate switches off stops the first two. The @Before step registers the accelerometer
 * with the SensorManager before building the activity, so the activity finds a sensor to listen
 * to. shakePhone then feeds events to whatever listeners the activity registered.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class ShakeActivity1Test extends StandInTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private SensorManager sensors;
	private Sensor accelerometer;
	private ShakeActivity1 shake;

	@Before
	public void openWithAnAccelerometer() {
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		shake = Robolectric.buildActivity(ShakeActivity1.class).setup().get();
	}

	/** A hard shake: the phone at rest, then jerked 100 ms later. */
	private void shakePhone() {
		// Timestamps are in nanoseconds, so the two readings are 100 ms apart. The first is
		// gravity alone on z (9.8). The second adds 25 on x and -20 on y, a horizontal change of
		// about 32 m/s², which makes a hard shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1000000000L).setValues(new float[] {0, 0, 9.8f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1100000000L).setValues(new float[] {25, -20, 9.8f}).build());
		// Idling the main looper runs what the shake posted, such as showing the dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void shakeVibratesPlaysAndShowsTheDialog() {
		shakePhone();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Android reads the pattern as wait 400 ms, vibrate 160, pause 400, vibrate 160.
		assertArrayEquals(new long[] {400, 160, 400, 160}, shadowOf(vibrator).getPattern());
		assertTrue(shadowOf(shake.soundPool).wasResourcePlayed(R.raw.yoy));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂未开放,敬请期待！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void switchedOffNeitherVibratesNorPlays() {
		// Each switch is clicked once to turn it off. The dialog must still show, so only
		// vibration and sound depend on the switches.
		shake.findViewById(R.id.sound_switch).performClick();
		shake.findViewById(R.id.vibrate_switch).performClick();
		shakePhone();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// A null pattern means vibrate was never called.
		assertNull(shadowOf(vibrator).getPattern());
		assertFalse(shadowOf(shake.soundPool).wasResourcePlayed(R.raw.yoy));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void ruleShowsTheServersPageAndPoolToasts() throws Exception {
		// The rule page is fetched at start. Waiting for that request and idling the looper puts
		// its text in place before the rule dialog opens.
		waitFor(() -> StandInServer.requests().contains("/r/cms/www/3g/shake/rule.html"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shake.findViewById(R.id.shake_rule).performClick();
		TextView rule = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.play_rule);
		// Passing the text as the message prints what was actually shown if the phrase is missing.
		assertTrue(rule.getText().toString(), rule.getText().toString().contains("每天可摇3次"));
		shake.findViewById(R.id.my_pool).performClick();
		assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
	}
}
