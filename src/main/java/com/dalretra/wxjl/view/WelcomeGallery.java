package com.dalretra.wxjl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 欢迎页的左右滑动画廊
 */
@SuppressWarnings("deprecation")
public class WelcomeGallery extends Gallery {

	public WelcomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
