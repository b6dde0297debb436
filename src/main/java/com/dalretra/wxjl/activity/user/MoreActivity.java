/*
 * Settings screen that shows login state, the push toggle, help pages, update checks and logout.
 * Login state is read from the "login_info" SharedPreferences: onCreate sets the initial rows and
 * onResume refreshes the nickname, the masked phone and the avatar each time the screen returns.
 * The avatar loads through ImageLoader with options built in onCreate, which always runs before
 * onResume. The update check sends a request whose reply comes back through the handler into
 * checkVersion, which compares versions and may show a dialog that must be answered. Logout
 * unbinds push first, then clears stored info and opens MainActivity.
 */
package com.dalretra.wxjl.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.CommonWebViewActivity;
import com.dalretra.wxjl.activity.MainActivity;
import com.dalretra.wxjl.bean.UpdateInfoBean;
import com.dalretra.wxjl.interfaces.AAInterfaceConst;
import com.dalretra.wxjl.interfaces.UpdateInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.UpdateCheckUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.pritetro.download.service.DownLoadFileService;

public class MoreActivity extends Activity {

	private RelativeLayout userInfoBtn;
	private Button backBtn;

	private RelativeLayout clickToLoginBtn;

	private TextView nickNameTextView;
	private TextView userPhoneTextView;
	private RelativeLayout useHelp;
	private RelativeLayout userFeedback;
	private CheckBox receivePushCkbx;

	private Button logoutButton;
	private ImageView userIcon;
	private RelativeLayout aboutUs;
	private RelativeLayout share_btn;
	private RelativeLayout checkUpdate;

	private UpdateInfoBean uib;
	private UpdateInterface updateInterface;
	private String userImgUrl = "";
	private DisplayImageOptions options;

	/**
	 * Only the update-check reply is handled; a null bean is ignored with no message to the user.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AAInterfaceConst.CHECK_UPDATE_VERSION:
				uib = (UpdateInfoBean) msg.obj;
				if (uib != null) {
					checkVersion(MoreActivity.this, uib);
				}
				break;
			}
		}
	};

	public class UncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable exception) {
		}
	}

	class PhoneOfUsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * The two intents are built once when the listener is created. The choice between them is made
	 * at each click from the stored "phoneNumber": a missing value opens LoginActivity, otherwise
	 * UserInfoActivity.
	 */
	class ClickToLoginBtnOnClickListener implements View.OnClickListener {
		Intent intentNotLogin = new Intent(MoreActivity.this,
				LoginActivity.class);

		Intent intentLogin = new Intent(MoreActivity.this,
				UserInfoActivity.class);

		@Override
		public void onClick(View v) {

			SharedPreferences preferences = getSharedPreferences("login_info",
					MODE_PRIVATE);

			String phoneNum = preferences.getString("phoneNumber", null);
			if (phoneNum == null) {
				startActivity(intentNotLogin);
			} else {
				startActivity(intentLogin);
			}
		}

	}

	private void initDisplayImageOption() {
		// The same placeholder covers loading, an empty URI and failure, so the icon never shows
		// blank. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, at the cost of
		// transparency.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im00) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.im00)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.im00) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();// 构建完成

	}

	/**
	 * Uses a null default for the missing-phone test, while loadUserInfo tests for ""; both switch
	 * the same two rows, and loadUserInfo overrides this on every resume.
	 */
	private void initUserLayout() {
		SharedPreferences preferences = getSharedPreferences("login_info",
				MODE_PRIVATE);

		String phoneNum = preferences.getString("phoneNumber", null);
		if (phoneNum == null) {
			clickToLoginBtn.setVisibility(View.VISIBLE);
			userInfoBtn.setVisibility(View.GONE);
		} else {
			clickToLoginBtn.setVisibility(View.GONE);
			userInfoBtn.setVisibility(View.VISIBLE);
		}
	}

