/*
 * Holds a title and detail, both empty, and a null Bitmap.
 */
package com.dalretra.wxjl.bean;

import android.graphics.Bitmap;

public class InteractiveBean {
	public String title = "";
	public String detail = "";
	public Bitmap ad = null;
}
