/*
 * Shows a YunYanBean1's result list as grid cells, one cell per item, each with a title and an
 * image loaded asynchronously by Universal Image Loader. setData stores the bean and refreshes the
 * view. getCount, getItem and getView then all read listBean.result by position. Every cell's
 * image is sized from the screen width, and all cells share one DisplayImageOptions built in the
 * constructor.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.YunYanBean1;
import com.dalretra.wxjl.bean.YunYanBean1Item;

import java.util.ArrayList;
import java.util.List;

public class YunYanAdapter extends BaseAdapter {

	private Context context;
	private YunYanBean1 listBean;
	boolean visi;
	public List<Integer> list_position;
	private Handler handler;
	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public YunYanAdapter(Context context) {
		this.context = context;
		list_position= new ArrayList<Integer>();
		// Built once and reused for every cell. The same drawable appears while loading, for an
		// empty URI and on failure. RGB_565 stores each pixel in 2 bytes with no alpha, and the
		// displayer rounds the corners by 2 px.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yan)
				.showImageForEmptyUri(R.drawable.yan)
				.showImageOnFail(R.drawable.yan) // 加载图片出现问题，会显示该图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(2)) // 设置成圆角图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build(); // 构建完成
	}

	@Override
	public int getCount() {
		// A null bean and an empty result both give 0 cells. The bean's result list itself must
		// not be null, or size() throws here.
		if (listBean != null && listBean.result.size() > 0) {
			return listBean.result.size();
		} else {
			return 0;
		}
	}

	/**
	 * Passing null empties the grid, because getCount then returns 0.
	 */
	public void setData(YunYanBean1 alist) {
		listBean = alist;
		notifyDataSetChanged();

		if (listBean != null && listBean.result.size() > 0) {
			notifyDataSetChanged();
		}
	}

	public void setvisi(boolean isvisi) {
		this.visi = isvisi;
		notifyDataSetChanged();
	}

	@Override
	public YunYanBean1Item getItem(int position) {
		// Only valid for positions below getCount, which means setData must already have supplied
		// a non-empty result.
		return listBean.result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}

	/**
	 * Width of the current display in pixels, read fresh on every call.
	 */
	private int getScreenWidth(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The grid only asks for positions below getCount, so listBean and this index are valid
		// here.
		final YunYanBean1Item bean = listBean.result.get(position);

		ViewHolder hold;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Views are inflated and looked up only for new cells. A recycled cell gets its holder
		// back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yunyan_grid_item, null);
			hold = new ViewHolder();
			hold.img = (ImageView) convertView
					.findViewById(R.id.yunyan_item_img);
			hold.name = (TextView) convertView
					.findViewById(R.id.yunyan_item_name);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams rlp = hold.img
				.getLayoutParams();
		int screenWidth = getScreenWidth(context);
		// The image is 45% of the screen width. For example, a 1080 px screen gives 486 px,
		// truncated by the int cast.
		rlp.width = (int) (screenWidth * 0.45f);
		// Integer division keeps a 2:1 shape. For example, 486 px wide gives 243 px high.
		rlp.height = rlp.width / 2;
		hold.img.setLayoutParams(rlp);
		hold.name.setText(bean.title);

		// Loads in the background with no listener. A recycled cell's ImageView is simply given
		// the new URI.
		ImageLoader.getInstance().displayImage(bean.titleImg, hold.img,
				options, null);

		return convertView;

	}

}
