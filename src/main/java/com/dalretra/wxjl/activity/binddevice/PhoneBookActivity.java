/*
 * Lists the phone's contact numbers so the user can pick one and send it back to the caller.
 * onCreate sets up the title bar and finds the views. It then reads every contacts row that has a
 * number into GroupMemberBean objects for the PhoneBookAdapter, and adds the click listener.
 * Tapping a row returns that adapter item under "book" with result code 100 and closes the screen.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.adapter.PhoneBookAdapter;
import com.dalretra.wxjl.bean.GroupMemberBean;
import com.dalretra.wxjl.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookActivity extends Activity {
	private static final String TAG = "PhoneBookActivity";
	/**
	 * The column order here fixes the index constants below, so changing one without the other
	 * reads the wrong columns.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {  
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };  
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;    
    private static final int PHONES_PHOTO_ID_INDEX = 2; 
    private static final int PHONES_CONTACT_ID_INDEX = 3;  

	PhoneBookAdapter adapter;
	ListView listview;
	private List<GroupMemberBean> SourceDateList;
	private EditText pinyinFirstLetter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_book_layout);
		initTitle();
		// initData must run after initView because it attaches the adapter to the listview that
		// initView finds.
		initView();
		initData();
		setListener();
	}
	private void initTitle() {
		final TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("查看通讯录");
		final Button leftButton = (Button) findViewById(R.id.left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		final Button rightButton = (Button) findViewById(R.id.right);
		rightButton.setVisibility(View.GONE);
	}
	private void initView() {
		listview = (ListView)findViewById(R.id.phonebook_listview);
		pinyinFirstLetter=(EditText)findViewById(R.id.pinyin_first_letter);
	}
	private void initData() {
		adapter = new PhoneBookAdapter(this);
		listview.setAdapter(adapter);
		SourceDateList = new ArrayList<GroupMemberBean>();
		getPhoneContacts();
	}
	private void setListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				
				Intent intent = new Intent(PhoneBookActivity.this,DeviceSharedActivity.class);
				// The extra carries the adapter's item at the tapped position, so the list order
				// shown is the order used for lookup.
				intent.putExtra("book", adapter.getItem(position));
				setResult(100, intent);
				finish();
				
			}});
	}
	/**
	 * Runs the contacts query on the calling thread during onCreate. Phone.CONTENT_URI returns one
	 * row per phone number, so a contact with two numbers becomes two entries.
	 */
	private void getPhoneContacts() {
		LogUtil.e(TAG, "getPhoneContacts()");
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null,null,null);

		// A null cursor gives the adapter no data, so the list shows empty.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				//得到手机号码  
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);  
				//当手机号码为空的或者为空字段 跳过当前循环  
				if (TextUtils.isEmpty(phoneNumber))  
					continue;  

				//得到联系人名称  
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);  
				
				//得到联系人ID  
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);  
				
				//得到联系人头像ID  
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);  
				
				GroupMemberBean gmb = new GroupMemberBean();
				gmb.setName(contactName);
				gmb.setPhoneNum(phoneNumber);
				gmb.setPhotoid(photoid);
				gmb.setContactid(contactid);
				SourceDateList.add(gmb); 
				
			}

			// The adapter gets the whole list once, after the loop, rather than row by row.
			adapter.setData(SourceDateList);

			phoneCursor.close();

		}
	}
}
