/*
 * Checks the balance screen reached from the YiDongActivity hub while logged in. It waits for the
 * balance text to be filled by an asynchronous load. It then compares the balance, the phone
 * number and the month label with the StandInServer account.
 */
package com.dalretra.wxjl.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YuEActivityTest extends StandInTestBase {

	@Test
	public void showsTheMonthPhoneAndBalanceOfTheLoggedInPhone() throws Exception {
		login();
		YiDongActivity hub = Robolectric.buildActivity(YiDongActivity.class).setup().get();
		YuEActivity yue = DiscoverTests.start(DiscoverTests.click(hub, R.id.yidong_yue));
		final TextView owe = (TextView) yue.findViewById(R.id.yue_num);
		// The balance arrives asynchronously, so the test waits until the text is non-empty before
		// reading it.
		waitFor(() -> owe.getText().length() > 0);
		assertEquals("58.20", owe.getText().toString());
		assertEquals("13800000001", ((TextView) yue.findViewById(R.id.yue_phonenum)).getText().toString());
		// This takes the second dash-separated field of the date formatted as yyyy-MM-dd, which is
		// the two-digit month, so the expected label keeps any leading zero.
		String month = TimeUtils.getFormatDate("yyyy-MM-dd").split("-")[1];
		assertEquals("您" + month + "月份的余额为：", ((TextView) yue.findViewById(R.id.text_yue)).getText().toString());
	}
}
