/*
 * Checks how CommonWebViewActivity routes its WebView links. A tel: link, and a URL with the dial
 * marker, open the dialer with the number reduced to digits. Any other link opens a new instance
 * of the screen with an empty title. A URL with the login marker starts LoginActivity for a result
 * and leaves the current page loaded.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CommonWebViewActivityTest extends StandInTestBase {

	private static final String HELP = "http://m.app-host.example:7654/r/cms/www/3g/help/index.html";
	private static final String DETAIL = "http://m.app-host.example:7654/r/cms/www/3g/help/detail.html?id=2";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void helpPageLoadsAndItsLinksFollowTheRules() throws Exception {
		Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("passedUrl", HELP).putExtra("title", "使用帮助");
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.content_web_view);
		assertEquals(HELP, shadowOf(web).getLastLoadedUrl());
		assertEquals("使用帮助", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// The dial intent's data keeps only the digits: "tel:400-000-0000" becomes
		// "tel:4000000000".
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:400-000-0000"));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// The number comes from the path segment after /call/, up to the '&'. Its hyphens are
		// dropped the same way, giving tel:4000000001.
		client.shouldOverrideUrlLoading(web, "http://m.app-host.example:7654/call/400-000-0001&phone=dalretra_dial");
		assertEquals("tel:4000000001", shadowOf(app).getNextStartedActivity().getDataString());

		client.shouldOverrideUrlLoading(web, DETAIL);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DETAIL, next.getStringExtra("passedUrl"));
		// The title extra is an empty string, not a missing extra.
		assertEquals("", next.getStringExtra("title"));

		client.shouldOverrideUrlLoading(web, DETAIL + "&no=dalretra_login");
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Request code 0 and the "0" page flag are what the login screen receives from this page.
		// The last loaded URL is still the help page, so the login link was neither loaded nor
		// opened as a new page.
		assertEquals(0, login.requestCode);
		assertEquals("0", login.intent.getStringExtra("fromPageFlag"));
		assertEquals(HELP, shadowOf(web).getLastLoadedUrl());
	}
}
