/*
 * Exercises the paging, refresh and delete of the Weixin share list against StandInServer. The
 * test seeds 25 shares for one device, opens the activity, and drives the pull-to-refresh view
 * through its registered listener, which pulls() reads by reflection so the test can call
 * onPullUpToRefresh and onPullDownToRefresh directly. Pages hold twenty rows. The first load shows
 * 20, a pull-up adds the other 5, a pull-down reloads the first 20, and a confirmed delete leaves
 * 19 rows and 24 shares on the server.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class WeiXinShareManageActivityTest extends StandInTestBase {

	/** The listener the pull-to-refresh view calls when it is pulled. */
	@SuppressWarnings("unchecked")
	private PullToRefreshBase.OnRefreshListener2<ListView> pulls(PullToRefreshListView view) throws Exception {
		// getDeclaredField only sees fields declared on the named class, so it must be
		// PullToRefreshBase and not the list subclass. It throws NoSuchFieldException if no field
		// has that name.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
	}

	@Test
	public void pagesOfTwentyByPullAndDelete() throws Exception {
		login();
		JSONArray shares = StandInServer.state().getJSONArray("cameraWeixinShares");
		// Ids run from 1 to 25, play counts are i % 3, and createTime seconds are 10 + i (11 to
		// 35). The newest share is id 25 at second 35 with play count 25 % 3 = 1.
		for (int i = 1; i <= 25; i++) {
			shares.put(new JSONObject().put("id", i).put("devid", DEV1).put("pid", "p" + i).put("weixinkey", "k" + i)
					.put("fromuser", DeviceTests.PHONE).put("playCount", i % 3).put("createTime", "2015-08-01 10:00:" + (10 + i)));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiXinShareManageActivity.class);
		intent.putExtra("devid", DEV1);
		intent.putExtra("devname", "");
		WeiXinShareManageActivity activity = Robolectric.buildActivity(WeiXinShareManageActivity.class, intent).setup().get();
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.share_listview);
		ListView list = view.getRefreshableView();
		waitFor(() -> rows(list) == 20);

		// a page that fails to load is asked again on the next pull
		StandInServer.goDown();
		pulls(view).onPullUpToRefresh(view);
		waitFor(() -> "加载分享列表失败".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.start();
		// After the restart the same pull-up brings the total to exactly 25, so the failed attempt
		// neither skipped nor repeated a page.
		pulls(view).onPullUpToRefresh(view);
		waitFor(() -> rows(list) == 25);
		// A pull-down starts again from the first page, so the list drops back to 20 instead of
		// growing.
		pulls(view).onPullDownToRefresh(view);
		waitFor(() -> rows(list) == 20);

		// newest first: the row shows its time and play count
		View row = ((android.widget.Adapter) list.getAdapter()).getView(list.getHeaderViewsCount(), null, list);
		assertEquals("2015-08-01 10:00:35", ((TextView) row.findViewById(R.id.device_share_usrname)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.device_share_right)).getText().toString());
		row.findViewById(R.id.device_share_operation).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the list redraws a row while the delete is on its way
		while (!StandInServer.requests().toString().contains("delUserWeiXinShare")) {
			// runOneTask instead of idle stops as soon as the delete request appears, before its
			// reply is handled, so the redraw on the next lines happens while the request is still
			// pending.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		((android.widget.Adapter) list.getAdapter()).getView(list.getHeaderViewsCount(), null, list);
		// One share is gone from both sides: 20 to 19 rows and 25 to 24 on the server.
		waitFor(() -> rows(list) == 19);
		assertEquals(24, shares.length());
	}
}
