/*
 * Binds package usage records into rows showing type, name, mode, total, remaining amount and
 * unit, plus a progress bar for the used share. The list starts empty and setData replaces it by
 * reference.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.TaoCanBean;

import java.util.ArrayList;
import java.util.List;

public class TaoCanAdapter extends BaseAdapter{
	private List<TaoCanBean> list;
	private Context context;
	
	public TaoCanAdapter(Context context){
		this.context = context;
		list = new ArrayList<TaoCanBean>();
	}
	@Override
	public int getCount() {
		return this.list.size();
	}

	public void setData(List<TaoCanBean> datalist) {
		this.list = datalist;
		notifyDataSetChanged();
	}
	@Override
	public TaoCanBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaoCanBean bean = this.list.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.taochan_list_item, null);
			holder = new ViewHolder();
			holder.type = (TextView)convertView.findViewById(R.id.taocan_type);
			holder.name = (TextView)convertView.findViewById(R.id.taocan_name);
			holder.favType = (TextView)convertView.findViewById(R.id.taocan_favType);
			holder.sumFav = (TextView)convertView.findViewById(R.id.taocan_sumFav);
			holder.stillFav = (TextView)convertView.findViewById(R.id.taocan_cutFav);
			holder.unit = (TextView)convertView.findViewById(R.id.taocan_unit);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.type.setText(bean.operType);
		// favType is trimmed and wrapped in parentheses, so " x " shows as "(x)".
		holder.name.setText("("+bean.favType.trim()+")");
		holder.favType.setText(bean.modeName);
		// The prefix "共", sumFav and unit are joined with no spaces, so sumFav "500" with unit
		// "MB" gives "共500MB".
		holder.sumFav.setText("共"+bean.sumFav+bean.unit);
		holder.stillFav.setText(bean.stillFav);
		holder.unit.setText(bean.unit);
		
		// used share of the package in percent; an empty package shows no progress
		int sum = Integer.parseInt(bean.sumFav);
		// Both amounts must be decimal integers. curFav 30 of sumFav 120 gives 3000 / 120 = 25.
		// Multiplying first keeps small shares from becoming 0, and integer division truncates, so
		// 50 of 300 gives 16, not 17.
		int k = sum == 0 ? 0 : Integer.parseInt(bean.curFav) * 100 / sum;
		holder.progressBar.setProgress(k);
		return convertView;
	}
	
	private class ViewHolder{
		TextView type;
		TextView name;
		TextView favType;
		TextView sumFav;
		TextView stillFav;
		TextView unit;
		ProgressBar progressBar;
	}

}
