/*
 * Tests MyActivity's DragGridView of ten app tiles: which tiles start the fee screens and which
 * only toast. It also checks that a long-press drag swaps two tiles and that the new order is
 * still there when the screen is built again. The helpers read a tile's WoDeBean appName from the
 * adapter, and they tap a tile by passing its child view to performItemClick.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.bean.WoDeBean;
import com.dalretra.wxjl.view.DragGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyActivityTest extends StandInTestBase {

	private static DragGridView grid(MyActivity my) {
		return (DragGridView) my.findViewById(R.id.wode_applist);
	}

	private static String name(MyActivity my, int position) {
		return ((WoDeBean) grid(my).getAdapter().getItem(position)).appName;
	}

	private static void tap(MyActivity my, int position) {
		// getChildAt indexes laid-out children, which equals the adapter position only while the
		// grid has not scrolled.
		grid(my).performItemClick(grid(my).getChildAt(position), position, position);
	}

	@Test
	public void tilesOpenTheFeeScreensOrToast() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(10, grid(my).getAdapter().getCount());
		assertEquals("信用卡还款", name(my, 8));
		tap(my, 8);
		// Tile 8 names an activity in another package. Starting it shows a notice as the only
		// child of the content root.
		Activity card = DiscoverTests.start(shadowOf(my).getNextStartedActivity());
		assertEquals("dalretra.fee.creditcard.Credictcard1", card.getClass().getName());
		TextView notice = (TextView) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("信用卡还款服务在此不可用", notice.getText().toString());
		tap(my, 9);
		// Tile 9 is checked only by the class its intent names; that screen is not started.
		Intent electricity = shadowOf(my).getNextStartedActivity();
		assertEquals("dalretra.fee.electricity.Electricity1", electricity.getComponent().getClassName());
		// Tile 0 starts nothing and only shows a toast.
		tap(my, 0);
		assertEquals("暂未开通，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dragSwapsAndTheOrderSurvivesAReopen() {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		DragGridView grid = grid(my);
		View from = grid.getChildAt(0);
		View to = grid.getChildAt(2);
		// The long-press listener is called directly to pick up tile 0. A move and then an up at a
		// point 5 pixels inside tile 2 drop it there, so the two tiles trade places.
		grid.getOnItemLongClickListener().onItemLongClick(grid, from, 0, 0);
		long now = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
		assertEquals("通知公告", name(my, 0));
		assertEquals("沟通", name(my, 2));

		// A freshly built activity must read the saved order, so tiles 0 and 2 keep their swapped
		// names in both the adapter and the bound view text.
		MyActivity reopened = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("通知公告", name(reopened, 0));
		assertEquals("沟通", name(reopened, 2));
		assertEquals("沟通", ((TextView) grid(reopened).getChildAt(2).findViewById(R.id.app_item_name)).getText().toString());
	}
}
