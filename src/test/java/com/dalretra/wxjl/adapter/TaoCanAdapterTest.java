/*
 * Checks that package rows built from the server's package list show the expected type, name,
 * total, remaining figure and progress bar, and that the same network library reads the service
 * list for that number.
 */
package com.dalretra.wxjl.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.bean.TaoCanListBean;
import com.dalretra.wxjl.bean.YeWuListBean;
import com.dalretra.wxjl.network.ItotemNetLib;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaoCanAdapterTest extends StandInTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void packageRowsFromTheServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TaoCanListBean taocan = ItotemNetLib.getInstance(activity).getTaocan("13800000001", "201509");
		TaoCanAdapter adapter = new TaoCanAdapter(activity);
		adapter.setData(taocan.list);
		assertEquals(2, adapter.getCount());
		// A null convertView makes the adapter build a fresh row rather than reuse one.
		View row = adapter.getView(0, null, null);
		assertEquals("4G飞享套餐", text(row, R.id.taocan_type));
		assertEquals("(国内流量)", text(row, R.id.taocan_name));
		assertEquals("共500MB", text(row, R.id.taocan_sumFav));
		assertEquals("375", text(row, R.id.taocan_cutFav));
		// The expected 25 matches (500 − 375) × 100 / 500, the share of the 500 MB total beyond
		// the 375 figure shown in the row.
		assertEquals(25, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());

		YeWuListBean yewu = ItotemNetLib.getInstance(activity).getYeWu("13800000001");
		assertEquals(1, yewu.recode);
		assertEquals("手机报", yewu.list.get(1).bizName);
		assertEquals("3元/月", yewu.list.get(1).feeInfo);
	}
}
