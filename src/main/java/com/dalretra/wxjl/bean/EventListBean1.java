/*
 * Holds a list of EventListBeanItem, created empty with the object.
 */
package com.dalretra.wxjl.bean;

import java.util.ArrayList;
import java.util.List;

public class EventListBean1 {
	public List<EventListBeanItem> list = new ArrayList<EventListBeanItem>();
}
