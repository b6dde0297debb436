/*
 * Holds recode starting at 1, token, result and a NewLoginSingle.
 */
package com.dalretra.wxjl.bean;

/**
 * 新版登录
 * 
 * */
public class NewLogin {

	public int recode = 1;
	public NewLoginSingle single = new NewLoginSingle();
	public String token;
	public String result;
}
