/*
 * Gives a cache directory even when external storage returns null; the update download uses it.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/**
	 * 程序的外部缓存目录，不可用时为内部缓存目录
	 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
