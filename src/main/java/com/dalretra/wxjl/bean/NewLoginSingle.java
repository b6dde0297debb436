/*
 * Plain user record; its string fields start as empty strings and score at zero.
 */
package com.dalretra.wxjl.bean;

/**
 * 单个本受信息
 * 
 * */
public class NewLoginSingle {
	public String address = "";
	public int id;
	public String group = "";
	public String nickname = "";
	public String realname = "";
	public String username = "";
	public String userImg = "";
	public int score = 0;
}
