/*
 * Shared helpers for the media-screen tests. network() installs a connected active network in
 * Robolectric's ConnectivityManager shadow. surfaceCreated() fires the fake surface holder's
 * callbacks, and drag() dispatches a full touch sequence. Both of those then idle the main looper,
 * so anything the screen posted runs before the caller asserts.
 */
package com.dalretra.wxjl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the media screens' tests. */
public final class MediaTests {

	/** The seed account's cameras (seed-devices.json). */
	public static final String CAM1 = "0010000000000101";
	public static final String CAM2 = "0020000000000202";

	private MediaTests() {
	}

	/** The phone on Wi-Fi (or on the mobile network with this APN name). */
	public static void network(int type, String apn) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The info is built connected and available with subtype 0, so code that reads the active
		// network sees a usable link of the given type. The APN name is stored as its extra info,
		// and it stays null for Wi-Fi.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		info.setExtraInfo(apn);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	public static void wifi() {
		network(ConnectivityManager.TYPE_WIFI, null);
	}

	/** The surface comes up, as the window does on a device. */
	public static void surfaceCreated(SurfaceView view) {
		// Robolectric creates no surface on its own, so every callback registered on the fake
		// holder is called in turn with the view's own holder.
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drag on the view from (x, y) by (dx, dy) in small steps. */
	public static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves 10 ms apart spread the offset evenly. For dx = 120 the x values are x + 6,
		// x + 12, up to x + 120. The up event at 220 ms lands exactly on the end point.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
