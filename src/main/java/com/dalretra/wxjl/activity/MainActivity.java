/*
 * Hosts three tabbed child activities behind a custom radio-button bar and runs the app's startup
 * network work. onCreate first configures the global image loader. It then sends a silent login
 * with stored credentials, builds the tabs, and registers with the push SDK, binding its client id
 * to the stored phone number. Last, it requests update info. The update request and the shared
 * handler both use code 110, so the reply reaches handleMessage, which passes it to checkVersion
 * to decide whether to show an upgrade dialog.
 */
package com.dalretra.wxjl.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.UpdateInfoBean;
import com.dalretra.wxjl.interfaces.AAInterfaceConst;
import com.dalretra.wxjl.interfaces.BindGeTuiInterface;
import com.dalretra.wxjl.interfaces.NewLoginInterface;
import com.dalretra.wxjl.interfaces.UpdateInterface;
import com.dalretra.wxjl.service.PushDemoReceiver;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.UpdateCheckUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.pritetro.download.service.DownLoadFileService;

public class MainActivity extends TabActivity {
	private TabHost tabHost;
	/**
	 * Filled from manifest meta-data in initGeTui; all three stay empty strings when the package
	 * info carries no meta-data bundle.
	 */
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	
	private UpdateInterface updateInterface;
	private UpdateInfoBean uib;
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Runs on the main thread, so checkVersion can build and show a dialog straight from here.
	 * Only code 110, the code onCreate passes to the update request, is handled; any other code is
	 * dropped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				uib = (UpdateInfoBean) msg.obj;
				if(uib != null){
					checkVersion(MainActivity.this, uib);
				}
				break;
			}

		}
	};
	
	private void initGeTui(){
		ApplicationInfo appInfo = null;
		String packageName = getApplicationContext().getPackageName();
		try {
			appInfo = getPackageManager().getApplicationInfo(packageName,PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// The app key is read with get() and toString() rather than getString(), so a
				// non-string meta-data value such as a number still becomes text; an absent key
				// gives null.
				appkey = appInfo.metaData.get("PUSH_APPKEY") == null? null:appInfo.metaData.get("PUSH_APPKEY").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e.toString());
			e.printStackTrace();
		}
		// The push client is initialised even when binding below is skipped for lack of a client
		// id or phone number.
		PushManager.getInstance().initialize(getApplicationContext());
		bindClientId();
	}
	
	private void callLogin(){
		String phoneNumberStr = UserInfoUtil.getPhoneNumber(MainActivity.this, null);
		String passWordStr = UserInfoUtil.getPswdNumber(MainActivity.this, null);
		// Login is sent only when both a phone number and a password are stored; the progress
		// dialog is turned off so the request runs without blocking the screen.
		if(phoneNumberStr != null && passWordStr != null){
			NewLoginInterface lgInterface = new NewLoginInterface(MainActivity.this,handler);
			lgInterface.putParam("phoneNumber", phoneNumberStr);
			lgInterface.putParam("password", passWordStr);
			lgInterface.disableProgressDialog();
			lgInterface.sendPostRequest(AAInterfaceConst.LOGIN, false);
		}
	}
	
	private void bindClientId(){
		String phoneNumber = UserInfoUtil.getPhoneNumber(this, null);
		// Binding needs a stored phone number and a usable client id from PushDemoReceiver's
		// static field; the literal text "null" is rejected along with null and empty, so a
		// stringified missing id is never sent. Otherwise both values are only logged.
		if(phoneNumber != null && PushDemoReceiver.clientId != null
				 && !"".equals(PushDemoReceiver.clientId) && !"null".equals(PushDemoReceiver.clientId)){
			LogUtil.e(TAG, "start bind getui clientId = " + PushDemoReceiver.clientId);
			LogUtil.e(TAG, "start bind getui phoneNum = " + phoneNumber);
			BindGeTuiInterface bindGeTuiInterface = new BindGeTuiInterface(MainActivity.this, handler);
			bindGeTuiInterface.disableProgressDialog();
			bindGeTuiInterface.putParam("userTel", phoneNumber);
			bindGeTuiInterface.putParam("clientId", PushDemoReceiver.clientId);
			bindGeTuiInterface.sendGetRequest(-2, false);
		}else{
			LogUtil.e(TAG, "getui clientId = " + PushDemoReceiver.clientId);
			LogUtil.e(TAG, "getui phoneNum = " + phoneNumber);
		}
	}
	
	// 检查版本更新
	private void checkVersion(Context context, final UpdateInfoBean update) {
		// Returns without a dialog when there is no update info, no download URL or no version
		// string.
		LogUtil.e("zzz", "check version first");
		// 客户端升级信息为空，直接返回
		if (update == null || TextUtils.isEmpty(update.downLoad_url)
				|| TextUtils.isEmpty(update.app_version)) {
			return;
		}

		// A dialog appears only when the server version compares greater than the installed one;
		// equal or older versions do nothing. A NumberFormatException thrown during this check is
		// caught below and ends the method without a dialog.
		try {
			LogUtil.e("zzz", "check version try");
			// 服务器新版本大于当前客户端才进行升级
			if (UpdateCheckUtil.compareVersion(update.app_version,
					UpdateCheckUtil.getAppVersion(context)) > 0) {

				// Flag "no" suppresses the prompt even when the server version is newer.
				if (update.update_flag.equals("no")) {
					return;
				}

				LogUtil.e("zzz", "check version doing");

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("更新提示");
				builder.setMessage(update.app_remark);
				builder.setPositiveButton("升级",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(MainActivity.this,
										DownLoadFileService.class);
								// The download URL is zipPath followed directly by downLoad_url
								// with no separator added, so zipPath must end exactly where the
								// relative path begins.
								intent.putExtra("url", update.zipPath
										+ update.downLoad_url);
								startService(intent);
								
								// Flag "1" marks a forced update: upgrading closes this activity
								// once the download service starts, and cancelling exits the
								// process.
								if (update.update_flag.equals("1")) {
									finish();
								} else if (update.update_flag.equals("0")) {
								}
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								if (TextUtils.isEmpty(update.update_flag)) {
									return;
								}

								if (update.update_flag.equals("1")) {
									System.exit(0);
								} else if (update.update_flag.equals("0")) {
								}
							}
						});
				// Not cancelable, so back or outside taps cannot dismiss the prompt and the user
				// must pick a button.
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	private void initImageLoaderConfig() {
		// Five loader threads run slightly below normal priority, and the newest queued task loads
		// first. The memory cache holds 2700 * 1024 = 2,764,800 bytes and drops the oldest images
		// first. Connect and read timeouts are 5 and 30 seconds.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.memoryCache(new FIFOLimitedMemoryCache(2700 * 1024))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 30000))
		.build();
		ImageLoader.getInstance().init(config);
	}  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The image loader is configured before the tabs are built, so it is ready before any tab
		// activity starts.
		initImageLoaderConfig();
		callLogin();
		// 实例化TabHost对象，得到TabHost
		tabHost = getTabHost();

		TabHost.TabSpec spec;// Resusable TabSpec for each tab
		Intent intent;// Reusable Intent for each tab

		// 视频广场
		intent = new Intent().setClass(this, YunYanActivity.class);
		// Tab tags must equal the strings the radio listener below passes to setCurrentTabByTag,
		// since switching is done by tag.
		spec = tabHost.newTabSpec("视频广场").setIndicator("视频广场").setContent(intent);
		tabHost.addTab(spec);

		// 发现
		intent = new Intent().setClass(this, FaXianActivity.class);
		spec = tabHost.newTabSpec("发现").setIndicator("发现").setContent(intent);
		tabHost.addTab(spec);

		// 我的设备
		intent = new Intent().setClass(this, MyDeviceActivity.class);
		spec = tabHost.newTabSpec("我的设备").setIndicator("我的设备").setContent(intent);
		tabHost.addTab(spec);

		// 默认选择首页
		tabHost.setCurrentTab(0);

		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
		// The radio buttons stand in for the tab widget; a checked id not listed here leaves the
		// current tab unchanged.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_tab_shipinguangchang:
					tabHost.setCurrentTabByTag("视频广场");
					break;
				case R.id.main_tab_faxian:
					tabHost.setCurrentTabByTag("发现");
					break;
				case R.id.main_tab_wodeshebei:
					tabHost.setCurrentTabByTag("我的设备");
					break;
				}
			}
		});
		
		initGeTui();
		
		// Request code 110 routes the reply to the update case in the handler; no progress dialog
		// is shown.
		updateInterface = new UpdateInterface(MainActivity.this, handler);
		updateInterface.setBaseURL("http://m.portal.example:7654");
		updateInterface.setResPath("/client/content/contentList.do?cityCode=101060101&source=android&id=76&recommend=1&start=0&limit=1");
		updateInterface.disableProgressDialog();
		updateInterface.sendGetRequest(110, false);
	}
	
}
