/*
 * Holds a list of ImageVideoHistoryItem, created empty with the object.
 */
package com.dalretra.wxjl.bean;

import java.util.ArrayList;
import java.util.List;

public class ImageVideoHistoryBean {
	public List<ImageVideoHistoryItem> list = new ArrayList<ImageVideoHistoryItem>();
}
