/*
 * Drives the channel square screen against the StandInServer content for channel 72, which shows
 * one recommended row above a grid of items. Tapping a grid item starts either the live player or
 * a web page, depending on the item. open() builds the activity directly, so each test must change
 * server state before calling it. When the server is down, the screen shows an error toast and
 * leaves the grid empty.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class YunYanActivityTest extends StandInTestBase {

	/** Opened as MainActivity's first tab, after MainActivity set up the image loader. */
	private YunYanActivity open() {
		initImageLoader();
		return Robolectric.buildActivity(YunYanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YunYanActivity.class)).setup().get();
	}

	@Test
	public void showsChannel72AndATapPlaysTheItemLive() throws Exception {
		YunYanActivity square = open();
		final ListView recommend = (ListView) square.findViewById(R.id.yunyan_listview1);
		final GridView grid = (GridView) square.findViewById(R.id.yunyan_listview2);
		// The grid fills asynchronously. Three is the number of channel 72 items in the server
		// state, while the recommended list holds one.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals(1, recommend.getAdapter().getCount());
		TextView first = (TextView) recommend.getAdapter().getView(0, null, recommend).findViewById(R.id.yunyan_item_name);
		assertEquals("净月潭直播", first.getText().toString());

		// Position 2 is the third grid item, a live item. Its play id, address and port become
		// extras of the DianShiPlayerActivity intent.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent play = shadowOf(square).getNextStartedActivity();
		assertEquals(DianShiPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("203.0.113.10", play.getStringExtra("ip"));
		assertEquals(3211, play.getIntExtra("port", 0));
		assertEquals("wusong", play.getStringExtra("pid"));
	}

	@Test
	public void aLinkItemOpensItsPage() throws Exception {
		String url = "http://m.portal.example:7654/r/cms/www/3g/scenic.html";
		// Appends a fourth item to channel 72 before the screen opens. It has type 1, an empty
		// play id and an empty port, so a tap takes the link branch and passes urlV as passedUrl
		// and the item title as title.
		StandInServer.state().getJSONObject("discoverContent").getJSONArray("72").put(new JSONObject().put("type", 1)
				.put("contentType", 0).put("title", "景区介绍").put("titleImg", "video4").put("playId", "")
				.put("playPort", "").put("urlV", url).put("typeV", "41"));
		YunYanActivity square = open();
		final GridView grid = (GridView) square.findViewById(R.id.yunyan_listview2);
		// A count of four proves the added entry was served. It sits at index 3 because it was
		// appended last.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		Intent page = shadowOf(square).getNextStartedActivity();
		assertEquals(HaiKangWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("景区介绍", page.getStringExtra("title"));
		assertEquals(url, page.getStringExtra("passedUrl"));
	}

	@Test
	public void failedLoadToasts() throws Exception {
		// goDown makes the load fail, so the screen shows its network error toast. The grid keeps
		// an adapter with zero items rather than no adapter.
		StandInServer.goDown();
		YunYanActivity square = open();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) square.findViewById(R.id.yunyan_listview2)).getAdapter().getCount());
	}
}
