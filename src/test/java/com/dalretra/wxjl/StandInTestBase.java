package com.dalretra.wxjl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Runs each test against a fresh stand-in server state. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

	@Before
	public void startStandIn() throws Exception {
		StandInServer.start();
		StandInServer.reset();
	}

	/** Idles the main looper until the condition holds (HTTP runs on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
