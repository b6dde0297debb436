package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 板块信息实体
 *
 */
public class ChannelBean extends BaseBean<ChannelBean>{

	/**
	 * Until parseJSON runs, every field is null; after it, absent keys are "".
	 */
	public String descriptions;// （String,可空）--- 描述
	public String dateTime;// （String,可空）--- 日期
	public String url;// （String,可空）--- 点播url
	public String url1;// （String,可空）--- limta点播url
	public String sdUrl;// （String,可空）--- 直播标清url
	public String hdUrl;// （String,可空）--- 直播高清url
	public String link;// （String,可空）--- 跳转url
	public String titleImg;// （String,可空）--- 标题图
	public String status;// （String,可空）--- 路由标志（0：特效；1：正常）
	public String isLogin;// （String,可空）--- 是否登录，（1：跳转登录界面）
	public String launchNameA;// （String,可空）--- 安卓跳转应用包名
	public String urlAndroid;// （String,可空）--- 安卓下载url地址
	public String launchNameI;// （String,可空）--- ios跳转应用包名
	public String urlAppStore;// （String,可空）--- ios应用商城地址
	public String tag;// （String,可空）--- 单点登录标签
	public String h5Url;// （String,可空）--- h5跳转地址
	public String list;// （String,可空）--- 1,展示二、三级单点登录入口
	public String channelId;// （String,可空）--- 网关layoutId
	public String contentId;// （String,可空）--- 网关contentId
	public String playIp;// （String,可空）--- 网关播放Ip
	public String playPort;// （String,可空）--- 网关播放Port
	public String playId;// （String,可空）--- 网关播放Id
	public String type;// （String,可空）--- 表示是直播还是点播 或者外链 3 板块、 30 二三级
	public String typeV;// （String,可空）--- 图文类型 41 外链、1区展示
	public String urlV;// （String,可空）--- 外链路由地址、1区展示
	public String contentType;// （String,可空）--- 表示是直播还是点播 或者外链 0 直播、1 点播、比如type=3
	public String typeImg;// （String,可空）--- 金刚圈首字母
	public String appVersion;// （String,可空）--- 最新版本
	public String title;// （String,可空）--- 标题
	public String shortTitle;// （String,可空）--- 短标题
	public String updateControl;// （String,可空）--- 是否更新(0：静默更新；1：提示更新)
	public String downloadUrl;// （String,可空）--- 最新版本下载地址
	/**
	 * Codes are compared as strings such as "1", never as numbers.
	 */
	public String index;// 1首页金刚区和三级单点登录，2二三级单点登录、3三级单点登录
	public String openappurl;
	
	/**
	 * Overwrites every field and returns this.
	 */
	@Override
	public ChannelBean parseJSON(JSONObject obj) {
		// optString gives "" for a missing key, so after parsing no field is null. Test for empty,
		// not null.
		type = obj.optString("type");
		contentType = obj.optString("contentType");
		title = obj.optString("title");
		titleImg = obj.optString("titleImg");
		shortTitle = obj.optString("shortTitle");
		typeImg = obj.optString("typeImg");
		descriptions = obj.optString("descriptions");
		dateTime = obj.optString("dateTime");
		url = obj.optString("url");
		url1 = obj.optString("url1");
		sdUrl = obj.optString("sdUrl");
		hdUrl = obj.optString("hdUrl");
		status = obj.optString("status");
		isLogin = obj.optString("isLogin");
		launchNameA = obj.optString("launchNameA");
		urlAndroid = obj.optString("urlAndroid");
		launchNameI = obj.optString("launchNameI");
		urlAppStore = obj.optString("urlAppStore");
		openappurl = obj.optString("openappurl");
		h5Url = obj.optString("h5Url");
		index = obj.optString("index");
		list = obj.optString("list");
		channelId = obj.optString("channelId");
		contentId = obj.optString("contentId");
		link = obj.optString("link");
		playIp = obj.optString("playIp");
		playPort = obj.optString("playPort");
		playId = obj.optString("playId");
		typeV = obj.optString("typeV");
		urlV = obj.optString("urlV");
		appVersion = obj.optString("appVersion");
		updateControl = obj.optString("updateControl");
		downloadUrl = obj.optString("downloadUrl");
		tag = obj.optString("tag");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ChannelBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
}
