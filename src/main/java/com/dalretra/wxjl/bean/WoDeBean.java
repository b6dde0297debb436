/*
 * Serializable record for one app tile, with public fields and no behaviour.
 */
package com.dalretra.wxjl.bean;

import java.io.Serializable;

/**
 * 我的应用格子
 */
public class WoDeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String appName;
	public int imgId;
	public boolean isOpen;
	public int id;
}
