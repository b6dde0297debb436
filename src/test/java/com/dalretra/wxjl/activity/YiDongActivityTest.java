/*
 * Checks YiDongActivity, the carrier hub: its title, that each of its five tiles starts the
 * matching screen, and that the left title button finishes the hub. Intents are taken in turn from
 * the activity's started queue through DiscoverTests.click.
 */
package com.dalretra.wxjl.activity;

import static com.dalretra.wxjl.activity.DiscoverTests.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class YiDongActivityTest extends StandInTestBase {

	@Test
	public void tilesOpenTheCarrierScreensAndBackCloses() {
		// opened as FaXianActivity's 营业厅 tile does
		YiDongActivity hub = Robolectric.buildActivity(YiDongActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YiDongActivity.class)).setup().get();
		assertEquals("营业厅", ((TextView) hub.findViewById(R.id.title)).getText().toString());
		// click returns the next started intent, so each tile must start exactly one screen or the
		// later checks would read the wrong intent.
		assertEquals(YuEActivity.class.getName(), click(hub, R.id.yidong_yue).getComponent().getClassName());
		assertEquals(JiFenActivity.class.getName(), click(hub, R.id.yidong_jifen).getComponent().getClassName());
		assertEquals(YouHuiTuiJianActivity.class.getName(),
				click(hub, R.id.yidong_youhui_tuijian).getComponent().getClassName());
		assertEquals(KHJLActivity.class.getName(), click(hub, R.id.yidong_khjl).getComponent().getClassName());
		assertEquals(FuWuChaXunActivity.class.getName(), click(hub, R.id.yidong_fuwu_chaxun).getComponent().getClassName());
		// The left title button must close the hub by finishing it, not by starting another
		// screen.
		hub.findViewById(R.id.left).performClick();
		assertTrue(hub.isFinishing());
	}
}
