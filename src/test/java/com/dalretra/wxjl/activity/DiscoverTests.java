/*
 * Gives the discover-screen tests two shared steps: click a view and take the intent it started,
 * then build and set up the activity that intent names. Together they let a test walk from one
 * screen to the next as a user would.
 */
package com.dalretra.wxjl.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Shared steps of the discover screens' tests. */
public final class DiscoverTests {

	private DiscoverTests() {
	}

	/** Clicks the view and returns the intent of the screen it started (null if none). */
	public static Intent click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The class is loaded by name from the intent's component, so an intent without an
		// explicit component would throw here.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
