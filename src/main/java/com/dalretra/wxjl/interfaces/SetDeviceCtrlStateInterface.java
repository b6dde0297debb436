/*
 * Turns the device control reply, a comma-separated list of key=value pairs, into a
 * DeviceCtrlInfoBean whose devCtrlInfo holds each pair. All spaces are removed first, so "a = 1, b
 * = 2" yields a with "1" and b with "2". A null reply gives null.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.DeviceCtrlInfoBean;
import com.dalretra.wxjl.utils.LogUtil;

public class SetDeviceCtrlStateInterface extends CachedBaseInterface {
	private static final String TAG="GetDeviceCtrlStateInterface";
	public SetDeviceCtrlStateInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://devices.example:80");
		setResPath("/xhome_webservice/DevSetCtrlVal");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		DeviceCtrlInfoBean ctrlBean = new DeviceCtrlInfoBean();
		if (jsonOrXmlStr==null) {
			LogUtil.e(TAG	, "return null 1");
			ctrlBean = null;
		}else{
			String contentBefore = jsonOrXmlStr.trim().replace(" ", "");
			String [] contentArray = contentBefore.split(",");
			if (contentArray==null) {
				LogUtil.e(TAG, "return null 2");
				ctrlBean = null;
			}else{
				for (int i = 0; i < contentArray.length; i++) {
					LogUtil.e(TAG, contentArray[i]);
					// An item with no '=' splits into one element and is skipped, and so is "a="
					// because split drops trailing empty strings. For "a=1=2" only "a" with "1" is
					// kept.
					String [] currentItem = contentArray[i].split("=");
					if (currentItem==null) {
					}else if(currentItem.length<2||currentItem[0]==null){
					}else{// 键和值都存在
						ctrlBean.devCtrlInfo.put(currentItem[0], currentItem[1]);
					}
				}
			}
			return ctrlBean;
		}
		return ctrlBean;
	}
}
