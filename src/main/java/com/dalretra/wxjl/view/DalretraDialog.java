/*
 * A titleless dialog that shows the dalretra_dialog layout. The one-argument constructor makes it
 * non-cancelable; the two-argument one lets the caller decide.
 */
package com.dalretra.wxjl.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dalretra.mdm.wxjl.R;

/**
 * 加载提示框（loading_img为帧动画）
 */
public class DalretraDialog extends Dialog {

	public DalretraDialog(Context context) {
		this(context, false);
	}

	/**
	 * @param cancelable 是否可以按返回键取消
	 */
	public DalretraDialog(Context context, boolean cancelable) {
		super(context);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dalretra_dialog);
		setCancelable(cancelable);
	}
}
