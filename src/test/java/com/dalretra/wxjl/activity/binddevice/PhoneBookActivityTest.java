/*
 * Feeds PhoneBookActivity a contacts provider with three rows and checks the list and the result
 * of a tap. Contacts answers every query with the same MatrixCursor built on the caller's
 * projection. The test registers it under the contacts authority before the activity is built, so
 * the activity's query reaches it.
 */
package com.dalretra.wxjl.activity.binddevice;

import static com.dalretra.wxjl.activity.binddevice.DeviceTests.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.bean.GroupMemberBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneBookActivityTest extends StandInTestBase {

	/** The phone's contacts: two numbers and a contact without one. */
	public static class Contacts extends StandInTestBase.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns come from the caller's projection, and each row gives four values in
			// that order. MatrixCursor.addRow throws IllegalArgumentException if the projection
			// does not have exactly four columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"张三", "13800000002", 0L, 1L});
			cursor.addRow(new Object[] {"无号码", "", 0L, 2L});
			cursor.addRow(new Object[] {"李四", "139 0000 0003", 0L, 3L});
			return cursor;
		}
	}

	@Test
	public void listsTheContactsAndReturnsTheTappedOne() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PhoneBookActivity activity = Robolectric.buildActivity(PhoneBookActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.phonebook_listview);
		// Two rows, not three: the contact with an empty number is left out of the list.
		assertEquals(2, rows(list));

		// Position 1 is the second row shown, which is the third contact, because the contact
		// without a number is skipped.
		list.performItemClick(null, 1, 1);
		assertEquals(100, shadowOf(activity).getResultCode());
		GroupMemberBean book = (GroupMemberBean) shadowOf(activity).getResultIntent().getSerializableExtra("book");
		assertEquals("李四", book.getName());
		// The number comes back with its spaces, as the provider gave it.
		assertEquals("139 0000 0003", book.getPhoneNum());
	}
}
