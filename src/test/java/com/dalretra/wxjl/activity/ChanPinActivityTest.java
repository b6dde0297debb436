/*
 * Checks the product shop screen. It loads its fixed shop page and hides the right button. A
 * tapped link starts HaiKangWebViewActivity instead of loading in place. That page loads the link
 * and keeps later links in its own WebView. The left button finishes the shop screen.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChanPinActivityTest extends StandInTestBase {

	private static final String SHOP = "http://m.shop-portal.example:7654/r/cms/www/3g/shop/index.html";
	private static final String ITEM = "http://m.shop-portal.example:7654/r/cms/www/3g/shop/item1.html";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aShopLinkOpensTheWebPageWhoseLinksStayInIt() throws Exception {
		ChanPinActivity shop = Robolectric.buildActivity(ChanPinActivity.class).setup().get();
		assertEquals("产品选购", ((TextView) shop.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, shop.findViewById(R.id.right).getVisibility());
		WebView web = (WebView) shop.findViewById(R.id.chanpin_webview);
		// The shadow records the last URL passed to the WebView, so this confirms the shop page
		// was loaded during setup().
		assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());

		// A true return means the shop WebView does not load the item page itself. The activity it
		// started instead is read back from the application shadow.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ITEM));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(HaiKangWebViewActivity.class.getName(), intent.getComponent().getClassName());
		HaiKangWebViewActivity page = Robolectric.buildActivity(HaiKangWebViewActivity.class, intent).setup().get();
		assertEquals("产品详情", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
		WebView pageWeb = (WebView) page.findViewById(R.id.content_web_view);
		assertEquals(ITEM, shadowOf(pageWeb).getLastLoadedUrl());

		// The return value is not checked here. The page must load the shop URL in its own WebView
		// and start no activity, which the next two asserts confirm.
		shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, SHOP);
		assertEquals(SHOP, shadowOf(pageWeb).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());

		shop.findViewById(R.id.left).performClick();
		assertTrue(shop.isFinishing());
	}
}
