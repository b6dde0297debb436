/*
 * URL-encodes text as UTF-8, so "a b" becomes "a+b"; if the charset is rejected, the input comes
 * back unchanged.
 */
package com.dalretra.wxjl.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CharSetUtil {

	/**
	 * URL编码为UTF-8
	 */
	public static String toUTF8(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
