/*
 * Holds recode starting at 0, token, result and a NewLoginSingle.
 */
package com.dalretra.wxjl.bean;

/**
 * 第三方注册
 * 
 * */
public class Register {
	public int recode = 0;
	public NewLoginSingle single = new NewLoginSingle();
	public String token;
	public String result = "";
}
