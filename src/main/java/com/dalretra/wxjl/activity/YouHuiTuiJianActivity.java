/*
 * Lists channel items for content id 73 with the same adapter and fetch pattern as
 * YingYongActivity, but with no item clicks and a request size of 100 instead of 10. The title bar
 * hides the right button and shows a left button that only finishes the activity. onCreate must
 * call initView before initData, because initData attaches the adapter to the ListView that
 * initView found.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.adapter.YingYongAdapter;
import com.dalretra.wxjl.bean.ChannelListBean;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class YouHuiTuiJianActivity extends Activity {
	YingYongAdapter adapter;
	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhui_tuijian_layout);

		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("优惠推荐");
		Button bt_r = (Button) findViewById(R.id.right);
		bt_r.setVisibility(View.GONE);
		Button bt_l = (Button) findViewById(R.id.left);
		bt_l.setVisibility(View.VISIBLE);
		bt_l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouHuiTuiJianActivity.this.finish();
			}
		});
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.yingyong_listview);
	}

	private void initData() {
		adapter = new YingYongAdapter(YouHuiTuiJianActivity.this);
		listview.setAdapter(adapter);
		// No item click listener is set, so tapping a row triggers no action from this activity.
		new GetContentAycTask(this).execute("73");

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
			try {
				result = ItotemNetLib.getInstance(con).getContentById(params[0], 0, 100);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			return result;

		}

		@Override
		protected void onPostExecute(ChannelListBean result) {
			if (result != null) {
				// Only recode 1 fills the list; other codes toast the server message and leave the
				// list as it was.
				if (result.recode == 1) {
					adapter.setData(result.list);
				} else {
					Toast.makeText(con, result.msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(con, "网络错误", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
}
