/*
 * Business-hall menu screen. Its title bar has a left button that closes the activity and no right
 * button, and five tiles each start their own activity. open() binds one view id to one target
 * class, so adding a tile takes one more open() call with its layout id.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;

/**
 * 营业厅：余额、积分、优惠推荐、客户经理、服务查询的入口
 */
public class YiDongActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yidong_layout);
		initTitle();
		initView();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title)).setText("营业厅");
		((Button) findViewById(R.id.right)).setVisibility(View.GONE);
		Button left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		open(R.id.yidong_yue, YuEActivity.class);
		open(R.id.yidong_jifen, JiFenActivity.class);
		open(R.id.yidong_youhui_tuijian, YouHuiTuiJianActivity.class);
		open(R.id.yidong_khjl, KHJLActivity.class);
		open(R.id.yidong_fuwu_chaxun, FuWuChaXunActivity.class);
	}

	/** 点击格子打开对应页面 */
	private void open(int id, final Class<?> target) {
		// target is final so the anonymous listener can capture it. Each click starts a new
		// instance of that activity.
		findViewById(id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(YiDongActivity.this, target));
			}
		});
	}
}
