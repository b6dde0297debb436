/*
 * Lets the user share a device with another user, identified by a mobile number that is typed in
 * or picked from the contacts. The number has its spaces removed and is checked against a pattern.
 * It is then posted with the stored username and password and the launching intent's "devid"
 * extra. The reply comes back to handler as message 100: "1" means success, "-2" means already
 * shared, and null means the network failed. After a success, a dialog offers to open the SMS app
 * addressed to that number. SharedAycTask and showDialog form a second request path, in which a
 * "成功" reply opens a custom SMS dialog.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.ShareDeviceToInterface;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class DeviceSharedActivity extends Activity {

	Button shareBtn;
	ImageView add;
	EditText phonenum;
	private TextView deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_shared_layout);
		initTitle();
		initView();
		InitData();
		setListener();
	}

	private void initTitle() {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("设备分享");

		Button leftButton = (Button) findViewById(R.id.left);
		leftButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceSharedActivity.this.finish();
			}
		});

		Button rightButton = (Button) findViewById(R.id.right);
		rightButton.setVisibility(View.GONE);
	}

	private void initView() {
		deviceName = (TextView) findViewById(R.id.share_device_name);
		phonenum = (EditText) findViewById(R.id.share_phone_et);
		add = (ImageView) findViewById(R.id.share_add);
		shareBtn = (Button) findViewById(R.id.share_btn);
	}

	private void InitData() {
		// If the caller leaves out the "devname" extra, getStringExtra returns null, and the label
		// reads "设备名称:null".
		deviceName.setText("设备名称:" + getIntent().getStringExtra("devname"));
	}

	private void setListener() {
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen contact comes back in onActivityResult, which does not check request
				// code 0, so any OK result that carries data is read as a contact pick.
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				DeviceSharedActivity.this.startActivityForResult(i, 0);
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs on the number as sent, with its spaces removed.
				if (validPhoneNumber(phonenum.getText().toString().trim().replace(" ", ""))) {
					ShareDeviceToInterface shareDeviceToInterface = new ShareDeviceToInterface(DeviceSharedActivity.this, handler);
					// Credentials come from UserInfoUtil, with "" as the default when none are
					// stored; the device id comes from the launching intent's "devid" extra.
					shareDeviceToInterface.putParam("username", UserInfoUtil.getPhoneNumber(DeviceSharedActivity.this, ""));
					shareDeviceToInterface.putParam("password", UserInfoUtil.getPswdNumber(DeviceSharedActivity.this, ""));
					shareDeviceToInterface.putParam("devid", getIntent().getStringExtra("devid"));
					shareDeviceToInterface.putParam("touser", phonenum.getText().toString().trim().replace(" ", ""));
					// The reply arrives on handler, whose case 100 matches the code passed here.
					shareDeviceToInterface.sendPostRequest(100, false);
				} else {
					Toast.makeText(DeviceSharedActivity.this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 验证手机格式
	 */
	public static boolean validPhoneNumber(String phoneNumber) {
		// Matches exactly 11 characters: "1", one character from the class, then 9 digits; for
		// example, "138 1234 5678" becomes "13812345678" once spaces are removed and passes.
		String reg = "^1[3|4|5|7|8][0-9]\\d{8}$";
		return phoneNumber.matches(reg);
	}

	/* 从手机通讯簿中选取号码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when the picker returned data with RESULT_OK; a cancelled pick leaves the
		// field as it was.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				// managedQuery ties this cursor's lifetime to the activity, so only the phone
				// cursor below is closed here.
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				// Only the first row of the picked contact is read, to get its _ID for the phone
				// lookup.
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));

				Cursor phone = contentResolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);
				// Only the contact's first phone row is used; if the contact has no number, the
				// text field is left unchanged.
				if (phone.moveToNext()) {

					String usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// A picked number may contain spaces; they are removed before validation.
					phonenum.setText(usernumber);
				}
				phone.close();
			}
		}

	}

	/**
	 * 分享完后的状态
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message 100 is handled; other codes fall through the switch with no effect.
			case 100:
				String res = (String) msg.obj;
				if (res != null) {
					if ("1".equals(res)) {
						ToastUtil.ToastShort(DeviceSharedActivity.this, "分享成功");
						AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSharedActivity.this);
						builder.setTitle("温馨提示");
						builder.setMessage("发送短信通知你的朋友？");
						builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The number is read from the field at click time, so an edit made
								// after sending changes the SMS recipient.
								Uri smsToUri = Uri.parse("smsto:" + phonenum.getText().toString().trim().replace(" ", ""));
								Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
								intent.putExtra("sms_body", "hi,我分享了一个设备给你,快打开无线吉林客户端查看吧！");
								startActivity(intent);
								// Closes the share screen once the SMS app has been launched; "取消"
								// only dismisses the dialog and keeps the screen open.
								finish();
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					} else if ("-2".equals(res)) {
						ToastUtil.ToastShort(DeviceSharedActivity.this, "已经分享过该设备");
					} else {
						ToastUtil.ToastShort(DeviceSharedActivity.this, "分享失败");
					}
				} else {
					ToastUtil.ToastShort(DeviceSharedActivity.this, "网络断开,分享失败");
				}

				break;
			}
		};
	};

	/**
	 * Background share request whose result is shown as a toast; a "成功" reply also opens
	 * showDialog.
	 */
	private class SharedAycTask extends ItotemAsyncTask<String, String, String> {

		Context context = DeviceSharedActivity.this;

		public SharedAycTask(Activity activity) {
			super(activity);
			setShow(true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Callers must pass four strings, which are forwarded in order to
				// ItotemNetLib.shared.
				result = ItotemNetLib.getInstance(context).shared(params[0], params[1], params[2], params[3]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
			// Any exception leaves result null, and onPostExecute reports null as "网络错误".
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the exact reply "成功" counts as success; any other non-null text is a
				// failure.
				if (result.equals("成功")) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					DeviceSharedActivity.this.showDialog();
				} else {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
			}

		}

	}


	private void showDialog() {
		// Custom dialog built from share_dialog, with a "no" view that just dismisses and a "yes"
		// view that opens the SMS app.
		final Dialog dialog = new Dialog(this, R.style.dialog_normal);
		View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		TextView duanxin_fou = (TextView) view.findViewById(R.id.share_duanxin_fou);
		final TextView duanxin_shi = (TextView) view.findViewById(R.id.share_duanxin_shi);
		duanxin_fou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		duanxin_shi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the handler path, this uses the number exactly as typed, spaces included.
				Uri uri = Uri.parse("smsto:" + phonenum.getText().toString());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "我将我的设备分享给了你" + "http://www.download.example/app/share.html" +
						"下载客户端，赶紧去看看吧");
				startActivity(it);
				dialog.dismiss();
			}
		});
		dialog.show();
	}




}
