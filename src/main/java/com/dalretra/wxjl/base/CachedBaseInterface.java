/*
 * Base for request classes. A subclass supplies parseJSONXML; callers add parameters with putParam
 * and then send a GET or POST. request() can show an animated progress dialog, then runs
 * BaseRequest.request on a new thread, parses the text and posts the result to handler with the
 * caller's msgCode as what. A network error, or a RuntimeException while parsing, delivers obj as
 * null. Parameters, URL parts and the dialog flag belong to the instance, and the activities build
 * a fresh instance for each call.
 */
package com.dalretra.wxjl.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.network.BaseRequest;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.view.DalretraDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 文本接口基类：子线程请求，返回内容经parseJSONXML解析后通过handler回传（失败时obj为null）
 */
public abstract class CachedBaseInterface {

	private static final String TAG = "CachedBaseInterface";

	protected Context context;

	protected Handler handler;

	/**
	 * True from the constructor. It is read once at send time, so disableProgressDialog must be
	 * called before sending.
	 */
	private boolean isShowingProgressDialog;

	/**
	 * Http请求的地址
	 */
	private String baseUrl = "";

	/**
	 * Http请求资源路径
	 */
	private String resPath = "";

	/**
	 * A HashMap, so parameters are joined in no fixed order, and a repeated key keeps only its
	 * last value.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public CachedBaseInterface(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.isShowingProgressDialog = true;
	}

	/**
	 * 处理JSON或XML数据的方法，回传java Bean
	 */
	public abstract Object parseJSONXML(String jsonOrXmlStr);

	public CachedBaseInterface setBaseURL(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	public CachedBaseInterface setResPath(String resPath) {
		this.resPath = resPath;
		return this;
	}

	/**
	 * 插入参数
	 */
	public Map<String, String> putParam(String key, String value) {
		// Returns the live map, so a caller can also add entries to it directly.
		params.put(key, value != null ? value : ""); // 防止value为空，返回字符串null
		return params;
	}

	/**
	 * 不显示进度条
	 */
	public void disableProgressDialog() {
		isShowingProgressDialog = false;
	}

	/**
	 * 显示进度条
	 */
	public void enableProgressDialog() {
		isShowingProgressDialog = true;
	}

	/**
	 * GET方法，请求baseUrl+resPath，参数附在URL后
	 */
	public void sendGetRequest(int msgCode, boolean isCached) {
		// GET appends values without encoding them. For example, {phoneNumber=13800000000} gives
		// baseUrl+resPath+"?phoneNumber=13800000000", and with no parameters no "?" is added.
		String query = getParamsString(false);
		request(baseUrl + resPath + (query.length() > 0 ? "?" + query : ""), null, msgCode);
	}

	/**
	 * GET方法，请求指定URL
	 */
	public void sendGetRequest(int msgCode, String url, boolean isCached) {
		// Ignores baseUrl, resPath and any parameters put so far.
		request(url, null, msgCode);
	}

	/**
	 * POST方法，参数作为表单内容提交
	 */
	public void sendPostRequest(int msgCode, boolean isCached) {
		// Values are URL-encoded as UTF-8, and the non-null body string makes BaseRequest send a
		// POST.
		request(baseUrl + resPath, getParamsString(true), msgCode);
	}

	private String getParamsString(boolean encode) {
		StringBuilder sBuilder = new StringBuilder();
		Iterator<String> iter = params.keySet().iterator();
		try {
			while (iter.hasNext()) {
				String key = iter.next();
				String value = params.get(key);
				if (sBuilder.length() > 0) {
					sBuilder.append("&");
				}
				sBuilder.append(key).append("=").append(encode ? URLEncoder.encode(value, "UTF-8") : value);
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 always exists
		}
		return sBuilder.toString();
	}

	private void request(final String url, final String postBody, final int msgCode) {
		// The dialog is created and shown on the calling thread before the worker thread starts.
		final DalretraDialog progressDialog = isShowingProgressDialog ? showProgressDialog() : null;
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				// doRequest returns null on any exception, so parsing is skipped and obj stays
				// null.
				String text = doRequest(url, postBody);
				if (text != null) {
					try {
						result = parseJSONXML(text);
					} catch (RuntimeException e) {
						LogUtil.e(TAG, "parse error: " + e);
					}
				}
				// obtainMessage(what, obj) tags the reply with msgCode, which lets one handler
				// serve several kinds of request.
				Message message = handler.obtainMessage(msgCode, result);
				handler.sendMessage(message);
				// 主动关闭进度条
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.start();
	}

	private DalretraDialog showProgressDialog() {
		final DalretraDialog progressDialog = new DalretraDialog(context);
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The frame animation is started only once the dialog is shown and its views
				// exist.
				ImageView imageView = (ImageView) progressDialog.findViewById(R.id.loading_img);
				((AnimationDrawable) imageView.getDrawable()).start();
			}
		});
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 返回内容（保留换行），失败返回null
	 */
	private String doRequest(String url, String postBody) {
		// Catches every exception, including HttpException for non-200 replies and connection or
		// read timeouts, and maps it to null.
		try {
			LogUtil.d(TAG, url);
			return BaseRequest.request(url, postBody);
		} catch (Exception e) {
			LogUtil.e(TAG, "request failed: " + e);
			return null;
		}
	}
}
