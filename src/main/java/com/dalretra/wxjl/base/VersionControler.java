package com.dalretra.wxjl.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Looper;
import android.util.Log;

/**
 * 版本控制
 * 
 */
public abstract class VersionControler {
	private static final String TAG = "VersionControler";

	/**
	 * 判断是否需要更新
	 * 
	 * @param context
	 * @param newVersion
	 *            新版本的版本号
	 * @param identifier
	 *            标识 可以不传
	 * @param forcedUpdate
	 *            是否强制更新
	 * @return 是否需要更新
	 */
	public boolean needUpdated(Context context, String newVersion,
			String identifier, boolean forcedUpdate) {
		// Starts as true, so a missing, empty or different stored version, a null argument, or a
		// forced update all count as needing an update.
		boolean flag = true;
		if (!forcedUpdate && identifier != null && newVersion != null
				&& context != null) {
			// The identifier is used as both the preferences file name and the key inside it.
			SharedPreferences preferences = context.getSharedPreferences(
					identifier, Context.MODE_PRIVATE);
			String version = preferences.getString(identifier, null);
			// Only a non-empty stored value equal to newVersion suppresses the update; "1.0"
			// against "1.0.0" still updates.
			if (version != null && !"".equals(version))
				if (newVersion.equals(version))
					flag = false;
		}
		return flag;
	}

	/**
	 * 初始化版本
	 * 
	 * @param context
	 * @param version
	 *            版本号
	 * @param identifier
	 */
	public void initVersion(Context context, String version, String identifier) {
		SharedPreferences preferences = context.getSharedPreferences(
				identifier, Context.MODE_PRIVATE);
		// Writes the version under identifier in the preferences file of the same name; commit()
		// writes synchronously.
		Editor editor = preferences.edit();
		editor.putString(identifier, version);
		editor.commit();
	}

	/**
	 * 更新版本号
	 * 
	 * @param context
	 * @param version
	 *            版本号
	 * @param identifier
	 */
	public void updateVersion(Context context, String version, String identifier) {
		SharedPreferences preferences = context.getSharedPreferences(
				identifier, Context.MODE_PRIVATE);
		// Same storage as initVersion, so the result of needUpdated reflects whichever of the two
		// wrote last.
		Editor editor = preferences.edit();
		editor.putString(identifier, version);
		editor.commit();
	}

	/**
	 * 请求版本更新
	 * 
	 * @param context
	 * @param newVersion
	 *            新版本版本号
	 * @param identifier
	 *            标识
	 * @param forcedUpdate
	 *            是否强制更新
	 */
	public void requestUpdate(final Context context,
			final String newVersion, final String identifier, boolean forcedUpdate) {
		// When needed, doingUpdate runs on a new background thread and this method returns at
		// once.
		if (needUpdated(context, newVersion, identifier, forcedUpdate)) {
			Log.d(TAG, identifier + " need update");
			new Thread() {
				@Override
				public void run() {
					// Gives the worker thread a Looper so code inside doingUpdate can create
					// Handlers on it.
					Looper.prepare();
					boolean flag = doingUpdate();
					SharedPreferences preferences = context
							.getSharedPreferences(identifier, Context.MODE_PRIVATE);
					// The new version is stored only on success, so a failed update is attempted
					// again on the next request.
					if (flag) {
						Editor editor = preferences.edit();
						editor.putString(identifier, newVersion);
						editor.commit();
					}
				}
			}.start();
		} else {
			Log.d(TAG, "don't need update");
		}
	}

	/**
	 * 需要实现的更新函数
	 * 
	 * @return 更新是否成功
	 */
	public abstract boolean doingUpdate();

}
