/*
 * Drives FaXianActivity in Robolectric: its looping banner gallery, its tiles, the top-right
 * button that follows the login state, and the back-key confirmation. Each test sets up the shared
 * controller and then checks either the intents the screen starts or the dialog it shows. Page
 * links go through opensPage, which expects HaiKangWebViewActivity with the address in the
 * passedUrl extra.
 */
package com.dalretra.wxjl.activity;

import static com.dalretra.wxjl.activity.DiscoverTests.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.user.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FaXianActivityTest extends StandInTestBase {

	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh controller and
	 * calls setup on it itself.
	 */
	private final ActivityController<FaXianActivity> tab = Robolectric.buildActivity(FaXianActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), FaXianActivity.class));

	/** The web page screen was started for this address. */
	private static void opensPage(Intent intent, String url) {
		assertEquals(HaiKangWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("passedUrl"));
	}

	@Test
	public void bannerTapOpensItsPage() throws Exception {
		FaXianActivity faxian = tab.setup().get();
		final Gallery banner = (Gallery) faxian.findViewById(R.id.focus_gallery);
		// The banner adapter fills only after the load finishes, so the test waits for a non-empty
		// count before reading positions.
		waitFor(() -> banner.getAdapter().getCount() > 0);
		// 3 banners loop: position 4 is the second, its dot lit
		View second = banner.getAdapter().getView(4, null, banner);
		LinearLayout dots = (LinearLayout) second.findViewById(R.id.indicator_container);
		assertEquals(3, dots.getChildCount());
		// The second dot (index 1) must be created from the lit drawable baidian, which matches
		// position 4 being the second banner of the loop.
		assertEquals(R.drawable.baidian, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Passing position and id 4 takes the same item-click path as a user tap, and the intent
		// it starts must name the second banner's page.
		banner.performItemClick(second, 4, 4);
		opensPage(shadowOf(faxian).getNextStartedActivity(), "http://m.portal.example:7654/r/cms/www/3g/banner/2.html");
	}

	@Test
	public void tilesAndTheLoginStateButton() throws Exception {
		FaXianActivity faxian = tab.setup().get();
		Button right = (Button) faxian.findViewById(R.id.right);
		assertEquals("登录", right.getText().toString());
		assertEquals(MoreActivity.class.getName(), click(faxian, R.id.right).getComponent().getClassName());
		assertEquals(ChanPinActivity.class.getName(), click(faxian, R.id.faxian_chanpinxuangou).getComponent().getClassName());
		assertEquals(YiDongActivity.class.getName(), click(faxian, R.id.faxian_yingyeting).getComponent().getClassName());
		opensPage(click(faxian, R.id.faxian_shiyongfangfa), "http://m.portal.example:7654/r/cms/www/3g/use_help/use_help.html");

		// After login, the same Button reference is checked again, so its text must change in
		// place rather than the view being replaced.
		login();
		// Pausing and resuming makes the screen read the login state again before the text is
		// checked.
		tab.pause().resume();
		assertEquals("设置", right.getText().toString());
	}

	@Test
	public void backAsksBeforeLeaving() {
		FaXianActivity faxian = tab.setup().get();
		faxian.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定离开吗？", shadowOf(dialog).getMessage().toString());
		// Idling the main looper runs whatever the click posted before the test checks that the
		// activity is finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(faxian.isFinishing());
	}
}
