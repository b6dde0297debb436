/*
 * Feeds push messages straight into PushDemoReceiver.onReceive and checks which screen it opens
 * for an alarm payload, or which toast it shows when no user is logged in or the payload is too
 * short. The receiver's login check reads the phone number saved in the "login_info" preferences,
 * which each test writes itself.
 */
package com.dalretra.wxjl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.DianShiPlayerRecordActivity;
import com.dalretra.wxjl.activity.binddevice.EventListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushDemoReceiverTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent push(String payload) {
		Intent intent = new Intent();
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload.getBytes());
		new PushDemoReceiver().onReceive(app, intent);
		// getNextStartedActivity removes the intent it returns, so each push sees only the screen
		// it started itself, and null when it started none.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void alarmOpensTheEventListOrTheRecording() {
		app.getSharedPreferences("login_info", 0).edit().putString("phoneNumber", "13800000001").commit();
		// With "null" as the third field, the alarm opens the event list. A number there opens the
		// recording player instead, as the next push shows.
		Intent events = push("alarm=客厅,0010001,null,1700000000");
		assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
		assertEquals("0010001", events.getStringExtra("devid"));
		assertEquals("客厅", events.getStringExtra("devname"));

		Intent record = push("alarm=客厅,0010001,3600,1700000000");
		assertEquals(DianShiPlayerRecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("1700000000", record.getStringExtra("timet"));
		assertEquals("203.0.113.10", record.getStringExtra("ip"));
		assertEquals(1088, record.getIntExtra("port", 0));
		assertTrue(record.getBooleanExtra("timeline", false));
	}

	@Test
	public void badPayloadOrNoLoginGivesItsToast() {
		assertNull(push("alarm=客厅,0010001,3600,1700000000"));
		assertEquals("请登录后查看", ShadowToast.getTextOfLatestToast());
		app.getSharedPreferences("login_info", 0).edit().putString("phoneNumber", "13800000001").commit();
		assertNull(push("alarm=客厅,0010001"));
		assertEquals("消息参数错误", ShadowToast.getTextOfLatestToast());
	}
}
