/*
 * Builds the name-value parameter list for each remote query and hands it, with a fixed endpoint
 * URL, to BaseRequest, returning the reply body as a string. Account and content queries share one
 * base prefix, while the gateway calls use separate full URLs. getEventList and shared go by POST;
 * the rest go by GET. Exceptions from BaseRequest pass through untouched, and ItotemNetLib decides
 * how to read the returned text.
 */
package com.dalretra.wxjl.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ItotemRequest {
	private final String TAG = "ItotemRequest";
	/**
	 * Field initializers run in declaration order, so this prefix must stay declared above the
	 * URLs built from it.
	 */
	private String single_url_content = "http://m.service.example:7654/client/";
	private String getYue_urlString = single_url_content +"boss/s1860OwePayQry.do";
	/**
	 * Used by getPic and getContentById, not by getYue.
	 */
	private String getYue_urlImg = single_url_content +"content/contentList.do";
	private String getTaocan_urlString = single_url_content +"boss/sOnlyFavourQry.do";
	private String getJiFen_urlString = single_url_content +"boss/sAvailMarkQry.do";
	private String getYeWu_urlString = single_url_content +"boss/s9189Qry.do";
	private String shijian_urlString = "http://m.service.example:7654/xhome_gateway/get/getDevAlarmList.php";
	private String share_urlString = "http://m.service.example:7654/xhome_gateway/set/shareDevtoUser";
	String url = null;
	private BaseRequest baseRequest;
	private Context mContext;

	public ItotemRequest(Context context) {
		baseRequest = new BaseRequest();
		mContext = context;
	}

	public void initPramaer(ArrayList<NameValuePair> baseList) {

	}

	/**
	 * 余额查询 传送参数：号码(phoneNumber)
	 */
	public String getYue(String phoneNumber) throws IOException,
			TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		// phoneNumber is left out entirely when null or empty instead of being sent blank; the
		// same pattern applies to phoneNumber and id below.
		if (!TextUtils.isEmpty(phoneNumber)) {
			baseParams.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		}
		return baseRequest.getRequest(baseParams, getYue_urlString);
	}

	/**
	 * 套餐业务查询 传送参数：号码(phoneNumber)、查询月份(queryMonth)
	 */
	public String getTaocan(String phoneNumber, String queryMonth)
			throws IOException, TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(phoneNumber)) {
			baseParams.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		}
		// Unlike phoneNumber, queryMonth is added even when empty, and sendFlag and qryType are
		// fixed values sent on every call.
		baseParams.add(new BasicNameValuePair("queryMonth", queryMonth));
		baseParams.add(new BasicNameValuePair("sendFlag", "N"));
		baseParams.add(new BasicNameValuePair("qryType", "0"));
		return baseRequest.getRequest(baseParams, getTaocan_urlString);
	}

	/**
	 * 积分查询 传送参数：号码(phoneNumber)、密码(pwd)
	 */
	public String getJiFen(String phoneNumber,String pwd) throws IOException,
			TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(phoneNumber)) {
			baseParams.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		}
		// pwd is always added, even when empty.
		baseParams.add(new BasicNameValuePair("pwd",pwd));
		return baseRequest.getRequest(baseParams, getJiFen_urlString);
	}

	/**
	 * 业务办理 传送参数：号码(phoneNumber)
	 */
	public String getYeWu(String phoneNumber) throws IOException,
			TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(phoneNumber)) {
			baseParams.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		}
		return baseRequest.getRequest(baseParams, getYeWu_urlString);
	}

	/**
	 * 图片 传送参数：id
	 */
	public String getPic(String id) throws IOException,
			TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(id)) {
			baseParams.add(new BasicNameValuePair("id", id));
		}
		// Every value after id is fixed, so getPic always asks with recommend "1", start 0 and
		// limit 10. getContentById differs only in recommend "0" and in using the caller's paging.
		baseParams.add(new BasicNameValuePair("cityCode", "101060101"));
		baseParams.add(new BasicNameValuePair("source", "android"));
		baseParams.add(new BasicNameValuePair("recommend", "1"));
		baseParams.add(new BasicNameValuePair("start", "0"));
		baseParams.add(new BasicNameValuePair("limit", "10"));
		return baseRequest.getRequest(baseParams, getYue_urlImg);
	}
	
	/**
	 * 分页 传送参数：id、start、limit
	 */
	public String getContentById(String id, int start, int limit) throws IOException,
			TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(id)) {
			baseParams.add(new BasicNameValuePair("id", id));
		}
		baseParams.add(new BasicNameValuePair("cityCode", "101060101"));
		baseParams.add(new BasicNameValuePair("source", "android"));
		baseParams.add(new BasicNameValuePair("recommend", "0"));
		// The ints become decimal text, so start 20 and limit 10 are sent as "20" and "10".
		baseParams.add(new BasicNameValuePair("start", start+""));
		baseParams.add(new BasicNameValuePair("limit", limit+""));
		return baseRequest.getRequest(baseParams, getYue_urlImg);
	}

	//     检验是否绑定 
	public String isBind(String bindid)throws IOException,
	TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		// bindid is added without an emptiness check, and the endpoint is written inline rather
		// than kept in a field.
		baseParams.add(new BasicNameValuePair("bindid", bindid));
		
		return baseRequest.getRequest(baseParams, "http://m.service.example:7654/xhome_gateway/get/getBindState");
	}
	
	//     事件列表
		public String getEventList(String username, String password, String devid)
				throws IOException, TimeoutException, HttpException {
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			baseParams.add(new BasicNameValuePair("username", username));
			baseParams.add(new BasicNameValuePair("password", password));
			baseParams.add(new BasicNameValuePair("devid", devid));
			// Sent through postRequest, not getRequest; the key names are lower case here
			// ("devid", "username").
			return baseRequest.postRequest(baseParams, shijian_urlString);
		}
		
		//     设备分享
		public String shared(String devId, String userName, String password, String shareUser)
				throws IOException, TimeoutException, HttpException {
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			// The key spellings differ from getEventList ("devId", "userName"), and shareUser
			// travels under "touser"; keep them exactly as the endpoint receives them.
			baseParams.add(new BasicNameValuePair("devId", devId));
			baseParams.add(new BasicNameValuePair("userName", userName));
			baseParams.add(new BasicNameValuePair("password", password));
			baseParams.add(new BasicNameValuePair("touser", shareUser));
			return baseRequest.postRequest(baseParams, share_urlString);
		}
		

}
