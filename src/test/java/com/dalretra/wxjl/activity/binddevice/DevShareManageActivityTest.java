/*
 * Seeds a share of DEV1 from the test account to a second number and opens the share management
 * screen. It checks the two rows: the owner row carries the administrator label and the shared row
 * the share label. Deleting the shared row goes through a confirm dialog, after which both the
 * list and the StandInServer share array shrink.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.DEV1;
import static com.dalretra.wxjl.activity.binddevice.DeviceTests.rows;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class DevShareManageActivityTest extends StandInTestBase {

	@Test
	public void listsOwnerAndSharedUserAndDeletesTheShare() throws Exception {
		login();
		// The share is added to server state before the activity is built, so the screen's first
		// load already includes it.
		StandInServer.state().getJSONArray("cameraShares").put(new JSONObject().put("id", "7").put("devid", DEV1)
				.put("username", "13800000002").put("fromuser", DeviceTests.PHONE).put("bindstate", "0"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevShareManageActivity.class);
		intent.putExtra("devid", DEV1);
		DevShareManageActivity activity = Robolectric.buildActivity(DevShareManageActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.share_list);
		// rows() unwraps any header adapter, so 2 counts only the owner row and the single share.
		waitFor(() -> rows(list) == 2);

		android.view.View owner = list.getAdapter().getView(0, null, list);
		assertEquals(DeviceTests.PHONE, ((TextView) owner.findViewById(R.id.device_share_usrname)).getText().toString());
		assertEquals("管理员", ((TextView) owner.findViewById(R.id.device_share_right)).getText().toString());
		android.view.View shared = list.getAdapter().getView(1, null, list);
		assertEquals("共享", ((TextView) shared.findViewById(R.id.device_share_right)).getText().toString());

		// The operation button opens a confirm dialog, and the delete is sent when the test
		// presses that dialog's positive button.
		shared.findViewById(R.id.device_share_operation).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list) == 1);
		// The share array is empty afterwards, showing that the delete removed the record on the
		// server and not just the row.
		assertEquals(0, StandInServer.state().getJSONArray("cameraShares").length());
	}
}
