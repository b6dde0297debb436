/*
 * Plain holder for one content item with a loaded-image flag.
 */
package com.dalretra.wxjl.bean;

/**
 * 活动大厅item
 * 
 */
public class ContentItem {

	public int recode;
	public String msg;
	public String titleImg;
	public String releaseDate;
	public boolean isImageLoaded = false;
}
