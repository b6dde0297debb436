/*
 * Stores one Java-serialized object per app-private file named by key, and reads it back. Any read
 * failure, such as a missing file or a class mismatch, gives null; a failed save is only logged.
 */
package com.dalretra.wxjl.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化保存到程序私有文件
 */
public class SerlizableUtil {

	public static Object readObject(Context context, String key) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveObject(Context context, String key, Object object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			LogUtil.e("SerlizableUtil", "save failed: " + e);
		}
	}
}
