/*
 * Runs the splash screen StartPageActivity1 and checks where it leads and which image it shows.
 * launch() lets the main looper run for 4.8 s so the splash's delayed handoff fires, then returns
 * the screen it started. The first launch goes to the welcome pages, and a later one in the same
 * test goes straight to MainActivity. A start image saved to the external cache dir after one
 * launch replaces the bundled image on the next. The welcome adapter's button shows only on the
 * page at index 2, and tapping it opens MainActivity.
 */
package com.dalretra.wxjl.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.MainActivity;
import com.dalretra.wxjl.utils.AppSettingsUtil;
import com.dalretra.wxjl.utils.FileUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes bitmaps decode at their real size, which the 192 and 48 pixel heights
 * checked below depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPageActivity1Test extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the splash until it leaves, returning the screen it opens. */
	private Intent launch() {
		ActivityController<StartPageActivity1> splash = Robolectric.buildActivity(StartPageActivity1.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
		assertTrue(splash.get().isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsWelcomeThenMainAfter() {
		assertEquals(WelcomeImages.class.getName(), launch().getComponent().getClassName());
		// The second launch in one test sees the setting the first one left behind, so only the
		// first goes to the welcome pages.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void savedStartImageIsShownOnTheNextLaunch() throws Exception {
		ActivityController<StartPageActivity1> first = Robolectric.buildActivity(StartPageActivity1.class).setup();
		Bitmap bundled = ((BitmapDrawable) ((ImageView) first.get().findViewById(R.id.startPageImage)).getDrawable()).getBitmap();
		assertEquals(192, bundled.getHeight());
		// Waiting until the stored name differs from the "none" default ensures the splash has
		// recorded a start image name before the file is looked up.
		waitFor(() -> !"none".equals(AppSettingsUtil.getStartPageImgFileName(app, "none")));
		File saved = new File(FileUtil.getExternalCacheDir(app), AppSettingsUtil.getStartPageImgFileName(app, ""));
		assertTrue(saved.exists());

		StartPageActivity1 next = Robolectric.buildActivity(StartPageActivity1.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.startPageImage)).getDrawable()).getBitmap();
		assertEquals(48, shown.getHeight());
	}

	@Test
	public void lastWelcomePageButtonOpensMain() {
		WelcomeImages welcome = Robolectric.buildActivity(WelcomeImages.class).setup().get();
		WelcomeImageAdapter adapter = new WelcomeImageAdapter(welcome);
		assertEquals(View.INVISIBLE, adapter.getView(0, null, null).findViewById(R.id.welcome_btn).getVisibility());
		View button = adapter.getView(2, null, null).findViewById(R.id.welcome_btn);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertNotNull(((android.widget.Gallery) welcome.findViewById(R.id.welcome_gallery)).getAdapter());
	}
}
