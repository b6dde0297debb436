/*
 * Abstract base for serializable beans whose subclasses parse themselves from a JSONObject and
 * convert to JSON, from a Cursor row and to ContentValues, each returning its own type T.
 */
package com.dalretra.wxjl.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Bean基类
 * 
 */
public abstract class BaseBean<T> implements Serializable {

	private static final long serialVersionUID = -804757173578073135L;
	public static final String _ID = "_id"; // 唯一ID

	public BaseBean() {
	}

	public abstract JSONObject toJSON(); // 转为JSONObject

	public abstract T parseJSON(JSONObject obj); // 从JSONObject解析

	public abstract T cursorToBean(Cursor cursor);

	public abstract ContentValues beanToValues();

}
