/*
 * Shows a device's share list from the server in a pull-to-refresh list, 20 items per page.
 * onCreate reads the device id and name from the intent, then requests page 1 with a progress
 * dialog. Pulling down reloads page 1 as request 100, and its reply replaces the adapter data.
 * Pulling up requests page start as request 103, and its reply is appended. Both replies arrive
 * through the one handler, which also ends the refresh animation. The request object is created
 * once and reused.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.adapter.WeiXinShareListAdapter;
import com.dalretra.wxjl.bean.WeiXinShareListBean1;
import com.dalretra.wxjl.interfaces.WeiXinShareListinterface;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

public class WeiXinShareManageActivity extends Activity {
	private static final String TAG = "WeiXinShareManageActivity";
	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private WeiXinShareListAdapter shareListAdapter;
	private String devid, devname;
	private WeiXinShareListinterface weixinShareListInterface;
	private boolean isRefreshing = false;
	/**
	 * Next page to ask for when pulling up. Page 1 always comes from getWeiXinShareList, so paging
	 * starts at 2.
	 */
	private int start = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_share_list_layout);
		getPassedVal();
		initTitle();
		initView();
		getWeiXinShareList(true);
	}

	private void getPassedVal() {
		// 得到设备号
		devid = getIntent().getStringExtra("devid");
		// A missing device id becomes an empty string so it can still be sent as a request
		// parameter.
		if (devid == null) {
			devid = "";
		}
		// 得到设备名
		devname = getIntent().getStringExtra("devname");
		// A null, empty or literal "null" name falls back to the device id.
		if (devname == null || "".equals(devname) || "null".equals(devname)) {
			devname = devid;
		}
	}

	private void initTitle() {
		final Button leftButton = (Button) findViewById(R.id.wxjl_back);
		leftButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.share_listview);
		// BOTH enables both pull directions: pulling down calls onPullDownToRefresh and pulling up
		// calls onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefreshing = true;
						// 下拉重新加载第一页，上拉从第二页继续
						start = 2;
						// Passes false, so no progress dialog appears. The pull header stays
						// visible until the handler calls onRefreshComplete.
						getWeiXinShareList(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						isRefreshing = true;
						String phoneNumber = UserInfoUtil.getPhoneNumber(
								WeiXinShareManageActivity.this, "");
						String pswdNumber = UserInfoUtil.getPswdNumber(
								WeiXinShareManageActivity.this, "");
						// The first getWeiXinShareList call in onCreate creates this object. The
						// request sends the same device id and credentials as page 1, but pageNo
						// comes from start.
						if (weixinShareListInterface != null) {
							weixinShareListInterface.putParam("devid", devid);
							weixinShareListInterface
									.putParam("password", pswdNumber);
							weixinShareListInterface.putParam("username",
									phoneNumber);
							weixinShareListInterface.putParam("pageNo", start
									+ "");
							weixinShareListInterface.putParam("pageSize", "20");
							weixinShareListInterface.disableProgressDialog();
							weixinShareListInterface.sendPostRequest(103, false);
							// Advances only when the page arrives (message 103), so a failed page is asked again.
						}
					}
				});
		listview = pullToRefreshListView.getRefreshableView();
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setDividerHeight(1);
		listview.setDivider(getResources()
				.getDrawable(R.drawable.list_selector));
		listview.setSelector(R.drawable.listview_selector);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				WeiXinShareListBean1 bean = (WeiXinShareListBean1) msg.obj;
				// The refresh animation is ended for every reply, whether it succeeds, is empty or
				// fails.
				pullToRefreshListView.onRefreshComplete();
				if (bean != null) {
					// An empty page 1 only shows a toast and leaves any rows already shown. A
					// non-empty one replaces them through setData.
					if (bean.list.size() != 0) {
						if (shareListAdapter == null) {
							shareListAdapter = new WeiXinShareListAdapter(
									WeiXinShareManageActivity.this);
							listview.setAdapter(shareListAdapter);
						}
						shareListAdapter.setData(bean.list);
					} else {
						ToastUtil.ToastShort(
								WeiXinShareManageActivity.this, "未获取到分享信息");
					}
				} else {
					ToastUtil.ToastShort(WeiXinShareManageActivity.this,
							"加载分享列表失败");
				}
				break;
			}
			case 103: {
				WeiXinShareListBean1 bean1 = (WeiXinShareListBean1) msg.obj;
				pullToRefreshListView.onRefreshComplete();
				if (bean1 != null) {
					// Any non-null reply advances the page, even an empty one. For example, once
					// page 2 arrives, start becomes 3 and the next pull asks for page 3.
					start++;
					if (bean1.list.size() != 0) {
						// The adapter may not exist yet if page 1 was empty, so it is created here
						// too before the rows are appended.
						if (shareListAdapter == null) {
							shareListAdapter = new WeiXinShareListAdapter(
									WeiXinShareManageActivity.this);
							listview.setAdapter(shareListAdapter);
						}
						shareListAdapter.addData(bean1.list);
					} else {
						ToastUtil.ToastShort(WeiXinShareManageActivity.this,
								"没有更多数据");
					}
				} else {
					ToastUtil.ToastShort(WeiXinShareManageActivity.this,
							"加载分享列表失败");
				}
				break;
			}
			}
		};
	};

	/**
	 * 加载微信分享列表
	 */
	private void getWeiXinShareList(boolean isShowingProgress) {
		String phoneNumber = UserInfoUtil.getPhoneNumber(this, "");
		String pswdNumber = UserInfoUtil.getPswdNumber(this, "");
		// Created once, with this activity's handler, and reused by both pull directions.
		if (weixinShareListInterface == null) {
			weixinShareListInterface = new WeiXinShareListinterface(
					WeiXinShareManageActivity.this, handler);
		}
		if (isShowingProgress) {
			weixinShareListInterface.enableProgressDialog();
		} else {
			weixinShareListInterface.disableProgressDialog();
		}
		weixinShareListInterface.putParam("devid", devid);
		weixinShareListInterface.putParam("password", pswdNumber);
		weixinShareListInterface.putParam("username", phoneNumber);
		weixinShareListInterface.putParam("pageNo", "1");
		weixinShareListInterface.putParam("pageSize", "20");
		// This path always asks for page 1 as request 100, so its reply replaces the list rather
		// than appending to it.
		weixinShareListInterface.sendPostRequest(100, false);
	}

}
