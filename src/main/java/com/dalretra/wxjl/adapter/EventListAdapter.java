/*
 * Backs an event list with an internal ArrayList. setData replaces its contents and addData
 * appends to them, and each then calls notifyDataSetChanged. getView reuses row views through a
 * ViewHolder stored as the view tag and picks the icon from the item's type.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.EventListBeanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件列表：类型图标（1图片，2视频）、事件名称和报警时间
 */
public class EventListAdapter extends BaseAdapter {

	private List<EventListBeanItem> list;
	private Context context;

	public EventListAdapter(Context context) {
		this.context = context;
		// The adapter owns this list. setData copies the entries in instead of keeping the
		// caller's list, so later changes to that list do not reach the rows.
		list = new ArrayList<EventListBeanItem>();
	}

	public int getCount() {
		return list.size();
	}

	public void setData(List<EventListBeanItem> datalist) {
		this.list.clear();
		this.list.addAll(datalist);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing rows without clearing them.
	 */
	public void addData(List<EventListBeanItem> datalist) {
		this.list.addAll(datalist);
		notifyDataSetChanged();
	}

	public EventListBeanItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.event_list_item, null);
			holder = new ViewHolder();
			holder.eventImg = (ImageView) convertView.findViewById(R.id.event_img);
			holder.eventName = (TextView) convertView.findViewById(R.id.event_name);
			holder.alarmDateTime = (TextView) convertView.findViewById(R.id.alarm_date_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventListBeanItem item = list.get(position);
		// Type 2 shows the video icon; every other value, not only 1, shows the picture icon.
		holder.eventImg.setImageResource(item.type == 2 ? R.drawable.event_type_video : R.drawable.event_type_pic);
		holder.eventName.setText(item.name);
		holder.alarmDateTime.setText(item.alarmdatetime);
		return convertView;
	}

	private class ViewHolder {
		ImageView eventImg;
		TextView eventName;
		TextView alarmDateTime;
	}
}
