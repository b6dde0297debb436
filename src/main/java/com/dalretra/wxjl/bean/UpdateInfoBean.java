/*
 * Plain holder for update flag, version, download url, remark and zipPath.
 */
package com.dalretra.wxjl.bean;

public class UpdateInfoBean {
	public String update_flag;
	public String app_version;
	public String downLoad_url;
	public String app_remark;
	public String zipPath;
}
