/*
 * Points a request at the gateway path that deletes a user's device share on the fixed base URL;
 * parseJSONXML returns the reply text unchanged, leaving its meaning to the caller.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 
 * 删除设备分享(移动端)
 * 
 */
public class DeleteShareDeviceInterface extends CachedBaseInterface {

	public DeleteShareDeviceInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.DELETE_SHARE_DEVICE_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}

}
