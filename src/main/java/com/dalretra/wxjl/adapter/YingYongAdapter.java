/*
 * Lists channel entries, each with a title image, a title and description text. The constructor
 * builds one DisplayImageOptions that every row shares. getView hands each row's titleImg URL to
 * the Universal Image Loader singleton, which loads the image into the row's ImageView. Rows reuse
 * views through a ViewHolder kept in the view tag.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目内容列表（应用、优惠推荐）：标题图、标题、描述
 */
public class YingYongAdapter extends BaseAdapter {

	private Context context;
	private List<ChannelBean> list = new ArrayList<ChannelBean>();
	private DisplayImageOptions options;

	public YingYongAdapter(Context context) {
		this.context = context;
		// pic1 is shown while loading, for an empty URL and on failure. Images are cached in
		// memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel instead of 4.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** null 时清空列表 */
	public void setData(List<ChannelBean> data) {
		// Keeps the caller's list by reference rather than a copy. A null argument is swapped for
		// an empty list, so getCount never sees null.
		list = data != null ? data : new ArrayList<ChannelBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yingyong_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.yingyong_img);
			holder.title = (TextView) convertView.findViewById(R.id.yingyong_title);
			holder.type = (TextView) convertView.findViewById(R.id.yingyong_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(bean.title);
		holder.type.setText(bean.descriptions);
		// Called on every bind, recycled views included, so a reused row is given the new row's
		// image rather than keeping the old one.
		ImageLoader.getInstance().displayImage(bean.titleImg, holder.img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
		TextView type;
	}
}
