/*
 * Feeds a gallery the three bundled welcome images, one page per position, in the order of the res
 * array. Item views are inflated once and reused through a ViewHolder kept in the view's tag. The
 * last page also shows an enter button that starts MainActivity and finishes the host, so the
 * context passed in must be an Activity.
 */
package com.dalretra.wxjl.starter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.MainActivity;
import com.dalretra.wxjl.utils.LogUtil;

class WelcomeImageAdapter extends BaseAdapter {

	private int[] res = new int[] { R.drawable.wxjl_welcome1,
			R.drawable.wxjl_welcome2, R.drawable.wxjl_welcome3 };

	private Context mContext;

	public WelcomeImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return res.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id itself, boxed as an Integer.
		return res[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.welcome_item, null);
			holder.mainImage = (ImageView) convertView
					.findViewById(R.id.welcome_id);
			holder.enterButton = (ImageView) convertView
					.findViewById(R.id.welcome_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mainImage.setImageResource(res[position]);

		// Only the final position, 2 for three images, makes the button visible and wires its
		// click.
		if (position == (res.length - 1)) {
			holder.enterButton.setVisibility(View.VISIBLE);
			holder.enterButton
					.setOnClickListener(new EnterButtonOnClickListener());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView mainImage;
		ImageView enterButton;
	}

	class EnterButtonOnClickListener implements View.OnClickListener {

		private static final String TAG = "WelcomeImages.EnterButtonOnClickListener";

		@Override
		public void onClick(View v) {
			LogUtil.e(TAG, "EnterButtonOnClickListener");
			Intent intent = new Intent(mContext, MainActivity.class);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
	}

}