	private void findAllViews() {
		receivePushCkbx = (CheckBox) findViewById(R.id.receive_push_ckbx);
		LogUtil.e("MoreActivity",
				"push = " + PushManager.getInstance().isPushTurnedOn(this));
		// The checkbox is set from the current push state before its listener is attached, so this
		// initial setChecked does not turn push on or off.
		receivePushCkbx.setChecked(PushManager.getInstance().isPushTurnedOn(
				this));
		receivePushCkbx
				.setOnCheckedChangeListener(new ReceivePushCkbxOnCheckedChangeListener());
		logoutButton = (Button) this.findViewById(R.id.logout);
		logoutButton.setOnClickListener(new LogoutButtonOnClickListener());
		userIcon = (ImageView) this.findViewById(R.id.user_icon_1);

		// 关于我们
		aboutUs = (RelativeLayout) this.findViewById(R.id.about_us);
		aboutUs.setOnClickListener(new AboutUsOnClickListener());

		// 使用帮助
		useHelp = (RelativeLayout) this.findViewById(R.id.user_helper);
		useHelp.setOnClickListener(new UseHelperOnClickListener());

		// 版本更新
		checkUpdate = (RelativeLayout) this.findViewById(R.id.check_update);
		checkUpdate.setOnClickListener(new CheckUpdateOnClickListener());

		userFeedback = (RelativeLayout) this.findViewById(R.id.user_feedback);
		userFeedback.setOnClickListener(new UserFeedBackOnClickListener());

		userInfoBtn = (RelativeLayout) this
				.findViewById(R.id.click_to_load_info);
		userInfoBtn.setOnClickListener(new LoadUserInfoBtnOnClickListener());

		backBtn = (Button) this.findViewById(R.id.baishan_back);
		backBtn.setOnClickListener(new BackBtnOnClickListener());

		clickToLoginBtn = (RelativeLayout) this
				.findViewById(R.id.click_to_login);
		clickToLoginBtn
				.setOnClickListener(new ClickToLoginBtnOnClickListener());

		nickNameTextView = (TextView) this.findViewById(R.id.user_info_nick);
		userPhoneTextView = (TextView) this.findViewById(R.id.user_info_phone);
		share_btn = (RelativeLayout) this.findViewById(R.id.share_page);
		share_btn.setOnClickListener(new View.OnClickListener() {
			// 分享页面
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Reads the nickname, phone and avatar URL, masks the phone and toggles the user and login
	 * rows. An empty phone means logged out.
	 */
	private void loadUserInfo() {

		SharedPreferences preferences = getSharedPreferences("login_info",
				MODE_PRIVATE);
		String nickName = preferences.getString("nickName", "");
		// 设置手机号码信息
		String phoneNum = preferences.getString("phoneNumber", "");
		// Only 11-character numbers are masked, keeping the first 3 and last 4 characters:
		// "12345678901" becomes "123****8901". Other lengths are shown unchanged.
		if (phoneNum.length() == 11) {
			phoneNum = phoneNum.substring(0, 3)
					+ "****"
					+ phoneNum.substring(7,
							phoneNum.length());
		}

		userImgUrl = preferences.getString("userImgUrl", "");
		nickNameTextView.setText(nickName);
		userPhoneTextView.setText(phoneNum);

		if ("".equals(phoneNum)) {
			userInfoBtn.setVisibility(View.GONE);
			clickToLoginBtn.setVisibility(View.VISIBLE);
		} else {
			userInfoBtn.setVisibility(View.VISIBLE);
			clickToLoginBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// loadUserInfo must run first because it sets userImgUrl; an empty URL makes the loader
		// show the empty-URI placeholder from options.
		loadUserInfo();
		LogUtil.e("user-img-url", userImgUrl);
		ImageLoader.getInstance().displayImage(userImgUrl, userIcon, options,
				null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);

		findAllViews();
		initUserLayout();
		initDisplayImageOption();
	}

	private String getFileName(String url) {
		String s = null;
		try {
			if (url != null) {
				int pos = url.lastIndexOf("/");
				if (pos >= 0) {
					s = url.substring(pos + 1, url.length());
				}
			}
		} catch (Exception e) {

		}
		return s;
	}

	private void checkVersion(Context context, final UpdateInfoBean update) {
		LogUtil.e("zzz", "check version first");
		// If the reply lacks a download URL or version, the method returns with no dialog or
		// toast.
		if (update == null || TextUtils.isEmpty(update.downLoad_url)
				|| TextUtils.isEmpty(update.app_version)) {
			return;
		} else {
			try {
				LogUtil.e("zzz", "check version try");
				// A positive compareVersion result, with update_flag not "no", leads to the
				// dialog; every other outcome shows the already-latest toast.
				if (UpdateCheckUtil.compareVersion(update.app_version,
						UpdateCheckUtil.getAppVersion(context)) > 0) {

					if (!update.update_flag.equals("no")) {
						LogUtil.e("zzz", "check version doing");
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("更新提示");

						builder.setMessage(update.app_remark);

						builder.setPositiveButton("升级",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.dismiss();


										Intent intent = new Intent(
												MoreActivity.this,
												DownLoadFileService.class);

										// The download address is zipPath followed by
										// downLoad_url; DownLoadFileService receives it as the
										// "url" extra.
										intent.putExtra(
												"url",
												update.zipPath
														+ update.downLoad_url);
										startService(intent);
										// Flag "1" finishes this screen after the download starts;
										// flag "0" leaves it open.
										if (update.update_flag.equals("1")) {
											MoreActivity.this.finish();
										} else if (update.update_flag
												.equals("0")) {
										}
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										if (!TextUtils
												.isEmpty(update.update_flag)) {
											// Declining when the flag is "1" exits the whole
											// process, so that flag acts as a forced update.
											if (update.update_flag.equals("1")) {
												System.exit(0);
											} else if (update.update_flag
													.equals("0")) {

											}
										}
									}
								});
						// Non-cancelable so back or an outside tap cannot dismiss the dialog
						// without a choice, which would bypass the forced-update exit.
						builder.setCancelable(false);
						builder.create();
						builder.show();
					} else {
						Toast.makeText(this, "当前版本已是最新版本",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "当前版本已是最新版本", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}

	class LoadUserInfoBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The info screen opens only when the row is not hidden, or when the view was never
			// found.
			if (userInfoBtn == null
					|| userInfoBtn.getVisibility() != View.GONE) {
				Intent intent = new Intent(MoreActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		}
	}

	class AboutUsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this,
					CommonWebViewActivity.class);
			intent.putExtra("passedUrl",
					"http://m.app-host.example:7654/r/cms/www/3g/about/about.html");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
		}
	}

	class BackBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MoreActivity.this.finish();
		}

	}

	class LogoutButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 先解绑推送别名（需读取手机号），再清除用户信息
			UserInfoActivity.unBindClientId(MoreActivity.this, handler);
			UserInfoUtil.clearUserInfo(MoreActivity.this);

			// MainActivity is started after the stored info is cleared, so it opens with the
			// logged-out state.
			Intent intent = new Intent(MoreActivity.this, MainActivity.class);
			startActivity(intent);
		}
	}

