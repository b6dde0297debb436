/*
 * Edits one profile field. The caller passes the field label as "title" and its current value as
 * "content". Save rejects blank input; otherwise it posts the stored phone number plus one
 * parameter whose name paramName() derives from the label. When the reply has recode 1, the
 * handler stores the returned user info, keeping the avatar already saved, and closes the screen.
 */
package com.dalretra.wxjl.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.interfaces.UpdateUserInfoInterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * 修改一项个人信息（title为个人信息页的项名：昵称/真实姓名/地址，content为当前值）
 */
@SuppressLint("HandlerLeak")
public class AlterUserInfoActivity extends Activity {

	/**
	 * Request and reply code, which must match the case in handler.
	 */
	private static final int UPDATE_USER_INFO = 1;
	private EditText alterItem;
	private TextView errorContent;
	private LinearLayout errorLayout;
	private String titleStr;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_USER_INFO:
				NewLogin login = (NewLogin) msg.obj;
				if (login == null) {
					ToastUtil.ToastShort(AlterUserInfoActivity.this, "网络连接断开 修改失败");
				} else if (login.recode == 1) {
					ToastUtil.ToastShort(AlterUserInfoActivity.this, "修改成功");
					// 接口不返回头像，保留原头像
					login.single.userImg = UserInfoUtil.getUserImg(AlterUserInfoActivity.this, "");
					// This runs only after userImg has been replaced with the stored value.
					// Reversing the two lines would save whatever avatar field the reply carried.
					UserInfoUtil.writeUserInfo(AlterUserInfoActivity.this, login);
					AlterUserInfoActivity.this.finish();
				} else {
					ToastUtil.ToastShort(AlterUserInfoActivity.this, login.result);
				}
				break;
			}
		}
	};

	// 项名对应的参数名
	private String paramName() {
		// Any title other than the two exact labels, including a null title extra, maps to
		// "address". For example, a missing title still sends the value as address=value.
		if ("昵称".equals(titleStr)) {
			return "nickname";
		} else if ("真实姓名".equals(titleStr)) {
			return "realname";
		}
		return "address";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_usr_info_activity);
		titleStr = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.detail_title)).setText(titleStr);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorContent = (TextView) findViewById(R.id.error_content);
		alterItem = (EditText) findViewById(R.id.alter_item);
		alterItem.setText(getIntent().getStringExtra("content"));
		((ImageView) findViewById(R.id.baishan_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.save_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so a field of only spaces counts as empty. It shows
				// "<title> cannot be empty" and sends no request.
				String value = alterItem.getEditableText().toString().trim();
				if ("".equals(value)) {
					errorLayout.setVisibility(View.VISIBLE);
					errorContent.setText(titleStr + "不能为空");
				} else {
					errorLayout.setVisibility(View.GONE);
					UpdateUserInfoInterface updateInterface = new UpdateUserInfoInterface(
							AlterUserInfoActivity.this, handler);
					updateInterface.putParam("phoneNumber",
							UserInfoUtil.getPhoneNumber(AlterUserInfoActivity.this, ""));
					// The parameter name follows the label, e.g. the nickname label sends
					// nickname=value alongside phoneNumber.
					updateInterface.putParam(paramName(), value);
					// 中文内容以表单提交
					updateInterface.sendPostRequest(UPDATE_USER_INFO, false);
				}
			}
		});
	}
}
