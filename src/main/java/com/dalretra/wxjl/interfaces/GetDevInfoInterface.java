/*
 * Requests a device report and turns its plain-text body of key=value pairs, separated by newlines
 * or commas, into the devInfo map of a DeviceInfoBean. A null reply yields null; otherwise a bean
 * is returned, possibly with no entries.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.DeviceInfoBean;
import com.dalretra.wxjl.utils.LogUtil;

/**
 * 根据设备ID获取设备信息
 */
public class GetDevInfoInterface extends CachedBaseInterface{
	
	private static final String TAG = "GetDevInfoInterface";
	
	public GetDevInfoInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://hm.gateway.example:80");
		setResPath("/xhome_webservice/GetDeviceReport");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		DeviceInfoBean info = new DeviceInfoBean();
		
		if(jsonOrXmlStr==null){
			LogUtil.e(TAG, "return null 1");
			info = null;
		}else{
			// Spaces are removed before splitting, so "a = 1, b=2\nc=3" becomes the tokens "a=1",
			// "b=2" and "c=3".
			String[] infoArray = jsonOrXmlStr.trim().replace(" ", "").split("[\n]|[,]");
			
			if(infoArray == null){
				LogUtil.e(TAG, "return null 2");
				info = null;
			}else{
				for(int i=0;i<infoArray.length;i++){
					LogUtil.e(TAG, infoArray[i]);
					String[] subInfoArray = infoArray[i].split("=");

					// A token without '=' or with nothing after it, such as "k=", splits to one
					// part and is skipped. For "k=v=w" only "v" is stored under "k".
					if(subInfoArray != null && subInfoArray.length >= 2 && subInfoArray[0] != null){
						info.devInfo.put(subInfoArray[0], subInfoArray[1]);
				    }
				}
				LogUtil.e(TAG, "return bean dev");
			}	
		}
			
		return info;
	}

}
