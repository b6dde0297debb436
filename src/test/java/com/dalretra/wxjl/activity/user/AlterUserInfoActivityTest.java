/*
 * Covers editing one profile field in AlterUserInfoActivity. The first test taps the nickname row
 * of UserInfoActivity, starts the editor with the intent that screen started, saves a new value,
 * and checks the server account and the info screen after a pause and resume. The second starts
 * the editor directly with a title and content and checks that an empty value is caught before any
 * request.
 */
package com.dalretra.wxjl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

public class AlterUserInfoActivityTest extends StandInTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newNickIsSavedAndShownOnResume() throws Exception {
		initImageLoader();
		UserLogin.login("13800000001", "123456");
		// The controller is kept so the same info screen can be paused and resumed after the edit.
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
		info.get().findViewById(R.id.nick_name_area).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("昵称", intent.getStringExtra("title"));

		// The intent from the info screen is passed on unchanged, so the editor gets the title and
		// current value that screen put there.
		AlterUserInfoActivity alter = Robolectric.buildActivity(AlterUserInfoActivity.class, intent).setup().get();
		EditText item = (EditText) alter.findViewById(R.id.alter_item);
		assertEquals("小明", item.getText().toString());
		item.setText("大明");
		alter.findViewById(R.id.save_btn).performClick();
		waitFor(alter::isFinishing);
		assertEquals("大明", StandInServer.state().getJSONObject("accounts").getJSONObject("13800000001").getString("nickname"));

		// The nickname label shows the new value only after resume, so the screen reloads it there
		// and not just at creation.
		info.pause().resume();
		assertEquals("大明", ((TextView) info.get().findViewById(R.id.nick_name1)).getText().toString());
	}

	@Test
	public void emptyValueIsRefused() throws Exception {
		Intent intent = new Intent(app, AlterUserInfoActivity.class).putExtra("title", "真实姓名").putExtra("content", "王明");
		AlterUserInfoActivity alter = Robolectric.buildActivity(AlterUserInfoActivity.class, intent).setup().get();
		((EditText) alter.findViewById(R.id.alter_item)).setText("");
		alter.findViewById(R.id.save_btn).performClick();
		// The error message starts with the field's title extra, so it names the field being
		// edited.
		assertEquals("真实姓名不能为空", ((TextView) alter.findViewById(R.id.error_content)).getText().toString());
		// No updateUser.do request was sent, so the check happens before the server.
		assertFalse(StandInServer.requests().toString().contains("updateUser.do"));
	}
}
