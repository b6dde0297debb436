/*
 * A Gallery whose children default to MATCH_PARENT in both directions, so a page fills the gallery
 * unless its item supplies its own layout parameters.
 */
package com.dalretra.wxjl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * 欢迎页的左右滑动画廊，每页占满整个画廊
 */
@SuppressWarnings("deprecation")
public class WelcomeGallery extends Gallery {

	public WelcomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
