/*
 * Turns the gateway's alarm-event reply, a JSON array of objects, into an EventListBean1 whose
 * list holds one EventListBeanItem per readable entry. The constructor fixes the endpoint on the
 * CachedBaseInterface base. parseJSONXML is the hook that converts the raw reply text into the
 * result object. A reply that isn't a JSON array yields null, while an entry that fails to read is
 * dropped and the rest are kept.
 */
package com.dalretra.wxjl.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.wxjl.base.CachedBaseInterface;
import com.dalretra.wxjl.bean.EventListBean1;
import com.dalretra.wxjl.bean.EventListBeanItem;
import com.dalretra.wxjl.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件列表接口
 */
public class EventListInterface extends CachedBaseInterface{

	private static final String TAG = "EventListInterface"; 
	
	/**
	 * Both the base URL and the resource path are stored on the base in the constructor, so they
	 * are in place before this instance issues any request.
	 */
	public EventListInterface(Context context, Handler handler) {
		super(context, handler);
		this.setBaseURL("http://m.gateway.example:7654");
		this.setResPath("/xhome_gateway/get/getAlarminfo");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		// Stays null when the JSONArray constructor throws, and that null is the failure signal
		// checked below.
		JSONArray jroot = null;
		EventListBean1 returnBean = new EventListBean1();
		try {			
			jroot = new JSONArray(jsonOrXmlStr);
		} catch (JSONException e1) {
			LogUtil.e(TAG, e1.toString());
		}
		if (jroot == null) {
			returnBean = null;
			return returnBean;
		}
		for (int i=0;i<jroot.length();i++) {
			EventListBeanItem returnBeanItem = new EventListBeanItem();
			// The try is per entry. An absent or JSON-null key leaves the field at its default. A
			// value of the wrong type, such as "id":"a" read with getInt, throws and skips only
			// that entry. Example: [{"id":1},{"id":"a"}] yields a single item.
			try {
				JSONObject jitem = jroot.getJSONObject(i);
				
				if (jitem.isNull("id") == false) {
					returnBeanItem.id = jitem.getInt("id");
				}
				if (jitem.isNull("type") == false) {
					returnBeanItem.type = jitem.getInt("type");
				}
				if (jitem.isNull("name") == false) {
					returnBeanItem.name = jitem.getString("name");
				}
				if (jitem.isNull("val") == false) {
					returnBeanItem.val = jitem.getInt("val");
				}
				if (jitem.isNull("alarmdatetime") == false) {
					returnBeanItem.alarmdatetime = jitem.getString("alarmdatetime");
				}
				if (jitem.isNull("timet") == false) {
					returnBeanItem.timet = jitem.getString("timet");
				}
				if (jitem.isNull("devid") == false) {
					returnBeanItem.devid = jitem.getString("devid");
				}
				
				// The item is added only after every field has been read, so a partly filled item
				// never reaches the list.
				returnBean.list.add(returnBeanItem);
			} catch (Exception e) {
			}
		}
		return returnBean;
	}

}
