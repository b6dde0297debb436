/*
 * Lists contacts by name and number, drawn from a list the caller supplies through setData.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人列表：姓名和号码
 */
public class PhoneBookAdapter extends BaseAdapter {

	private Context context;
	private List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();

	public PhoneBookAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<GroupMemberBean> list) {
		// Keeps the caller's list itself, not a copy. Any change to that list shows only after
		// another setData or notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupMemberBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but the two TextViews are looked up with findViewById on every bind
		// because there is no holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.phonebook_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.phonebook_name)).setText(list.get(position).getName());
		((TextView) convertView.findViewById(R.id.phonebook_number)).setText(list.get(position).getPhoneNum());
		return convertView;
	}
}
