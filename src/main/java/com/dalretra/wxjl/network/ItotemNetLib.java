/*
 * Wraps the raw HTTP calls of ItotemRequest in one shared instance and turns each reply into a
 * bean. Each query follows the same path: ItotemRequest builds the parameters and fetches a
 * string, a null or empty reply yields null, and otherwise a new bean fills itself through its own
 * parseJSON. Text that is not a JSON object surfaces as JSONException, and network failures pass
 * through unchanged as IOException, TimeoutException or HttpException. isBind and shared skip the
 * bean step and return the raw reply or a fixed status word.
 */
package com.dalretra.wxjl.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalretra.wxjl.bean.ChannelListBean;
import com.dalretra.wxjl.bean.JiFenBean;
import com.dalretra.wxjl.bean.TaoCanListBean;
import com.dalretra.wxjl.bean.YeWuListBean;
import com.dalretra.wxjl.bean.YuEBean;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class ItotemNetLib {

	/**
	 * The tag is the literal followed by the fully qualified class name, so log filters must match
	 * that combined string.
	 */
	public static final String LOG_TAG = "ItotemNetLib"
			+ ItotemNetLib.class.getName();

	protected ItotemRequest mRequest;
	protected ItotemParse mParse;

	/**
	 * Both helpers receive the Context that was passed to the first getInstance call.
	 */
	private ItotemNetLib(Context context) {
		mRequest = new ItotemRequest(context);
		mParse = new ItotemParse(context);
	}

	private static ItotemNetLib mLib;

	/**
	 * Synchronized so two threads cannot both see null and build two instances; the Context given
	 * on any later call is ignored because construction happens only once.
	 */
	public static synchronized ItotemNetLib getInstance(Context context) {
		if (null == mLib) {
			mLib = new ItotemNetLib(context);
		}
		return mLib;
	}

	public YuEBean getYuE(String phoneNumber) throws IOException,
			TimeoutException, JSONException, HttpException {
		YuEBean result = null;
		String jsonStr = mRequest.getYue(phoneNumber);
		// A null or empty reply returns null rather than an empty bean, so every caller must check
		// for null.
		if (!TextUtils.isEmpty(jsonStr)) {
			result = new YuEBean();
			Log.i(LOG_TAG, "-------getYue-----" + jsonStr);
			// The JSONObject constructor throws JSONException on text that is not a JSON object,
			// so such a reply aborts here and the new bean is dropped.
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				result.parseJSON(jsonObject);
			}

		}
		return result;
	}

	public TaoCanListBean getTaocan(String phoneNumber, String queryMonth)
			throws IOException, TimeoutException, JSONException, HttpException {
		TaoCanListBean result = null;
		// queryMonth is passed through as given; its format is left to the caller.
		String jsonStr = mRequest.getTaocan(phoneNumber, queryMonth);
		if (!TextUtils.isEmpty(jsonStr)) {
			result = new TaoCanListBean();
			Log.i(LOG_TAG, "-------getTaocan-----" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				result.parseJSON(jsonObject);
			}

		}
		return result;
	}

	public JiFenBean getJiFen(String phoneNumber, String pwd)
			throws IOException, TimeoutException, JSONException, HttpException {
		JiFenBean result = null;
		String jsonStr = mRequest.getJiFen(phoneNumber, pwd);
		if (!TextUtils.isEmpty(jsonStr)) {
			result = new JiFenBean();
			Log.i(LOG_TAG, "-------getJiFen-----" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				result.parseJSON(jsonObject);
			}

		}
		return result;
	}

	public YeWuListBean getYeWu(String phoneNumber) throws IOException,
			TimeoutException, JSONException, HttpException {
		YeWuListBean result = null;
		String jsonStr = mRequest.getYeWu(phoneNumber);
		if (!TextUtils.isEmpty(jsonStr)) {
			result = new YeWuListBean();
			Log.i(LOG_TAG, "-------getYeWu-----" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				result.parseJSON(jsonObject);
			}

		}
		return result;
	}

	/**
	 * getPic and getContentById both parse into ChannelListBean because ItotemRequest sends both
	 * to the same content list URL.
	 */
	public ChannelListBean getPic(String id) throws IOException,
			TimeoutException, JSONException, HttpException {
		ChannelListBean result = null;
		String jsonStr = mRequest.getPic(id);
		if (!TextUtils.isEmpty(jsonStr)) {
			result = new ChannelListBean();
			Log.i(LOG_TAG, "-------getPic-----" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				result.parseJSON(jsonObject);
			}

		}
		return result;
	}

	public ChannelListBean getContentById(String id, int start, int limit)
			throws IOException, TimeoutException, JSONException, HttpException {
		ChannelListBean result = null;
		// start and limit are forwarded as the paging values and turned into text by
		// ItotemRequest.
		String jsonStr = mRequest.getContentById(id, start, limit);
		if (!TextUtils.isEmpty(jsonStr)) {
			result = new ChannelListBean();
			Log.i(LOG_TAG, "-------getContentById-----" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				result.parseJSON(jsonObject);
			}

		}
		return result;
	}

	// 是否绑定
	public String isBind(String bindid) throws IOException, TimeoutException,
			JSONException, HttpException {
		String result = null;
		// The reply text is returned unparsed, so the caller decodes the bind state itself.
		String jsonStr = mRequest.isBind(bindid);
		if (!TextUtils.isEmpty(jsonStr)) {
			Log.i(LOG_TAG, "-------isBind-----" + jsonStr);
			result = jsonStr;
		}
		return result;
	}

	// 设备分享
	public String shared(String devId, String userName, String password,
			String shareUser) throws IOException, TimeoutException,
			JSONException, HttpException {
		String result = null;
		String jsonStr = mRequest.shared(devId, userName, password, shareUser);
		if (!TextUtils.isEmpty(jsonStr)) {
			Log.i(LOG_TAG, "-------shared-----" + jsonStr);
			// optInt gives -1 when "status" is missing or not a number, so only an explicit 0
			// counts as success: {"status":0} yields 成功, while {"status":2} or {} yields 失败; an
			// empty reply still returns null.
			int status = new JSONObject(jsonStr).optInt("status", -1); // 状态值，0 表示成功
			if (status == 0) {
				result =  "成功";
			} else {
				result =  "失败";
			}
		}
		return result;
	}

}
