/*
 * Points a request at the gateway path that deletes snapshot and recording history; parseJSONXML
 * returns the raw reply unchanged, so no success check happens here.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 
 * 删除拍照视频记录
 * 
 */
public class DeleteSnapShopRecInterface extends CachedBaseInterface {
	public DeleteSnapShopRecInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.DELETE_SNAP_SHOP_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String json) {
		return json;
	}
}
