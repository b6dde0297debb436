/*
 * Downloads an image over HTTP on a worker thread and hands the decoded Bitmap back through a
 * Handler. sendGetRequest resets the cancel flag, optionally shows a DalretraDialog with a running
 * loading animation, then starts a GetThread. The GetThread fetches and decodes the image with
 * doGetData, sends a Message whose what is the caller's msgCode and whose obj is the Bitmap or
 * null, and finally dismisses the dialog. The cancel flag, listeners and dialog setting live in
 * instance fields, so starting a second request before the first ends resets isCancel for both.
 * The base URL, path and parameter map only feed the URL-building getters; the request itself uses
 * the url argument it is given.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.dalretra.wxjl.view.DalretraDialog;

public abstract class BitmapByteInterface {
	
	protected Context context;

	protected Handler handler;

	private boolean isShowingProgressDialog;
	
	/**
	 * GetThread reads this only after the download ends, so cancelling never stops the transfer;
	 * it only replaces the handler message with the cancel listener call.
	 */
	private boolean isCancel = false;
	
	private OnRequestCompleteListener onRequestCompleteListener = null;
	
	private OnRequestCanceledListener onRequestCanceledListener = null;
	
	/**
	 * Http请求的地址
	 */
	private String baseUrl = "";
	
	/**
	 * Http请求资源路径
	 */
	private String resPath = "";
	
	/**
	 * baseUrl是否已经设置
	 */
	private boolean isBaseUrlSet = false;
	
	/**
	 * resPath是否已经设置
	 */
	private boolean isResPathSet = false;
	
	/**
	 * Because this is a HashMap, getParamsUrl and getFullGetURL emit the pairs in hash order, not
	 * insertion order, and a repeated key keeps only its last value.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * 负责处理返回的数据
	 * 
	 * @param handler
	 */
	public BitmapByteInterface(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// The dialog is on by default; call disableProgressDialog before sendGetRequest to run
		// without one.
		this.isShowingProgressDialog = true;
	}

	public interface BaseParam {

	}

	/**
	 * 返回的数据基类
	 */
	public abstract class BaseBean {
		 public int recode;
		 public String result;
	}
	
	public interface OnRequestCompleteListener {

		/**
		 * 当请求完成时回调
		 */
		public void onComplete();
	}
	
	public void setOnRequestCompleteListener(
			OnRequestCompleteListener onRequestCompleteListener) {
		this.onRequestCompleteListener = onRequestCompleteListener;
	}
	
	/**
	 * 取消请求的监听
	 * 
	 *
	 */
	public interface OnRequestCanceledListener {
		public void onCanceled();
	}
	
	public void setOnRequestCanceledListener(OnRequestCanceledListener onRequestCanceledListener) {
		this.onRequestCanceledListener = onRequestCanceledListener;
	}
	
	/**
	 * 取消请求
	 */
	public void cancelRequest() {
		isCancel = true;
	}
	
	/**
	 * 重置，去掉参数，还原属性等
	 */
	public void reset() {
		// This also clears the base URL and path set in a subclass constructor, so getResURL
		// returns "" until they are set again.
		params.clear();
		baseUrl = "";
		resPath = "";
		isCancel = false;
		isShowingProgressDialog = true;
		isBaseUrlSet = false;
		isResPathSet = false;
	}
	
	/**
	 * 不显示进度条
	 */
	public final void disableProgressDialog() {
		isShowingProgressDialog = false;
	}
	
	
	/**
	 * 显示进度条
	 */
	public final void enableProgressDialog() {
		isShowingProgressDialog = true;
	}
	
	/**
	 * 关闭进度条（进度条由请求线程自行关闭，此处无操作）
	 */
	public final void closeProgressDialog() {
	}
	
	/**
	 * 获得程序的默认缓存文件件
	 * @param context
	 * @return
	 */
	private File getExternalCacheDir(Context context) {
 		// Builds <external storage>/Android/data/<package>/cache by hand. The .interface marker
 		// file is created only when the directory is newly made, and a failed mkdirs returns null.
 		File dir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
 		dir = new File(new File(dir, context.getPackageName()), "cache");
 		if(!dir.exists()) {
			if(!dir.mkdirs()) {
				Log.w("zzz", "Unable to create external cache directory");
	            return null;
			} else {
				try {
					new File(dir, ".interface").createNewFile();
				} catch (IOException e) {
					Log.i("zzz", "Can't create \".interface\" file in application external cache directory");
				}
			}
		}
 		return dir;
	}
	
	private Bitmap doGetData(String url) {
		InputStream in = null;
		Bitmap bitmap = null;
		boolean isSuccess = false;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection connection = realUrl.openConnection();
			// 设置连接主机超时时间为10s
			connection.setConnectTimeout(10000);
			// 设置从主机读取数据超时时间：15s
			connection.setReadTimeout(15000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 建立实际的连接
			connection.connect();
			// 获得响应的输入流对象
			in = connection.getInputStream();
			// decodeStream returns null, without throwing, for data it cannot decode, so isSuccess
			// is still set and onComplete fires with a null Bitmap.
			bitmap = BitmapFactory.decodeStream(in);
			isSuccess = true;
		} catch(Exception e) {
			// Any failure ends here, including a connect timeout over 10 s or a read timeout over
			// 15 s: the Bitmap stays null and onComplete is not called.
			toast("网络异常请检查网络");
		} finally{
			try {
				if(in != null) {
					in.close();
				}
			} catch (Exception e) {
				toast("网络传输数据异常");
				// 关闭失败时不返回图片
				return null;
			}
		}
		// 只有请求成功时才通知完成
		if(isSuccess && onRequestCompleteListener != null) {
			// This runs on the worker thread, before the handler message is sent, so the listener
			// must not touch views directly.
			onRequestCompleteListener.onComplete();
		}
		return bitmap;
	}
	
	/**
	 * 在handler的线程上提示（请求线程的Looper从不运行，在那里Toast不会显示）
	 */
	private void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 设置Http请求的地址
	 * @param baseUrl
	 * @return
	 */
	protected BitmapByteInterface setBaseURL(String baseUrl) {
		this.baseUrl = baseUrl;
		isBaseUrlSet = true;
		return this;
		
	}
	
	/**
	 * 设置Http请求资源路径
	 * @param resPath
	 * @return
	 */
	protected BitmapByteInterface setResPath(String resPath) {
		this.resPath = resPath;
		isResPathSet = true;
		return this;
	}
	
	/**
	 * 插入参数
	 * @param key
	 * @param value
	 * @return
	 */
	public Map<String, String> putParam(String key, String value) {
		// A null value is stored as "" because StringBuilder.append would otherwise write the text
		// null into the URL. A key already present is overwritten, so putParam and alterParam
		// behave the same.
		if(value != null) {
			params.put(key, value);
		} else {
			params.put(key, ""); // 防止value为空，返回字符串null
		}
		return params;
	}
	
	/**
	 * 重新插入参数
	 * @param key
	 * @param value
	 * @return
	 */
	public Map<String, String> alterParam(String key, String value) {
		if(value != null) {
			params.put(key, value);
		} else {
			params.put(key, ""); // 防止value为空，返回字符串null
		}
		return params;
	}
	
	/**
	 * 返回资源URL
	 * @return
	 */
	public String getResURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl)
				.append(resPath);
		return sBuilder.toString();
	}
	
	/**
	 * 返回全部参数的URL，用于post方式
	 * @return
	 */
	public String getParamsUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("");
		if(!params.keySet().isEmpty()) {
			Iterator<String> iter = params.keySet().iterator();
			String key = "";
			while(iter.hasNext()) {
				key = iter.next();
				// Keys and values are appended as given, with no URL encoding. For example, {a=1,
				// b=2} gives "a=1&b=2" once the trailing & is cut, with the pair order set by the
				// HashMap; an empty map gives "".
				sBuilder.append(key).append("=").append(params.get(key)).append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1); // 删除最后一个&符号
		} else {
			return sBuilder.toString();
		}
	}
	
	/**
	 * 返回完整的URL，主要用于get方式
	 * @return
	 */
	public String getFullGetURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl)
				.append(resPath);
		if(!params.keySet().isEmpty()) {
			sBuilder.append("?");
			Iterator<String> iter = params.keySet().iterator();
			String key = "";
			while(iter.hasNext()) {
				key = iter.next();
				sBuilder.append(key).append("=").append(params.get(key)).append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1); // 删除最后一个&符号
		} else {
			return sBuilder.toString();
		}
	}

	/**
	 * 处理JSON或XML数据的方法，回传java Bean
	 * 
	 * @param jsonOrXmlStr
	 * @return
	 */
	public abstract Object parseJSONXML(String jsonOrXmlStr);
	
	/**
	 * GET方法，请求指定URL的图片
	 * 
	 * @param msgCode
	 * @param urls
	 * @param isCached
	 */
	public void sendGetRequest(int msgCode, String urls, boolean isCached) {
		// The url is used exactly as passed, so a caller who wants the configured address and
		// parameters passes getFullGetURL().
		getModelFromGET(urls, msgCode, isCached);
	}
	
	/**
	 * 使用Get方法获得数据，用子线程进行，通过handler回传处理数据的Model
	 */
	private final void getModelFromGET(final String url, final int msgCode, final boolean isCached) {
		isCancel = false;
		if(isShowingProgressDialog) {
			// The dialog is created and shown on the calling thread, so while the dialog is
			// enabled, sendGetRequest must be called from the UI thread with an Activity context.
			final DalretraDialog progressDialog= new DalretraDialog(context);
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener(){
				@Override
				public void onShow(DialogInterface dialog) {
					ImageView imageView=(ImageView)progressDialog.findViewById(R.id.loading_img);
					AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getDrawable();
					animationDrawable.start();    
				}
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ImageView imageView=(ImageView)progressDialog.findViewById(R.id.loading_img);
					AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getDrawable();
					animationDrawable.stop();			
				}
		    });
			// 监听设好后再显示，onShow才会启动动画
			progressDialog.show();
			// The thread dismisses the dialog after it sends the message or reports the cancel,
			// and it does so even when the download failed.
			new GetThread(url, msgCode, isCached, progressDialog).start();
		} else {
			new GetThread(url, msgCode, isCached, null).start();
		}
	}
	
	/**
	 * 将字符串写入缓存文件
	 * @see java.io.File
	 */
	class CacheOperation {
		private String link;
		private String json;
		
		public CacheOperation(String link, String json) {
			this.link = link;
			this.json = json;
		}
		
		public synchronized void writeCache() {
			// A null or empty link or content writes nothing. Write and close errors are
			// swallowed, which can leave no file or a partial one.
			if(link == null || json == null || "".equals(link) || "".equals(json)) return;
			File cacheFile = new File(getExternalCacheDir(context), link.replaceAll("[^\\w]", ""));
			if(cacheFile.exists()) {
				cacheFile.delete();
			}
			BufferedWriter out = null;
			try {
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
				out.write(json.toCharArray());
			} catch(FileNotFoundException e) {
				
			} catch(IOException e) {
				
			} finally {
				if(out != null) {
					try {
						out.close();
					} catch (IOException e) {
						
					}
				}
				
			}
		}
		
		public synchronized String readCache() {
			if(link == null || "".equals(link)) return "";
			String result = "";
			BufferedReader in = null;
			try {
				File cacheFile = new File(getExternalCacheDir(context), link.replaceAll("[^\\w]", ""));
				in = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
				String line = "";
				while( (line = in.readLine()) != null) {
					// Lines are joined with no separator, so content written with line breaks
					// comes back as a single line. A missing file or a read error gives "" or
					// whatever was read up to that point.
					result += line;
				}
			} catch(FileNotFoundException e) {
					
			}catch(IOException e) {
				
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
						
					}
				}
			}
			if(result == null) result = "";
			return result;
		}
	}
	
	class GetThread extends Thread {

		private String url;

		private int msgCode;

		private DalretraDialog progressDialog;

		public GetThread(String url, int msgCode, boolean isCached, DalretraDialog progressDialog) {
			this.url = url;
			this.msgCode = msgCode;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			// Gives this worker thread a Looper, so code run here that constructs a Handler does
			// not throw.
			Looper.prepare();
			Bitmap bitmap = doGetData(url);
			Message message = new Message();
			message.what = msgCode;
			// obj is null when the download or the decode failed, so the handler must check it
			// before use.
			message.obj = bitmap;
			if (isCancel) {
				// 请求已取消：不回传图片，只通知取消监听
				if (onRequestCanceledListener != null) {
					// The cancel listener runs on this worker thread, not on the handler's thread.
					onRequestCanceledListener.onCanceled();
				}
			} else {
				handler.sendMessageDelayed(message, 0);
			}
			// 主动关闭进度条
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
}
