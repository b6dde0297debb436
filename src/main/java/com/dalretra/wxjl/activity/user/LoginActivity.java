/*
 * Signs a user in with a phone number and password and stores the result. The login button checks
 * the input locally, then posts it through NewLoginInterface with the LOGIN code. The handler
 * receives the reply on the main thread. On success it saves the user info and password, finishes
 * with a result for the caller, and binds the push client id to the stored phone number. The back
 * key and the back image both finish with result code 1, so the caller can tell that no login
 * happened.
 */
package com.dalretra.wxjl.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.interfaces.AAInterfaceConst;
import com.dalretra.wxjl.interfaces.BindGeTuiInterface;
import com.dalretra.wxjl.interfaces.NewLoginInterface;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * The anonymous Handler below is an inner class, so it holds an implicit reference to this
 * activity; this annotation silences lint's warning about that.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {

	private static final String TAG = "LoginActivity";
	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private Button loginBtn;
	/**
	 * Both strings hold the last trimmed input from the click listener; the handler reads
	 * passWordStr later, so it must still hold the submitted password when the reply arrives.
	 */
	private String phoneNumberStr = "";
	private String passWordStr = "";
	private Button registerBtn;
	private TextView errorContent;
	private LinearLayout errorLayout;
	private NewLogin login;
	private ImageView baishanBack;
	private TextView forgetPswd;

	/**
	 * Replies from the network interfaces arrive here and are dispatched on msg.what. The bind
	 * request below passes -2, which has no case here, so any message with that code falls through
	 * unhandled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AAInterfaceConst.LOGIN:
				login = (NewLogin) msg.obj;
				// A null obj is treated as a connection failure; a non-null reply with recode
				// other than 1 shows the server's own result text instead.
				if (login != null) {
					if (login.recode == 1) {
						ToastUtil.ToastShort(LoginActivity.this, "登录成功");
						// The launching intent is reused as the result intent, so any extras the
						// caller sent travel back with the added phone number and id.
						Intent intent = LoginActivity.this.getIntent();
						UserInfoUtil.writeUserInfo(LoginActivity.this, login);
						// 存储密码
						UserInfoUtil.setPswdNumber(LoginActivity.this,
								passWordStr);
						LogUtil.e(TAG, "write user info to file login_info");

						// Comparing from the literal side keeps a missing fromPageFlag extra from
						// throwing; any value other than "0" just finishes without extras.
						if ("0".equals(intent.getStringExtra("fromPageFlag"))) {
							intent.putExtra("phoneNumber",
									login.single.username);
							intent.putExtra("id", login.single.id);
							LoginActivity.this.setResult(0, intent);
							LoginActivity.this.finish();
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							LoginActivity.this.finish();
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}

						// finish() only schedules destruction, so this still runs. It reads the
						// phone number back through UserInfoUtil after writeUserInfo has run
						// above.
						bindClientId();
					} else {
						ToastUtil.ToastShort(LoginActivity.this, login.result);
					}

				} else {
					ToastUtil.ToastShort(LoginActivity.this, "网络连接断开 登录失败");
				}

				break;

			}
		}
	};

	// 绑定个推id
	private void bindClientId() {
		String phoneNumber = UserInfoUtil.getPhoneNumber(this, null);
		// clientId is a static field on the push receiver; the bind is skipped when it is null,
		// empty or the literal text "null", or when no phone number is stored.
		if (phoneNumber != null && PushDemoReceiver.clientId != null
				&& !"".equals(PushDemoReceiver.clientId)
				&& !"null".equals(PushDemoReceiver.clientId)) {
			LogUtil.e(TAG,
					"start bind getui clientId = " + PushDemoReceiver.clientId);
			LogUtil.e(TAG, "start bind getui phoneNum = " + phoneNumber);
			BindGeTuiInterface bindGeTuiInterface = new BindGeTuiInterface(this,
					handler);
			// The bind runs without a progress dialog because the screen is already finishing.
			bindGeTuiInterface.disableProgressDialog();

			bindGeTuiInterface.putParam("userTel", phoneNumber);
			bindGeTuiInterface.putParam("clientId", PushDemoReceiver.clientId);
			bindGeTuiInterface.sendGetRequest(-2, false);
		} else {
			LogUtil.e(TAG, "getui clientId = " + PushDemoReceiver.clientId);
			LogUtil.e(TAG, "getui phoneNum = " + phoneNumber);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Only the first press is handled (repeat count 0): it returns result 1 and consumes the
		// event; held-key repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(1);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void findViews() {
		// These lookups need the layout, so findViews must be called after setContentView.
		errorLayout = (LinearLayout) this.findViewById(R.id.error_layout);
		errorContent = (TextView) this.findViewById(R.id.error_content);
		phoneNumberEdit = (EditText) this.findViewById(R.id.phone_number);
		passwordEdit = (EditText) this.findViewById(R.id.pass_word);
		loginBtn = (Button) this.findViewById(R.id.login_btn);
		registerBtn = (Button) this.findViewById(R.id.register_btn);

		registerBtn.setOnClickListener(new RegisterBtnOnClickListener());
		loginBtn.setOnClickListener(new LoginBtnOnClickListener());
		baishanBack = (ImageView) this.findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new BaishanBackBtnOnClickListener());

		forgetPswd = (TextView) this.findViewById(R.id.forget_pswd);
		forgetPswd.setOnClickListener(new ForgetPswdOnClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login_activity);
		findViews();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: phone empty, phone not 11
	 * characters, password empty, password shorter than 6. For example, a 10-character phone shows
	 * the phone-format error before the password is read; a 5-character password like "12345" is
	 * rejected.
	 */
	class LoginBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			if (phoneNumberStr != null && !"".equals(phoneNumberStr)) {
				if (phoneNumberStr.length() != 11) {
					errorLayout.setVisibility(View.VISIBLE);
					errorContent.setText("请填写正确的手机号码");
				} else {
					passWordStr = passwordEdit.getEditableText().toString()
							.trim();
					if (passWordStr != null && !"".equals(passWordStr)) {
						if (passWordStr.length() < 6) {
							errorLayout.setVisibility(View.VISIBLE);
							errorContent.setText("密码长度至少为6位");
						} else {
							// The error line is cleared before sending, so a stale message does
							// not stay while the request runs.
							errorLayout.setVisibility(View.GONE);
							errorContent.setText("");
							NewLoginInterface lgInterface = new NewLoginInterface(
									LoginActivity.this, handler);
							lgInterface.putParam("phoneNumber", phoneNumberStr);
							lgInterface.putParam("password", passWordStr);
							// The LOGIN code here must match the case in the handler, or the reply
							// would be ignored.
							lgInterface.sendPostRequest(AAInterfaceConst.LOGIN, false);
						}

					} else {
						errorLayout.setVisibility(View.VISIBLE);
						errorContent.setText("密码不能为空");
					}
				}
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				errorContent.setText("手机号码不能为空");
			}
		}
	}

	class RegisterBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
		}
	}

	class BaishanBackBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Result code 1 matches the back-key path, so the caller sees the same "no login"
			// outcome either way.
			LoginActivity.this.setResult(1);
			LoginActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	class ForgetPswdOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,
					FindBackPswdActivity.class);
			LoginActivity.this.startActivity(intent);
		}
	}
}
