/*
 * Points a request at the gateway's changeDevName path on the fixed base URL; parseJSONXML returns
 * the reply string exactly as received, so the caller must interpret it.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 
 * 修改摄像机名称
 * 
 */
public class AlterDeviceNameInterface extends CachedBaseInterface {
	public AlterDeviceNameInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.ALTER_DEV_NAME_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