	class ReceivePushCkbxOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			LogUtil.e("TAG", "isChecked = " + isChecked);
			if (!isChecked) {
				// Unchecking turns push off and checking turns it on, always through the
				// application context rather than this activity.
				PushManager.getInstance().turnOffPush(
						MoreActivity.this.getApplicationContext());

			} else {
				PushManager.getInstance().turnOnPush(
						MoreActivity.this.getApplicationContext());
			}

		}
	}

	class UserFeedBackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(MoreActivity.this,
					CommonWebViewActivity.class);
			String userid = UserInfoUtil.getUserIdString(MoreActivity.this, "");
			String phoneNumber = UserInfoUtil.getPhoneNumber(MoreActivity.this,
					"");
			// The user id and phone are appended unencoded. When logged out the "" defaults give
			// "?userId=&phoneNumber=".
			intent.putExtra("passedUrl",
					"http://m.app-host.example:7654/r/cms/www/3g/feedback/feedback.html"
							+ "?userId=" + userid + "&phoneNumber="
							+ phoneNumber);
			intent.putExtra("title", "意见反馈");
			startActivity(intent);
		}
	}

	class UseHelperOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this,
					CommonWebViewActivity.class);
			intent.putExtra("passedUrl",
					"http://m.app-host.example:7654/r/cms/www/3g/help/index.html");
			intent.putExtra("title", "使用帮助");
			startActivity(intent);
		}
	}

	class CheckUpdateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A new interface is built on each click; its reply reaches the handler under
			// CHECK_UPDATE_VERSION, which routes it to checkVersion.
			updateInterface = new UpdateInterface(MoreActivity.this, handler);
			updateInterface.setBaseURL("http://m.app-host.example:7654");
			updateInterface
					.setResPath("/client/content/contentList.do?cityCode=101060101&source=android&id=76&recommend=1&start=0&limit=1");
			updateInterface.sendGetRequest(AAInterfaceConst.CHECK_UPDATE_VERSION, false);
		}
	}
}
