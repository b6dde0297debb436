/*
 * Points a request at the push alias binding path on the fixed base URL; parseJSONXML passes the
 * reply string through unchanged.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

public class BindGeTuiInterface extends CachedBaseInterface {

	public BindGeTuiInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.BIND_GETUI_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}

}
