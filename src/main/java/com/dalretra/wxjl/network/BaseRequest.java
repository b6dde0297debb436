/*
 * Sends blocking HTTP requests over HttpURLConnection and returns the body as UTF-8 text. The
 * static request() does the work: a non-null form makes it a form-urlencoded POST and a null one a
 * GET, and any status other than 200 becomes an HttpException. The instance methods build that
 * form from NameValuePair lists and delegate to request(). readText drains the response stream.
 */
package com.dalretra.wxjl.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * GET请求（参数附在URL后）或POST请求（参数在表单内容里），返回内容文本
 */
public class BaseRequest {

	public String getRequest(ArrayList<NameValuePair> params, String url) throws IOException, HttpException {
		String form = formOf(params);
		// An empty list leaves the URL without a trailing "?".
		return request(form.length() > 0 ? url + "?" + form : url, null);
	}

	/**
	 * POST请求，参数作为表单内容提交，不出现在URL里
	 */
	public String postRequest(ArrayList<NameValuePair> params, String url) throws IOException, HttpException {
		return request(url, formOf(params));
	}

	private static String formOf(ArrayList<NameValuePair> params) throws IOException {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			// Null values become empty strings, and each value is URL-encoded as UTF-8. For
			// example, [(a,"x y"),(b,null)] gives "a=x+y&b=".
			sBuilder.append(i == 0 ? "" : "&").append(pair.getName()).append("=")
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return sBuilder.toString();
	}

	/**
	 * 请求url，form不为null时以POST提交；非200抛出HttpException
	 */
	public static String request(String url, String form) throws IOException, HttpException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 设置连接主机超时时间为10s，读取数据超时时间：15s
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		try {
			// The body must be written before the status is read, because reading the status sends
			// the request.
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status except 200, such as 204 or 404, throws before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + connection.getResponseCode());
			}
			return readText(connection.getInputStream());
		} finally {
			// disconnect runs on every path, exceptions included, after readText has used up and
			// closed the stream.
			connection.disconnect();
		}
	}

	/**
	 * 读出全部内容（UTF-8，保留换行）
	 */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads 4 KB chunks into memory and decodes only at the end. A UTF-8 character split
		// across two chunks therefore still decodes correctly, and line breaks are kept.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		// Reached only after a full read. If read throws partway, the stream is left to the
		// caller's disconnect.
		in.close();
		return bytes.toString("UTF-8");
	}
}
