/*
 * Plain field holder for one event; type 1 means image, 2 video.
 */
package com.dalretra.wxjl.bean;

public class EventListBeanItem {
	public int id;
	public String devid;
	public String name;
	public String alarmdatetime;//报警期时间
	public int type;//1图片，2视频
	public String timet;//图片时在线返回，视频是消息中带
	public int val;
}
