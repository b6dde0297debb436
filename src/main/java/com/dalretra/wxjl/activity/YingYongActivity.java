/*
 * Shows a list of channel items fetched for content id 78 and hands a tapped item to NativeAppType
 * to open it. onCreate runs initTitle, initView and initData in that order, and initData needs the
 * ListView that initView found before it can attach the adapter. GetContentAycTask loads items on
 * a background thread and fills the shared adapter in onPostExecute. The click listener reads
 * whatever data the adapter holds at the moment of the tap.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.user.MoreActivity;
import com.dalretra.wxjl.adapter.YingYongAdapter;
import com.dalretra.wxjl.apptype.NativeAppType;
import com.dalretra.wxjl.bean.ChannelBean;
import com.dalretra.wxjl.bean.ChannelListBean;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class YingYongActivity extends Activity {
	private static final String TAG = "YingYongActivity";
	private YingYongAdapter adapter;
	private ListView listview;

	/**
	 * Replaces the default back behaviour. The activity finishes only when the positive button is
	 * pressed; the negative button has a null listener, so it just closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定离开吗？");
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				YingYongActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate");
		setContentView(R.layout.yingyong_layout);

		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("无线吉林");
		Button more = (Button) findViewById(R.id.right);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(YingYongActivity.this, MoreActivity.class);
				startActivity(it);
			}
		});
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.yingyong_listview);
	}

	private void initData() {
		adapter = new YingYongAdapter(YingYongActivity.this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AppListOnItemClickListener());
		// The fetch starts after the adapter is attached, so the list stays as the adapter was
		// built until onPostExecute calls setData.
		new GetContentAycTask(this).execute("78");

	}

	/** 首页空间的列表子项点击 */
	class AppListOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * One NativeAppType is created with the listener and reused for every tap.
		 */
		private NativeAppType nativeApp;

		public AppListOnItemClickListener() {
			super();
			nativeApp = new NativeAppType();
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			LogUtil.e(TAG, "" + position);
			ChannelBean itemBean = adapter.getItem(position);
			nativeApp.callApp(YingYongActivity.this, itemBean);
		}
	}

	// 获得内容
	private class GetContentAycTask extends ItotemAsyncTask<String, String, ChannelListBean> {

		private Context con;

		public GetContentAycTask(Activity con) {
			super(con);
			this.con = con;
			setShow(true);
		}

		@Override
		protected ChannelListBean doInBackground(String... params) {
			ChannelListBean result = null;
			// Every failure, including a non-IO exception, is caught and leaves result null, which
			// onPostExecute reports as a network error toast.
			try {
				result = ItotemNetLib.getInstance(con).getContentById(params[0], 0, 10);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(ChannelListBean result) {
			if (result != null) {
				// Only recode 1 fills the list. Any other code shows the server's msg as a toast
				// and leaves the adapter unchanged.
				if (result.recode == 1) {
					adapter.setData(result.list);
					LogUtil.e(TAG, "setOnItemClickListener");

				} else {
					Toast.makeText(con, result.msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(con, "网络错误", Toast.LENGTH_SHORT).show();
			}
			// The superclass callback runs last, after the adapter or toast has been handled.
			super.onPostExecute(result);
		}

	}
}
