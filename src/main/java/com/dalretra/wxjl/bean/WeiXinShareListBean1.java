/*
 * Holds a list of WeiXinShareListBeanItem, created empty with the object.
 */
package com.dalretra.wxjl.bean;

import java.util.ArrayList;
import java.util.List;

public class WeiXinShareListBean1 {

	public List<WeiXinShareListBeanItem> list = new ArrayList<WeiXinShareListBeanItem>();
}
