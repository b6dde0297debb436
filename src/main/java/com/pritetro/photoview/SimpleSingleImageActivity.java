/*
 * Shows one remote image full-screen with pinch-zoom and lets the user share it with a contact
 * picked from the address book. onCreate reads the passed uri and id, sets up the loader singleton
 * and display options, builds the image URL, and wires PhotoViewAttacher to the ImageView. Tapping
 * the photo shows the top panel; a Timer task hides it five seconds later through the Handler. The
 * picked contact returns through onActivityResult, which posts the share request, and its result
 * comes back as a toast through the same Handler.
 */
package com.pritetro.photoview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.interfaces.ShareMediaResToInterface;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ShareRecordVideoImageUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.view.DalretraDialog;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SimpleSingleImageActivity extends Activity {

	private static final String TAG = "SimpleSingleImageActivity";

	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;

	private DisplayImageOptions options;

	/** 图片URI */
	private String uri;
	/**
	 * Empty when the intent carried no id; in that case onCreate hides the share button.
	 */
	private String id;

	private ImageButton buttonClose;

	private String username;
	private String userpswd;

	/**
	 * Shared by every hide task the tap listener schedules, and cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	private RelativeLayout topPanel;
	
	private Button sharePan;

	private DalretraDialog dialog;

	/**
	 * Configures the process-wide ImageLoader singleton, so it must run before displayImage. It
	 * allows five download threads, serves the newest queued request first (LIFO), and uses a
	 * 5-second connect timeout and a 30-second read timeout.
	 */
	private void initImageLoaderConfig() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1).memoryCache(new FIFOLimitedMemoryCache(2764800))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The same placeholder is used while loading, for an empty URI and on failure. Results are
	 * cached in memory and on disk, and EXIF orientation is honoured.
	 */
	private void initImageDisplayOptions() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_selector)
				.showImageForEmptyUri(R.drawable.list_selector).showImageOnFail(R.drawable.list_selector)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 获取传入的值
	 */
	private void getPassedValues() {
		Intent intent = getIntent();
		uri = intent.getStringExtra("uri");
		// Missing extras become "" so later equals checks and Uri.encode always get a non-null
		// value.
		if (uri == null) {
			uri = "";
		}
		id = intent.getStringExtra("id");
		if (id == null) {
			id = "";
		}
	}

	/**
	 * Builds the share utility once per listener, bound to this activity, and hands it the current
	 * image id on every click.
	 */
	class SharePanOnClickListener implements View.OnClickListener {

		private ShareRecordVideoImageUtil sutil = new ShareRecordVideoImageUtil(SimpleSingleImageActivity.this);
		
		@Override
		public void onClick(View v) {
			sutil.callShareVideoImagePanel(SimpleSingleImageActivity.this, id);
		}
	}
	
	/**
	 * Created during activity construction, so messages run on the main thread. This lets the
	 * timer thread reach views only by sending messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The result arrives as a String in obj. Only exactly "1" counts as success; null or
			// any other value shows the failure toast.
			case 1: {
				String res = (String) msg.obj;
				if (res != null && "1".equals(res)) {
					ToastUtil.ToastShort(SimpleSingleImageActivity.this, "分享成功");
				} else {
					ToastUtil.ToastShort(SimpleSingleImageActivity.this, "分享失败");
				}
			}
				break;
			// Sent by HideTimerTask; the panel is made invisible rather than gone, so the layout
			// does not shift.
			case 2: {
				topPanel.setVisibility(View.INVISIBLE);
			}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(TAG, "onActivityResult called !");
		// Handles the contact picker's result: it reads the contact's _id, looks up its phone
		// rows, and keeps the first number.
		if (data != null) {
			String usernumber = "";
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor.getColumnIndex("_id"));
				Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				// If the contact has no phone number, touser is still sent as an empty string.
				if (phone.moveToNext()) {
					usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				phone.close();
				ShareMediaResToInterface shareMediaResToInterface = new ShareMediaResToInterface(
						this, handler);
				shareMediaResToInterface.putParam("username", UserInfoUtil.getPhoneNumber(
						SimpleSingleImageActivity.this, ""));
				shareMediaResToInterface
				.putParam("password", UserInfoUtil.getPswdNumber(SimpleSingleImageActivity.this, ""));
				shareMediaResToInterface.putParam("id", id);
				shareMediaResToInterface.putParam("touser", usernumber);
				shareMediaResToInterface.sendPostRequest(1, false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_simple_photo_view);
		// 获取传值参数
		getPassedValues();
		// 关闭按钮
		buttonClose = (ImageButton) this.findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleSingleImageActivity.this.finish();
			}
		});
		//分享牌
		sharePan = (Button) this.findViewById(R.id.share_pan);
		sharePan.setOnClickListener(new SharePanOnClickListener());
		topPanel = (RelativeLayout) this.findViewById(R.id.top_panel);
		
		// Without an image id there is nothing to share, so the share button is removed from the
		// layout.
		if("".equals(id)){
			sharePan.setVisibility(View.GONE);
		}

		username = UserInfoUtil.getPhoneNumber(this, "");
		userpswd = UserInfoUtil.getPswdNumber(this, "");

		mImageView = (ImageView) findViewById(R.id.iv_photo);

		initImageLoaderConfig();
		initImageDisplayOptions();

		// Every value is passed through Uri.encode so that characters such as & or = inside the
		// credentials or uri cannot split the query string.
		String imageURI = "http://images.example:80/xsdk_service/oss?func=GetOssJpeg&username=" + Uri.encode(username)
				+ "&password=" + Uri.encode(userpswd) + "&uri=" + Uri.encode(uri);
		ImageLoader.getInstance().displayImage(imageURI, mImageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				try {
					// A new dialog is created for each load start. Failures to show it are only
					// logged, so loading continues without it.
					dialog = new DalretraDialog(SimpleSingleImageActivity.this, true);
					dialog.show();
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// 图片已到, 按其尺寸重算缩放
					mAttacher.update();
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		});

		// Attached after displayImage is called; onLoadingComplete calls update on it once the
		// bitmap arrives.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Each tap cancels any pending hide, shows the panel, and schedules a fresh task. For
		// example, taps at 0 s and 3 s hide the panel at 8 s, not 5 s.
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			private HideTimerTask hideTask;

			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (hideTask != null) {
					hideTask.cancel();
				}
				hideTask = new HideTimerTask();
				topPanel.setVisibility(View.VISIBLE);
				// hide the top panel once, 5 seconds after the tap
				timer.schedule(hideTask, 5000);
			}
		});
	}

	/**
	 * Runs on the Timer's background thread, so it only posts message 2 instead of changing the
	 * view itself.
	 */
	class HideTimerTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Cancelling the timer drops any pending hide task, so no message 2 arrives after the activity
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAttacher.cleanup();
		timer.cancel();
	}
}
