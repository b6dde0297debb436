/*
 * Checks that the points screen, opened from the YiDong hub after login, fills its fields with the
 * logged-in phone number and the point values the server returns.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JiFenActivityTest extends StandInTestBase {

	private static String text(JiFenActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePointsOfTheLoggedInPhone() throws Exception {
		login();
		YiDongActivity hub = Robolectric.buildActivity(YiDongActivity.class).setup().get();
		final JiFenActivity jifen = DiscoverTests.start(DiscoverTests.click(hub, R.id.yidong_jifen));
		// The fields fill after an asynchronous load, so the test waits for
		// jifen_dangqiankexiaofei to be non-empty before reading any of them.
		waitFor(() -> text(jifen, R.id.jifen_dangqiankexiaofei).length() > 0);
		assertEquals("13800000001", text(jifen, R.id.phone_num));
		assertEquals("3200", text(jifen, R.id.jifen_dangqiankexiaofei));
		assertEquals("120", text(jifen, R.id.jifen_benci));
		assertEquals("全球通", text(jifen, R.id.jifen_kehupinpai));
		assertEquals("1300", text(jifen, R.id.jifen_jinniankeduihuan));
	}
}
