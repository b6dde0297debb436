/*
 * Shows the balance for the stored phone number. initView labels the text with the current month,
 * taken from a yyyy-MM-dd formatted date. initData then reads the phone number, shows it and
 * starts GetYueAycTask with it as the single parameter. The task queries the balance on a
 * background thread and writes stillOwe into yue_num on the UI thread.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.bean.YuEBean;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.TimeUtils;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class YuEActivity extends Activity {
	TextView yue_num;
	TextView phone_num;
	TextView yue;
	String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue_layout);

		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("余额查询");
		Button bt_r = (Button) findViewById(R.id.right);
		bt_r.setVisibility(View.GONE);
		Button bt_l = (Button) findViewById(R.id.left);
		bt_l.setVisibility(View.VISIBLE);
		bt_l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YuEActivity.this.finish();
			}
		});
	}

	private void initView() {
		yue_num = (TextView) findViewById(R.id.yue_num);
		yue = (TextView) findViewById(R.id.text_yue);
		phone_num = (TextView) findViewById(R.id.yue_phonenum);
		String date = TimeUtils.getFormatDate("yyyy-MM-dd");
		// Splitting on "-" gives year, month and day, so index 1 is the month field with its
		// leading zero kept, for example 03 for March.
		yue.setText("您" + date.split("-")[1] + "月份的余额为：");

	}

	private void initData() {
		phoneNumber = UserInfoUtil.getPhoneNumber(this, "");
		phone_num.setText(phoneNumber);
		new GetYueAycTask(this).execute(phoneNumber);

	}

	// 获得内容
	private class GetYueAycTask extends ItotemAsyncTask<String, String, YuEBean> {

		Context con;

		public GetYueAycTask(Activity con) {
			super(con);
			// con is always this activity, whatever argument is passed to the constructor.
			this.con = YuEActivity.this;
			setShow(true);

		}

		@Override
		protected YuEBean doInBackground(String... params) {
			YuEBean result = null;
			try {
				result = ItotemNetLib.getInstance(con).getYuE(params[0]);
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
		protected void onPostExecute(YuEBean result) {
			// Here the superclass callback runs first, before the result is inspected.
			super.onPostExecute(result);
			if (result != null) {
				// The message toast appears only when recode is 0 and msg is non-empty. Every
				// other response, including recode 0 with an empty msg, goes to the else branch
				// and displays stillOwe.
				if (result.recode == 0 && !TextUtils.isEmpty(result.msg)) {
					Toast.makeText(con, result.msg, Toast.LENGTH_SHORT).show();
				} else {
					yue_num.setText(result.stillOwe);
				}
			} else {
				Toast.makeText(con, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
