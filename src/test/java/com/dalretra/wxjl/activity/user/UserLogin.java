package com.dalretra.wxjl.activity.user;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.StandInTestBase;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.robolectric.Robolectric;

/** Logs in through the login screen, as the app does; sets up the image loader as MainActivity does. */
public class UserLogin {

	/** Opens the login screen with this intent, types the number and password and taps 登录. */
	public static LoginActivity tap(Intent intent, String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.phone_number)).setText(phone);
		((EditText) login.findViewById(R.id.pass_word)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	public static void login(String phone, String password) throws Exception {
		LoginActivity login = tap(null, phone, password);
		StandInTestBase.waitFor(login::isFinishing);
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.memoryCache(new FIFOLimitedMemoryCache(2700 * 1024))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.imageDownloader(new BaseImageDownloader(context.getApplicationContext(), 5000, 30000))
		.build();
		ImageLoader.getInstance().init(config);
	}
}
