/*
 * Downloads an image from a given URL, saves it as a PNG in the external cache directory and
 * records the file name in app settings, where StartPageActivity1 reads it on its next launch.
 * doingUpdate is the overridden VersionControler hook, and its result reports the outcome: false
 * for a bad URL, a network error or a failed write, and true otherwise.
 */
package com.dalretra.wxjl.starter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalretra.wxjl.base.VersionControler;
import com.dalretra.wxjl.utils.AppSettingsUtil;
import com.dalretra.wxjl.utils.FileUtil;
import com.dalretra.wxjl.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StartPageVersionCtrl extends VersionControler {

	private static final String TAG = "StartPageVersionCtrl";
	private Context mContext;

	private String imgUrl;

	public StartPageVersionCtrl(Context context, String imgUrl) {
		mContext = context;
		this.imgUrl = imgUrl;
	}

	@Override
	public boolean doingUpdate() {
		return downloadStartImage(imgUrl);
	}

	private boolean downloadStartImage(final String imgUrl) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imgUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(30 * 1000);
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

		} catch (MalformedURLException e) {
			LogUtil.e(TAG, "doing update return false1");
			mContext = null;
			return false;
		} catch (IOException e) {
			LogUtil.e(TAG, "doing update return false2");
			mContext = null;
			return false;
		} finally {
			// 成败都断开连接
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A body that does not decode gives a null bitmap, so nothing is saved and the method
		// still returns true.
		if (bitmap != null) {
			File file = FileUtil.getExternalCacheDir(mContext);
			
			String fileName = imgUrl.replaceAll("[^\\w]", "");
			
			FileOutputStream out = null;
			try {
				
				out = new FileOutputStream(new File(file, fileName));
				
				// PNG is lossless, so the quality value 80 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
				out.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "doing update return false3");
				mContext = null;
				return false;
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "doing update return false4");
				// 写入失败也关闭文件
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e2) {
				}
				mContext = null;
				return false;
			}
			
			// The name is stored only after a successful write, so a failed save leaves the
			// previously recorded name in place.
			AppSettingsUtil.setStartPageImgFileName(mContext, fileName);
			mContext = null;
		}
		return true;
	}

}
