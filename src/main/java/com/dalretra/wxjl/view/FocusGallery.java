/*
 * A Gallery subclass that adds no behaviour; the suppression covers Gallery being deprecated.
 */
package com.dalretra.wxjl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 发现页顶部的焦点图画廊
 */
@SuppressWarnings("deprecation")
public class FocusGallery extends Gallery {

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
