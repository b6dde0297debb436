/*
 * Shows a full-width share panel for one record id with two choices. Picking a contact returns its
 * result to the calling activity's onActivityResult with request code 0. Sharing on WeChat runs as
 * a chain through the handler: a POST for a share key replies with what 1, a thumbnail request
 * then replies with what 2, and that second step hands the key and bitmap to WeiXinShareUtil. The
 * key is held in the handler between the two replies.
 */
package com.dalretra.wxjl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.GenMediaWeiXinShareKeyInterface;
import com.dalretra.wxjl.interfaces.GetThumbImageInterface;

/**
 * 分享拍照/录像记录：无线家联好友（选联系人，结果在调用者的onActivityResult里发送）或微信
 */
public class ShareRecordVideoImageUtil {

	private Activity activity;

	private Handler handler = new Handler() {
		// Carries the key from the what 1 reply to the what 2 reply, and is cleared after each
		// share or failure.
		String weixinsharekey = "";

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 返回 [分享key, 缩略图地址]
				String[] res = (String[]) msg.obj;
				if (res != null) {
					weixinsharekey = res[0];
					new GetThumbImageInterface(activity, handler).sendGetRequest(2, res[1], false);
				} else {
					ToastUtil.ToastShort(activity, "分享失败");
					weixinsharekey = "";
				}
				break;
			case 2:
				// A null bitmap is accepted here; WeiXinShareUtil then sends the message without a
				// thumbnail.
				new WeiXinShareUtil(activity).shareAppDataToWX(weixinsharekey, (Bitmap) msg.obj);
				weixinsharekey = "";
				break;
			}
		}
	};

	public ShareRecordVideoImageUtil(Activity activity) {
		this.activity = activity;
	}

	public void callShareVideoImagePanel(final Activity act, final String id) {
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		final AlertDialog alert = new AlertDialog.Builder(act).create();
		alert.getWindow().setGravity(Gravity.CENTER);
		alert.show();
		alert.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.width = width;
		alert.getWindow().setAttributes(params);

		View view = LayoutInflater.from(act).inflate(R.layout.ds_share_dialog_layout, null);

		LinearLayout wxjl = (LinearLayout) view.findViewById(R.id.share_wuxjl);
		wxjl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
				// 选联系人
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				act.startActivityForResult(i, 0);
			}
		});
		LinearLayout wxpy = (LinearLayout) view.findViewById(R.id.share_wxpy);
		wxpy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
				GenMediaWeiXinShareKeyInterface genKey = new GenMediaWeiXinShareKeyInterface(act, handler);
				genKey.putParam("username", UserInfoUtil.getPhoneNumber(act, ""));
				genKey.putParam("password", UserInfoUtil.getPswdNumber(act, ""));
				genKey.putParam("id", id);
				genKey.sendPostRequest(1, false);
			}
		});
		alert.setContentView(view);
		// The full-screen width is applied again after setContentView, together with wrap-content
		// height, so the panel spans the screen width.
		alert.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
