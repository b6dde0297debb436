package com.dalretra.wxjl.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * GET请求，参数附在URL后，返回内容文本
 */
public class BaseRequest {

	public String getRequest(ArrayList<NameValuePair> params, String url) throws IOException, HttpException {
		StringBuilder sBuilder = new StringBuilder(url);
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			sBuilder.append(i == 0 ? "?" : "&").append(pair.getName()).append("=")
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(sBuilder.toString()).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + connection.getResponseCode());
			}
			return readText(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 读出全部内容（UTF-8，保留换行）
	 */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
