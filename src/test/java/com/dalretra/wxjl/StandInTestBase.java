/*
 * Base for the tests that run under Robolectric and talk to StandInServer over real HTTP threads.
 * Before each test the server is started and reset. After each test, every logged request URL is
 * checked for a password query parameter. waitFor bridges those threads and the paused main
 * looper. login() and initImageLoader() prepare the app state that screens expect before they
 * open. QueryProvider lets a test fake a content provider by writing only query().
 */
package com.dalretra.wxjl;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.os.Message;

import com.dalretra.wxjl.bean.NewLogin;
import com.dalretra.wxjl.interfaces.NewLoginInterface;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Runs each test against a fresh stand-in server state. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

	@Before
	public void startStandIn() throws Exception {
		// reset() follows start() so that every test begins from the same server state, whatever
		// an earlier test added.
		StandInServer.start();
		StandInServer.reset();
	}

	/** No job puts the password in a URL, where proxies and logs keep it (the image service's URLs aside). */
	@After
	public void noPasswordInAUrl() {
		for (String request : StandInServer.requests()) {
			// Only the part of a logged request before its first space is checked. URLs under the
			// /xsdk_service/oss path may carry the parameter.
			String url = request.split(" ")[0];
			assertFalse(url, url.contains("password=") && !url.startsWith("/xsdk_service/oss"));
		}
	}

	/** Idles the main looper until the condition holds (HTTP runs on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of real time. The condition is checked first, so a condition
		// that already holds returns without idling. Each round sleeps 20 ms so the HTTP threads
		// can progress, then idles the main looper so the messages they posted get handled. A
		// condition that never holds fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs the seed account in against the server and keeps it as LoginActivity does. */
	public static void login() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The one-element array lets the anonymous Handler hand the reply back. It is filled only
		// when the main looper handles the message, which waitFor drives.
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
		login.sendPostRequest(2, false);
		waitFor(() -> reply[0] != null);
		// By this point waitFor has guaranteed a non-null reply. The password is stored apart from
		// the reply object.
		UserInfoUtil.writeUserInfo(app, reply[0]);
		UserInfoUtil.setPswdNumber(app, "123456");
	}

	/** The image loader set up as MainActivity does before its tabs show images. */
	public static void initImageLoader() {
		Context app = RuntimeEnvironment.getApplication();
		// ImageLoader is a process-wide singleton, so this setup holds for the rest of the run. It
		// uses 5 threads one priority below normal and a FIFO memory cache of 2700 × 1024 =
		// 2,764,800 bytes. Newest tasks run first (LIFO), and downloads have a 5 s connect timeout
		// and a 30 s read timeout.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new FIFOLimitedMemoryCache(2700 * 1024))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(app, 5000, 30000))
				.build());
	}

	/** A read-only content provider: a test gives its query. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as started. The write methods below change
			// nothing: they report null or 0 rows.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
