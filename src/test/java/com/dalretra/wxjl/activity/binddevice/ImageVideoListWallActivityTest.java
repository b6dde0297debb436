/*
 * Drives the camera record wall for one camera against StandInServer. open() logs in, calls
 * MediaTests.wifi(), starts the activity with the camera id and name extras, and returns only once
 * the grid has an adapter and at least one child view. records() reads the server's record list
 * for that camera so grid rows can be compared with server state, and longPressAndConfirm()
 * deletes a row through its long-click confirmation dialog. One test shows, opens and deletes
 * records; the other covers a delete the server refuses.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.MediaTests.CAM1;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.activity.DianShiPlayerFlvActivity;
import com.pritetro.photoview.SimpleSingleImageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class ImageVideoListWallActivityTest extends StandInTestBase {

	/**
	 * Set by open(); every test must call open() first or this and grid stay null.
	 */
	private ImageVideoListWallActivity activity;
	private GridView grid;

	/** Opened from a camera row's info button, as DevListAdapter does. */
	private void open() throws Exception {
		login();
		MediaTests.wifi();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageVideoListWallActivity.class);
		intent.putExtra("devid", CAM1);
		intent.putExtra("devname", "客厅");
		activity = Robolectric.buildActivity(ImageVideoListWallActivity.class, intent).setup().get();
		grid = (GridView) activity.findViewById(R.id.table_grid_wall);
		// Waiting for child views matters because the tests use getChildAt by position, which
		// returns null before the grid has laid out rows.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
	}

	/**
	 * Reads server state on every call rather than keeping a copy, so after a delete it shows the
	 * server's list as it is now.
	 */
	private JSONArray records() throws Exception {
		return StandInServer.state().getJSONObject("cameraRecords").getJSONArray(CAM1);
	}

	private void longPressAndConfirm(int position) {
		// Calls the long-click listener directly, passing the position as both position and id.
		// The confirmation dialog it opens is then the latest one, which the next lines take and
		// confirm.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted, so the delete request
		// goes out before the caller waits for its toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsRecordsDeletesAndOpensThem() throws Exception {
		open();
		// The server starts with five records for this camera, and the first row shows its day.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("2015-08-06", ((TextView) grid.getChildAt(0).findViewById(R.id.video_image_day_time)).getText().toString());
		// Shows that thumbnails for the rows were requested from the OSS endpoint.
		waitFor(() -> StandInServer.requests().toString().contains("/xsdk_service/oss?func=GetOssJpegThumb"));

		// a photo opens in the photo viewer, a clip in the FLV player
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(SimpleSingleImageActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(records().getJSONObject(0).getString("uri"), photo.getStringExtra("uri"));
		// Row 0 is the photo with id 2005; the photo viewer gets its uri and its id as a string.
		assertEquals("2005", photo.getStringExtra("id"));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent clip = shadowOf(activity).getNextStartedActivity();
		assertEquals(DianShiPlayerFlvActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(records().getJSONObject(1).getString("uri"), clip.getStringExtra("pid"));
		// The clip's uri travels as the "pid" extra, and the port extra is 80.
		assertEquals(80, clip.getIntExtra("port", 0));

		longPressAndConfirm(0);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting position 0 (id 2005) leaves four rows in the grid and four on the server, and
		// the record after it, id 2004, becomes the first.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(4, records().length());
		assertEquals(2004, records().getJSONObject(0).getInt("id"));
	}

	@Test
	public void refusedDeleteKeepsTheRecord() throws Exception {
		open();
		// the record is already gone on the server (deleted from another phone)
		records().remove(2);
		longPressAndConfirm(2);
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete removes nothing locally, so all five rows stay.
		assertEquals(5, grid.getAdapter().getCount());
	}
}
