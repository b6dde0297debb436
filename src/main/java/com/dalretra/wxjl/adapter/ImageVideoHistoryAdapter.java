/*
 * Shows image and video history entries as rows with a square thumbnail one third of the screen
 * wide and the entry's day. Thumbnails come through the shared Universal Image Loader instance
 * from a URL built from the stored user name, password and the entry's uri. The stub, empty-URI
 * and failure images are all the same drawable, and results are cached in memory and on disc. The
 * credentials are read at construction and again on each setData.
 */
package com.dalretra.wxjl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.ImageVideoHistoryBean;
import com.dalretra.wxjl.bean.ImageVideoHistoryItem;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.util.List;

public class ImageVideoHistoryAdapter extends BaseAdapter {
	private static final String TAG = "ImageVideoHistoryAdapter";

	private List<ImageVideoHistoryItem> list;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	/**
	 * Credentials used in thumbnail URLs; a change to the stored login reaches the rows only after
	 * the next setData.
	 */
	private String username, userpswd;
	
	public ImageVideoHistoryAdapter(Context context, ImageVideoHistoryBean bean) {
		username = UserInfoUtil.getPhoneNumber(context, "");
		userpswd = UserInfoUtil.getPswdNumber(context, "");
		
		this.context = context;
		list = bean.list;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black__sp_bg)
				.showImageForEmptyUri(R.drawable.black__sp_bg)
				.showImageOnFail(R.drawable.black__sp_bg).cacheInMemory()
				.cacheOnDisc().decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	public int getCount() {

		return list.size();
	}

	public void setData(List<ImageVideoHistoryItem> datalist) {
		this.list = datalist;
		notifyDataSetChanged();
		username = UserInfoUtil.getPhoneNumber(context, "");
		userpswd = UserInfoUtil.getPswdNumber(context, "");
	}
	
	/**
	 * A null list, or an index at or beyond the list size, is ignored without notifying.
	 */
	public void removeItem(int index) {
		if (list != null && list.size() > index) {
			list.remove(index);
			notifyDataSetChanged();
		}
	}

	public ImageVideoHistoryItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_video_list_item, null);
			holder = new ViewHolder();
			holder.imgSign = (ImageView) convertView.findViewById(R.id.video_image_sign);
			holder.titleImg = (ImageView) convertView.findViewById(R.id.video_image_snap);
			holder.dayTime = (TextView) convertView
					.findViewById(R.id.video_image_day_time);
			holder.specificTime = (TextView) convertView
					.findViewById(R.id.video_image_specific_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	    ViewGroup.LayoutParams rlp = holder.titleImg
				.getLayoutParams();
		int width = getScreenWidth(context);
		// The width is a third of the screen, truncated: on a 1080-pixel screen 1080 × 0.33 =
		// 356.4 gives 356, and the height is set to the same value so the thumbnail is square.
		rlp.width = (int) (width * 0.33f);
		rlp.height = rlp.width;
		
		holder.titleImg.setLayoutParams(rlp);
		
		// The URL holds the credentials read at the last construction or setData, with the entry's
		// uri appended as it is.
		imageLoader.displayImage("http://media.example:80/xsdk_service/oss?func=GetOssJpegThumb&username="
				+ username
				+ "&password="
				+ userpswd
				+ "&uri="
				+ list.get(position).uri,
				holder.titleImg, options);
		
		try {
			// Only the text before the first space is shown, and specificTime is always left
			// empty; a null datetime throws here, and both fields are then cleared.
			String[] times = list.get(position).datetime.split(" ");
			holder.dayTime.setText(times[0]);
			holder.specificTime.setText("");
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			holder.dayTime.setText("");
			holder.specificTime.setText("");
		}
		
		// The sign image is hidden on every bind, recycled rows included.
		holder.imgSign.setVisibility(ImageView.INVISIBLE);

		return convertView;
	}

	private class ViewHolder {
		ImageView titleImg;
		ImageView imgSign;
		TextView dayTime;
		TextView specificTime;
	}
}
