/*
 * Holds a list of ContentItem, created empty with the object.
 */
package com.dalretra.wxjl.bean;

import java.util.ArrayList;
import java.util.List;

public class ContentModel {

	public List<ContentItem> list = new ArrayList<ContentItem>();
}
