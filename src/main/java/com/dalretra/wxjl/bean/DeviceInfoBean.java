package com.dalretra.wxjl.bean;

import java.util.HashMap;
import java.util.Map;

//"workstatus":"工作状态",
//"berf":"网络信号",
//"wifi":"WIFI",
//"jdq":"继电器",
//"temperature":"0℃",
//"operatetime":"0",
//"polling":"轮检",
//"humidity":"0%",
//"devid":"023500151ff30047",
//"devname":"开关设备",
//"devtype":"",
//"alarm":"0",
//"recvtime":"",
//"imgversion":"1.0.3  2015-6-23"

public class DeviceInfoBean {
	
	/**
	 * Key/value pairs as in the sample above. All values are strings, including readings like
	 * "0℃".
	 */
	public Map<String, String> devInfo = new HashMap<String, String>();
}
