/*
 * Holds recode, msg and a YunYanBean1Item list created empty.
 */
package com.dalretra.wxjl.bean;

import java.util.ArrayList;
import java.util.List;

public class YunYanBean1 {
	public int recode;
	public String msg;
	public List<YunYanBean1Item> result = new ArrayList<YunYanBean1Item>();
}
