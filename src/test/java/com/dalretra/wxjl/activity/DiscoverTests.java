package com.dalretra.wxjl.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalretra.wxjl.StandInTestBase;
import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.interfaces.NewLoginInterface;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the discover screens' tests. */
public final class DiscoverTests {

	private DiscoverTests() {
	}

	/** Logs the seed account in against the server and keeps it as the app does. */
	public static void login() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final NewLogin[] reply = new NewLogin[1];
		NewLoginInterface login = new NewLoginInterface(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (NewLogin) msg.obj;
			}
		});
		login.disableProgressDialog();
		login.putParam("phoneNumber", "13800000001");
		login.putParam("password", "123456");
		login.sendGetRequest(2, false);
		StandInTestBase.waitFor(() -> reply[0] != null);
		UserInfoUtil.writeUserInfo(app, reply[0]);
	}

	/** The image loader set up as MainActivity does before its tabs show images. */
	public static void initImageLoader() {
		Context app = RuntimeEnvironment.getApplication();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new FIFOLimitedMemoryCache(2700 * 1024))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(app, 5000, 30000))
				.build());
	}

	/** Clicks the view and returns the intent of the screen it started (null if none). */
	public static Intent click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
