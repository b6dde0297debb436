/*
 * Tests YouHuiTuiJianActivity, reached from the hub's offers tile. It must request channel 73 from
 * the content list and show two offers, and on a failed load it must toast a network error and
 * leave the list empty. The image loader is set up before each test, ahead of open building the
 * screens.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.bean.ChannelBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class YouHuiTuiJianActivityTest extends StandInTestBase {

	private YouHuiTuiJianActivity open() throws Exception {
		YiDongActivity hub = Robolectric.buildActivity(YiDongActivity.class).setup().get();
		return DiscoverTests.start(DiscoverTests.click(hub, R.id.yidong_youhui_tuijian));
	}

	@Before
	public void images() {
		initImageLoader();
	}

	@Test
	public void listsTheOffersOfChannel73() throws Exception {
		YouHuiTuiJianActivity offers = open();
		final ListView list = (ListView) offers.findViewById(R.id.yingyong_listview);
		// The offers load asynchronously, so the test waits for both rows before reading the bean
		// and the bound row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("流量半价包", ((ChannelBean) list.getAdapter().getItem(0)).title);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("宽带续约送话费", ((TextView) row.findViewById(R.id.yingyong_title)).getText().toString());
		// The first request the server saw must be exactly this content-list query: channel 73,
		// the city code, starting at 0 with a limit of 100.
		assertEquals("/client/content/contentList.do?id=73&cityCode=101060101&source=android&recommend=0&start=0&limit=100",
				StandInServer.requests().get(0));
	}

	@Test
	public void failedLoadSaysNetworkError() throws Exception {
		// Taking the server down before open makes the offers load fail.
		StandInServer.goDown();
		YouHuiTuiJianActivity offers = open();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// After the failure the adapter exists but holds no rows.
		assertEquals(0, ((ListView) offers.findViewById(R.id.yingyong_listview)).getAdapter().getCount());
	}
}
