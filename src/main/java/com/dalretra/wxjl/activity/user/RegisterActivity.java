/*
 * Registration in two requests. After the local checks, CheckPhoneNumTypeInterface asks about the
 * number, and only a "1" answer starts RegisterInterface with the same number and password. The
 * handler builds that second request, so the phone number and password are kept in fields between
 * the click and the reply. onCreate also fetches hint text with REGISTER_HINT.
 * checkPhoneAndPassword is package-visible so that FindBackPswdActivity applies the same rules.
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
import com.dalretra.wxjl.bean.Register;
import com.dalretra.wxjl.interfaces.AAInterfaceConst;
import com.dalretra.wxjl.interfaces.CheckPhoneNumTypeInterface;
import com.dalretra.wxjl.interfaces.RegisterHintInterface;
import com.dalretra.wxjl.interfaces.RegisterInterface;
import com.dalretra.wxjl.utils.ToastUtil;

/**
 * 注册：手机号码、密码及确认密码；先确认是移动号码，再注册
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity {

	/**
	 * These codes and AAInterfaceConst.REGISTER are case labels of one switch, so all three must
	 * differ or the switch will not compile.
	 */
	private static final int REGISTER_HINT = 1;
	private static final int CHECK_PHONE_TYPE = 6;
	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private EditText rePasswordEdit;
	private TextView registerHint;
	private TextView errorContent;
	private LinearLayout errorLayout;
	/**
	 * Captured at click time and reused by the handler to build the register request after the
	 * type check answers.
	 */
	private String phoneNumberStr = "";
	private String passWordStr = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_HINT:
				// If the hint request fails, the hint text from the layout is left as it was.
				if (msg.obj != null) {
					registerHint.setText((String) msg.obj);
				}
				break;
			case CHECK_PHONE_TYPE:
				String type = (String) msg.obj;
				if (type == null) {
					ToastUtil.ToastShort(RegisterActivity.this, "网络连接断开 注册失败");
				} else if ("1".equals(type)) {
					RegisterInterface registerInterface = new RegisterInterface(
							RegisterActivity.this, handler);
					registerInterface.putParam("phoneNumber", phoneNumberStr);
					registerInterface.putParam("password", passWordStr);
					registerInterface.sendPostRequest(AAInterfaceConst.REGISTER, false);
				} else {
					showError("请使用移动手机号码注册");
				}
				break;
			case AAInterfaceConst.REGISTER:
				Register register = (Register) msg.obj;
				if (register == null) {
					ToastUtil.ToastShort(RegisterActivity.this, "网络连接断开 注册失败");
				} else if (register.recode == 1) {
					ToastUtil.ToastShort(RegisterActivity.this, "注册成功，请登录");
					RegisterActivity.this.finish();
				} else {
					ToastUtil.ToastShort(RegisterActivity.this, register.result);
				}
				break;
			}
		}
	};

	/** 手机号码与密码的格式检查（注册、找回密码共用）：返回提示，无误时为 null */
	static String checkPhoneAndPassword(String phone, String password) {
		// Rules run in this order: empty phone, phone length not 11, empty password, password
		// shorter than 6. For example, ("13800000000", "abc") passes both phone checks and returns
		// the too-short message. Any 11 characters pass the phone check.
		if ("".equals(phone)) {
			return "手机号码不能为空";
		} else if (phone.length() != 11) {
			return "请填写正确的手机号码";
		} else if ("".equals(password)) {
			return "密码不能为空";
		} else if (password.length() < 6) {
			return "密码长度至少为6位";
		}
		return null;
	}

	private void showError(String error) {
		errorLayout.setVisibility(View.VISIBLE);
		errorContent.setText(error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		((TextView) findViewById(R.id.detail_title)).setText("注册");
		registerHint = (TextView) findViewById(R.id.register_action_hint);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorContent = (TextView) findViewById(R.id.error_content);
		phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		rePasswordEdit = (EditText) findViewById(R.id.repass_word);
		((ImageView) findViewById(R.id.baishan_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.register_btn)).setOnClickListener(new RegisterBtnOnClickListener());

		new RegisterHintInterface(this, handler).sendGetRequest(REGISTER_HINT, false);
	}

	class RegisterBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			passWordStr = passwordEdit.getEditableText().toString().trim();
			String error = checkPhoneAndPassword(phoneNumberStr, passWordStr);
			if (error != null) {
				showError(error);
			} else if (!passWordStr.equals(rePasswordEdit.getEditableText().toString().trim())) {
				showError("两次输入的密码不一致");
			} else {
				errorLayout.setVisibility(View.GONE);
				errorContent.setText("");
				CheckPhoneNumTypeInterface checkInterface = new CheckPhoneNumTypeInterface(
						RegisterActivity.this, handler);
				checkInterface.putParam("phoneNumber", phoneNumberStr);
				// Only the type check is sent here; registration itself starts from the
				// CHECK_PHONE_TYPE case in handler.
				checkInterface.sendGetRequest(CHECK_PHONE_TYPE, false);
			}
		}
	}
}
