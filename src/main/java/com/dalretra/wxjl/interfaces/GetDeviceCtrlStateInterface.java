/*
 * Requests a device's control settings and maps a comma-separated plain-text reply onto named keys
 * of a DeviceCtrlInfoBean by position. Null is returned only for a null reply.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.DeviceCtrlInfoBean;
import com.dalretra.wxjl.utils.LogUtil;

/**
 * 获取设备配置信息
 */
public class GetDeviceCtrlStateInterface extends CachedBaseInterface{

	private static final String TAG = "GetDeviceCtrlStateInterface";
	
	public GetDeviceCtrlStateInterface(Context context, Handler handler) {
		
		super(context, handler);
		setBaseURL("http://hm.gateway.example:80");
		setResPath("/xhome_webservice/GetDevCtrlInfo");
	}
	
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		DeviceCtrlInfoBean info = new DeviceCtrlInfoBean();
		
		if(jsonOrXmlStr==null){
			LogUtil.e(TAG, "return null 1");
			info = null;
		}else{
			// The positions are fixed: index 0 is state, up to index 8 for motion-detection, and
			// tokens after index 8 are ignored. Example: "1, 0,1" fills state="1", h-img="0" and
			// v-img="1", then the read at index 3 ends the block.
			String[] infoArray = jsonOrXmlStr.trim().replace(" ", "").split("[,]");
			
			// fields missing from a short response are left unset
			try{
				// Each put runs before the next index is read, so the entries already stored
				// survive the out-of-range exception that a short array raises.
				info.devCtrlInfo.put("state", infoArray[0]);
				info.devCtrlInfo.put("h-img", infoArray[1]);
				info.devCtrlInfo.put("v-img", infoArray[2]);
				info.devCtrlInfo.put("day-night", infoArray[3]);
				info.devCtrlInfo.put("channel", infoArray[4]);
				info.devCtrlInfo.put("led", infoArray[5]);
				info.devCtrlInfo.put("send-video", infoArray[6]);
				info.devCtrlInfo.put("send-audio", infoArray[7]);
				info.devCtrlInfo.put("motion-detection", infoArray[8]);
			}catch(Exception e){
				
			}
		}
			
		return info;
	}

}
