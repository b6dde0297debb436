/*
 * Plain field holder for one shared entry, with device id and play count.
 */
package com.dalretra.wxjl.bean;

public class WeiXinShareListBeanItem {
	public int id;
	public String fromuser;
	public String pid;
	public String createTime;
	public String devid;
	public int playCount;
	public String weixinkey;
}
