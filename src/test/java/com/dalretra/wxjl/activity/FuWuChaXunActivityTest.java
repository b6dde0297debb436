/*
 * Reaches FuWuChaXunActivity the way a user would, by clicking the hub's service-query tile and
 * starting the intent it produced. It then checks that the first text of the first child under the
 * content root carries the query title.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FuWuChaXunActivityTest extends StandInTestBase {

	@Test
	public void pageOpensFromTheHub() throws Exception {
		YiDongActivity hub = Robolectric.buildActivity(YiDongActivity.class).setup().get();
		FuWuChaXunActivity page = DiscoverTests.start(DiscoverTests.click(hub, R.id.yidong_fuwu_chaxun));
		View first = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) ((ViewGroup) first).getChildAt(0)).getText().toString().contains("服务查询"));
	}
}
