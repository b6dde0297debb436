/*
 * Requests a share key for a snapshot record. The plain-text reply is split at commas into a
 * two-element String array, and null is returned for a null reply or any other number of parts.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;

/**
 * 生成微信分享图片的密钥
 * 
 * 返回值: 逗号分隔的两项
 */
public class GenMediaWeiXinShareKeyInterface extends CachedBaseInterface{

	public GenMediaWeiXinShareKeyInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/set/setSnapshotRecShareWeixin");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		
		if(jsonOrXmlStr == null){
			return null;
		}
		
		String[] idKeyPair = jsonOrXmlStr.split(",");
		// Example: "12,abc" gives {"12","abc"}, while "12" or "1,2,3" gives null; split drops
		// trailing empty parts, so "12," also gives null.
		if(idKeyPair.length != 2){
			return null;			
		}
		
		return idKeyPair;
	}

}
