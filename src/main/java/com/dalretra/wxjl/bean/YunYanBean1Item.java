/*
 * Plain field holder for one entry with numeric type and contentType.
 */
package com.dalretra.wxjl.bean;

	public class YunYanBean1Item {
		public int type;
		public int contentType;
		public String playId;
		public String playPort;
		public String title;
		public String typeV;
		public String titleImg;
		public String urlV;
	}
