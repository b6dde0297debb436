/*
 * Resets a password. The phone number and new password are checked with RegisterActivity's shared
 * rules, then posted through ForgetPswdInterface with code MODIFY_PASSWORD. On recode 1 the
 * handler saves the returned user info as a login would, keeping the stored avatar, stores the new
 * password and finishes. Other codes toast the server's result text, and a null reply toasts a
 * network error.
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
import com.dalretra.wxjl.interfaces.AAInterfaceConst;
import com.dalretra.wxjl.interfaces.ForgetPswdInterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * 忘记密码：手机号码和新密码，成功后与登录一样保存用户信息
 */
@SuppressLint("HandlerLeak")
public class FindBackPswdActivity extends Activity {

	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private TextView errorContent;
	private LinearLayout errorLayout;
	/**
	 * Set in the click listener before the request is sent and read by the handler on success. The
	 * password saved locally is therefore the one from the latest click.
	 */
	private String passWordStr = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AAInterfaceConst.MODIFY_PASSWORD:
				NewLogin login = (NewLogin) msg.obj;
				if (login == null) {
					ToastUtil.ToastShort(FindBackPswdActivity.this, "网络连接断开 修改失败");
				} else if (login.recode == 1) {
					ToastUtil.ToastShort(FindBackPswdActivity.this, "密码修改成功");
					// 接口不返回头像，保留原头像
					login.single.userImg = UserInfoUtil.getUserImg(FindBackPswdActivity.this, "");
					UserInfoUtil.writeUserInfo(FindBackPswdActivity.this, login);
					// Stored after writeUserInfo, using the trimmed text that was actually
					// submitted.
					UserInfoUtil.setPswdNumber(FindBackPswdActivity.this, passWordStr);
					FindBackPswdActivity.this.finish();
				} else {
					ToastUtil.ToastShort(FindBackPswdActivity.this, login.result);
				}
				break;
			}
		}
	};

	/**
	 * Shows the message in the inline error bar. The bar stays visible until a submit that passes
	 * the checks hides it.
	 */
	private void showError(String error) {
		errorLayout.setVisibility(View.VISIBLE);
		errorContent.setText(error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findback_pswd_activity);
		((TextView) findViewById(R.id.detail_title)).setText("找回密码");
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorContent = (TextView) findViewById(R.id.error_content);
		phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		((ImageView) findViewById(R.id.baishan_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.save_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
				passWordStr = passwordEdit.getEditableText().toString().trim();
				// Returns null when both fields pass; otherwise it returns the message of the
				// first failing rule. For example, a 10-character number reports the phone error
				// before the password is looked at.
				String error = RegisterActivity.checkPhoneAndPassword(phoneNumberStr, passWordStr);
				if (error != null) {
					showError(error);
				} else {
					errorLayout.setVisibility(View.GONE);
					ForgetPswdInterface forgetPswdInterface = new ForgetPswdInterface(
							FindBackPswdActivity.this, handler);
					forgetPswdInterface.putParam("phoneNumber", phoneNumberStr);
					forgetPswdInterface.putParam("password", passWordStr);
					forgetPswdInterface.sendPostRequest(AAInterfaceConst.MODIFY_PASSWORD, false);
				}
			}
		});
	}
}
