/*
 * Started with a "url" extra, the service downloads that file on a new thread to a fixed name in
 * the cache directory. It then starts the system installer on the file with a new-task flag, since
 * the service runs outside any activity. When the thread ends, each start stops itself by its own
 * startId, whether the download worked or not.
 */
package com.pritetro.download.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dalretra.wxjl.utils.FileUtil;
import com.dalretra.wxjl.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级安装包（intent的"url"），完成后交给系统安装程序
 */
public class DownLoadFileService extends Service {

	private static final String TAG = "DownLoadFileService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		// A missing intent or an empty url ends this start at once, without a thread.
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				File file = download(url);
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String url) {
		// Because the file name is fixed, each download replaces the previous package.
		File file = new File(FileUtil.getExternalCacheDir(this), "wxjl_update.apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			LogUtil.e(TAG, "download failed: " + e);
			// Any failure removes the partial file and returns null, so the installer is not
			// started.
			file.delete();
			return null;
		}
	}
}
