package com.dalretra.wxjl.bean;

//    devtype :设备类型: 0-通用设备，1-门磁，2-人体感应，3-烟雾，4-水浸，5-插座 6-墙角摄像头 7-球形摄像头

public class DevListItem {

	public String id;
	public String username;
	public String devid;
	public String bindid;
	/**
	 * Kept as a string, so compare against the codes above as text, e.g. "5".
	 */
	public String devtype;
	public String createTime;
	public String devname;
	public String devright;
	public String bindstate; //  1所有者  2 管理员  3 授权操作（备注：要求摘要显示 设备名称，前缀：我的 所有者 管理员 授权操作）
	public String ds;
	public String ss;
	public String thumb;
	public String touser;
	public String fromuser;
	public String softver;
	public String hardver;
}
