/*
 * Holds a list of DevListItem, created empty with the object.
 */
package com.dalretra.wxjl.bean;

import java.util.ArrayList;
import java.util.List;

public class DevListBean {
	public List<DevListItem> devList = new ArrayList<DevListItem>();
}
