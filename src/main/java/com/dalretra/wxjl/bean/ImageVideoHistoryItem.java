/*
 * Plain field holder for one history entry, with name, type and uri.
 */
package com.dalretra.wxjl.bean;

public class ImageVideoHistoryItem {

	public int id;
	public String name;
	public int type;
	public String datetime;//如果是图片代表时间
	public String uri;
	public String filesize;
	public String duration;
}
