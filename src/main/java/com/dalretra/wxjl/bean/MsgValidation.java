/*
 * Holds a result string and a recode that starts at 1.
 */
package com.dalretra.wxjl.bean;

/**
 * 短信验证
 * 
 * */
public class MsgValidation {

	public int recode = 1;
	public String result;
}
