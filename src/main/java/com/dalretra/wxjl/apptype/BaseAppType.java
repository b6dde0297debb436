/*
 * Base for app-launch strategies: subclasses implement callApp with free-form arguments, and
 * NOT_OPEN is the closed status value.
 */
package com.dalretra.wxjl.apptype;

import android.content.Context;

public abstract class BaseAppType {

	public static final String NOT_OPEN= "0";
			
	/**
	 * 调用本应用
	 * @param others 其他参数
	 */
	public abstract void callApp(Context context, Object... others);
    
}
