/*
 * Tests the paged event list of camera CAM1 against the StandInServer event array. open() logs in
 * if needed, reports Wi-Fi and builds the screen. rows() counts the wrapped adapter's rows. pull()
 * scrolls to one end, drags the PullToRefreshListView, and waits for a new request and the end of
 * the refresh. Pages hold 20 rows and 25 events are served in all, so page 2 adds 5 rows and a
 * third pull-up finds nothing. The tests also check that failed loads leave the page counter where
 * it was.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.MediaTests.CAM1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.DianShiPlayerRecordActivity;
import com.dalretra.wxjl.adapter.EventListAdapter;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class EventListActivityTest extends StandInTestBase {

	private EventListActivity activity;
	private PullToRefreshListView ptr;
	private ListView list;

	/** Opened from a camera row's event button, as DevListAdapter does. */
	private void open() throws Exception {
		// Login is skipped when a phone number is already stored, so failedLoadSaysSo can log in
		// before taking the server down.
		if (UserInfoUtil.getPhoneNumber(RuntimeEnvironment.getApplication(), null) == null) {
			login();
		}
		MediaTests.wifi();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class);
		intent.putExtra("devid", CAM1);
		intent.putExtra("devname", "客厅");
		activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		ptr = (PullToRefreshListView) activity.findViewById(R.id.event_listview);
		// The rows live in the inner ListView, which PullToRefreshListView wraps with header and
		// footer views.
		list = ptr.getRefreshableView();
	}

	private int rows() {
		// Returns -1 until the adapter is wrapped, so a waitFor on a row count cannot pass early.
		if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return -1;
		}
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private EventListAdapter adapter() {
		// Unwraps the header adapter to reach the event items, whose first entry holds the first
		// event's timet.
		return (EventListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * With one header and one footer, getCount() minus 2 is the last event row: 20 events give a
	 * count of 22 and an index of 20.
	 */
	private void pull(boolean down) throws Exception {
		// the list at its top (pull down) or its last row (pull up)
		list.setSelection(down ? 0 : list.getCount() - 2);
		// Measuring and laying out again at the current size applies the new selection, so the
		// drag starts from the chosen end.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// The request count taken before the drag lets the wait tell this pull's request from
		// earlier ones. The refresh must also have ended before the next pull starts.
		int before = StandInServer.requests().size();
		// The sign of the last argument follows down: positive for a pull-down refresh, negative
		// for a pull-up load.
		MediaTests.drag(ptr, 100, 300, 0, down ? 600 : -600);
		waitFor(() -> StandInServer.requests().size() > before && !ptr.isRefreshing());
	}

	private int requestsTo(String page) {
		int n = 0;
		for (String r : StandInServer.requests()) {
			// The trailing & keeps page 2 from also matching pages 20 to 29.
			n += r.contains("getAlarminfo") && r.contains("pageNo=" + page + "&") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void pagesRefreshesAndOpensTheRecording() throws Exception {
		open();
		// The first page holds 20 events.
		waitFor(() -> rows() == 20);
		assertEquals("客厅", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
		// The first pull-up loads page 2 and adds 5 rows. The next pull-up finds no more events
		// and shows a toast.
		pull(false);
		waitFor(() -> rows() == 25);
		pull(false);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// pull-down reloads page 1, and the next pull-up asks page 2 again
		pull(true);
		waitFor(() -> rows() == 20);
		pull(false);
		waitFor(() -> rows() == 25);
		// Page 2 is asked twice: once before and once after the pull-down reset the counter to
		// page 1.
		assertEquals(2, requestsTo("2"));
		assertTrue(StandInServer.requests().toString().contains("getTFCardRange?devid=" + CAM1));

		String timet = StandInServer.state().getJSONObject("cameraEvents").getJSONArray(CAM1).getJSONObject(0).getString("timet");
		// The first item carries the first served event's timet, so the server's order is kept.
		assertEquals(timet, adapter().getItem(0).timet);
		// Position 1 is the first event, because the pull-to-refresh header sits at position 0.
		list.performItemClick(list.getChildAt(0), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DianShiPlayerRecordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(timet, next.getStringExtra("timet"));
		assertEquals(CAM1, next.getStringExtra("devid"));
		assertEquals(1088, next.getIntExtra("port", 0));
	}

	@Test
	public void failedPagesDoNotMoveThePageCounter() throws Exception {
		open();
		waitFor(() -> rows() == 20);
		// a failed pull-up asks the same page again
		StandInServer.goDown();
		pull(false);
		StandInServer.start();
		pull(false);
		waitFor(() -> rows() == 25);
		// a failed pull-down keeps the rows shown, so paging goes on after them
		StandInServer.goDown();
		pull(true);
		StandInServer.start();
		pull(false);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(25, rows());
	}

	@Test
	public void failedLoadSaysSo() throws Exception {
		login();
		// login() runs before goDown because open() would otherwise try to log in against the down
		// server.
		StandInServer.goDown();
		open();
		waitFor(() -> "加载事件列表失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cameraWithoutCardCannotPlay() throws Exception {
		JSONObject cam = StandInServer.state().getJSONArray("cameras").getJSONObject(0);
		// Sets a card size of 0 in the report of the first camera in server state before the
		// screen loads.
		cam.getJSONObject("report").put("DEVsdcardallsize", "0");
		open();
		waitFor(() -> rows() == 20 && StandInServer.requests().toString().contains("getTFCardRange"));
		// The short sleep and the looper idle let the card range reply reach the main thread
		// before the click.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// A null view is enough for this click. Position 3 is the third event, and the tap shows
		// the no-card toast without starting a player.
		list.performItemClick(null, 3, 3);
		assertEquals("该设备未安装TF卡", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
