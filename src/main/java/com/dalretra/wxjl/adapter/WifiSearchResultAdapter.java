/*
 * Shows the SSID of each Wi-Fi scan result, in the order of the list it is given. update swaps in
 * a new list and refreshes the rows.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;

import java.util.List;

/**
 * WIFI扫描结果列表，行的顺序与列表一致
 */
public class WifiSearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<ScanResult> list;

	public WifiSearchResultAdapter(Context context, List<ScanResult> list) {
		this.context = context;
		// Held by reference and may be null. getCount then reports 0, so getView is never asked
		// for a row.
		this.list = list;
	}

	public void update(List<ScanResult> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_wifi_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.ssid_name)).setText(list.get(position).SSID);
		return convertView;
	}
}
