/*
 * Serializable contact record holding a name, a number, a photo id and a contact id. Only the name
 * and number have getters, which is what PhoneBookAdapter reads.
 */
package com.dalretra.wxjl.bean;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class GroupMemberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phoneNum;
	/**
	 * Boxed Long, so an unset id is null rather than 0.
	 */
	private Long photoid;
	private Long contactid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPhotoid(Long photoid) {
		this.photoid = photoid;
	}

	public void setContactid(Long contactid) {
		this.contactid = contactid;
	}
}
