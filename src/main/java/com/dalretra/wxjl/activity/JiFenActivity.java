/*
 * Shows the logged-in user's points account. onCreate sets up the title bar with a back button,
 * looks up the sixteen text views, then starts GetJiFenAycTask with the stored phone number. The
 * task fetches a JiFenBean in the background. On the main thread it either copies the bean's
 * string fields into the views or shows an error toast. initData must follow initView, because the
 * task's result handler writes into the views that initView finds.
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
import com.dalretra.wxjl.bean.JiFenBean;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.UserInfoUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class JiFenActivity extends Activity {

	/**
	 * Fifteen value fields, each filled from one JiFenBean field in onPostExecute, plus phone_num,
	 * which shows the number that was queried.
	 */
	TextView
			/// <!--当前可消费-->
			kexiaofei,
			/// <!--本次-->
			benci,
			/// <!--当年消费-->
			dangnianxiaofei,
			/// <!--去年消费-->
			qunianxiaofei,
			/// <!--年度兑换-->
			nianduduihuan,
			/// <!--累计已兑-->
			leijiyidui,
			/// <!--累计-->
			leijia,
			/// <!--积分账户状态-->
			zhanghuzhuangtai,
			/// <!--客户品牌-->
			kehupinpai,
			/// <!--建立时间-->
			jianlishijian,
			/// <!--是否可兑换-->
			shifoukeduihuan,
			/// <!--消费-->
			xiaofei,
			/// <!--奖励-->
			jiangli,
			/// <!--小计-->
			xiaoji,
			/// <!--今年可兑换 -->
			jinniankeduihuan, phone_num;
	String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_layout);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title)).setText("积分查询");
		((Button) findViewById(R.id.right)).setVisibility(View.GONE);
		Button left = ((Button) findViewById(R.id.left));
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		kexiaofei = (TextView) findViewById(R.id.jifen_dangqiankexiaofei);
		benci = (TextView) findViewById(R.id.jifen_benci);
		dangnianxiaofei = (TextView) findViewById(R.id.jifen_dangnianxiaofei);
		qunianxiaofei = (TextView) findViewById(R.id.jifen_qunianxiaofei);
		nianduduihuan = (TextView) findViewById(R.id.jifen_nianduduihuan);
		leijiyidui = (TextView) findViewById(R.id.jifen_leijiyidui);
		leijia = (TextView) findViewById(R.id.jifen_leijia);
		zhanghuzhuangtai = (TextView) findViewById(R.id.jifen_zhanghuzhuangtai);
		kehupinpai = (TextView) findViewById(R.id.jifen_kehupinpai);
		jianlishijian = (TextView) findViewById(R.id.jifen_jianlishijian);
		shifoukeduihuan = (TextView) findViewById(R.id.jifen_shifoukeduihuan);
		xiaofei = (TextView) findViewById(R.id.jifen_xiaofei);
		jiangli = (TextView) findViewById(R.id.jifen_jiangli);
		xiaoji = (TextView) findViewById(R.id.jifen_xiaoji);
		jinniankeduihuan = (TextView) findViewById(R.id.jifen_jinniankeduihuan);
		phone_num = (TextView) findViewById(R.id.phone_num);
	}

	private void initData() {
		// /<!--电话号码-->
		phoneNumber = UserInfoUtil.getPhoneNumber(JiFenActivity.this, "");
		phone_num.setText(phoneNumber);
		// The phone number becomes param[0] in doInBackground and is the only user value sent to
		// getJiFen.
		new GetJiFenAycTask(JiFenActivity.this).execute(phoneNumber);

	}

	private class GetJiFenAycTask extends
			ItotemAsyncTask<String, String, JiFenBean> {
		Context con;

		public GetJiFenAycTask(Activity activity) {
			super(activity);
			con = JiFenActivity.this;
			// Passes true to setShow, whereas the gallery task on the discovery screen passes
			// false.
			setShow(true);
		}

		@Override
		protected JiFenBean doInBackground(String... param) {
			JiFenBean result = null;
			try {
				// The second argument to getJiFen is always an empty string here.
				result = ItotemNetLib.getInstance(con).getJiFen(param[0], "");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Any exception is printed and leaves result null, which onPostExecute reports as
				// 网络错误.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JiFenBean result) {
			// Unlike the gallery task, the base onPostExecute runs first and the result is handled
			// after it.
			super.onPostExecute(result);
			if (result != null) {
				// Only recode 0 with a non-empty msg counts as an error. Any other reply fills the
				// fields, including recode 0 with an empty msg. A null result shows 网络错误.
				if (result.recode == 0 && !TextUtils.isEmpty(result.msg)) {
					Toast.makeText(con, result.msg, Toast.LENGTH_SHORT).show();

				} else {
					// Each setText takes the bean's field as it arrives, with no formatting. mark3
					// fills the 今年可兑换 field.
					kexiaofei.setText(result.currPoint);
					benci.setText(result.monthPoint);
					dangnianxiaofei.setText(result.yearPoint);
					qunianxiaofei.setText(result.lastYearPoint);
					nianduduihuan.setText(result.yearUsed);
					leijiyidui.setText(result.totalUsed);
					leijia.setText(result.addPoint);
					zhanghuzhuangtai.setText(result.contractStatus);
					kehupinpai.setText(result.smName);
					jianlishijian.setText(result.statusTime);
					shifoukeduihuan.setText(result.chgFlag);
					xiaofei.setText(result.consumePoint);
					jiangli.setText(result.rewardPoint);
					xiaoji.setText(result.subTotal);
					jinniankeduihuan.setText(result.mark3);
				
				}
			} else {
				Toast.makeText(con, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
