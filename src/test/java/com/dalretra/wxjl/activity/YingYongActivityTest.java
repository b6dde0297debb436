/*
 * Tests YingYongActivity's list of three channel-78 apps and what tapping one does. A closed app
 * shows a coming-soon dialog, a logged-out tap only toasts, an app that is not installed offers a
 * download link, and an installed one is launched with the user's id and nickname. open sets up
 * the image loader, builds the screen and waits for all three rows. tap clicks a freshly bound row
 * and then idles the main looper, so any dialog or toast the click posted is in place.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class YingYongActivityTest extends StandInTestBase {

	private YingYongActivity apps;
	private ListView list;

	private void open() throws Exception {
		initImageLoader();
		apps = Robolectric.buildActivity(YingYongActivity.class).setup().get();
		list = (ListView) apps.findViewById(R.id.yingyong_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	private void tap(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void listsChannel78AndAClosedAppIsComingSoon() throws Exception {
		open();
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.yingyong_title);
		assertEquals("随身听", title.getText().toString());
		tap(2);
		// Row 2 is the closed app, so it answers with a dialog instead of an intent.
		assertEquals("即将开放，尽请期待!", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void loginGateThenInstallOffer() throws Exception {
		open();
		tap(0);
		// Before login the tap only toasts, and getNextStartedActivity returns null because the
		// queue is empty.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(apps).getNextStartedActivity());

		login();
		tap(0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用尚未安装,是否安装？", message(offer));
		// Accepting the offer opens the download address with ACTION_VIEW.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.standin.example/app/hejiating.apk", download.getDataString());
		// the link goes to whichever app takes it: no user data rides along
		assertEquals(null, download.getExtras());
	}

	@Test
	public void anInstalledAppStartsWithTheUser() throws Exception {
		// Registering an activity with a MAIN/LAUNCHER filter for this package lets a launcher
		// lookup find it, so the app counts as installed.
		ComponentName main = new ComponentName("com.example.hejiating", "com.example.hejiating.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		login();
		open();
		tap(0);
		// With the app installed and a user logged in, the tap launches that component directly,
		// with the user's id and nickName extras.
		Intent started = shadowOf(apps).getNextStartedActivity();
		assertEquals(main, started.getComponent());
		assertEquals("1001", started.getStringExtra("id"));
		assertEquals("小明", started.getStringExtra("nickName"));
	}
}
