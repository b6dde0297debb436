/*
 * Sends a record-video request to the web service and returns the raw reply text unchanged,
 * leaving any success check to the caller.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 录制视频
 */
public class RecordVideoInterface extends CachedBaseInterface {

	public RecordVideoInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://hm.gateway.example:80");
		this.setResPath("/xhome_webservice/MakeRecVideo");
	}
	
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}

}
