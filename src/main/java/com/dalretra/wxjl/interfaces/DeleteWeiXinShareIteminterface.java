/*
 * Points a request at the gateway path that removes a WeiXin share entry on the fixed base URL;
 * parseJSONXML returns the reply string as is, leaving its meaning to the caller.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 
 * 删除微信分享条目(移动端)
 * 
 */
public class DeleteWeiXinShareIteminterface extends CachedBaseInterface {
	public DeleteWeiXinShareIteminterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://m.homecam.example:7654");
		setResPath(AAInterfaceConst.DELETE_WEIXIN_SHARE_ITEM_RES_PATH);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr;
	}
}
