/*
 * Shows a device's events in a pull-to-refresh list, loaded in pages of 20 through
 * EventListInterface, and opens a recorded-video player for a tapped event. onCreate reads the
 * device id and name from the intent, builds the title and list, then requests page 1 with a
 * progress dialog. Pulling down re-requests page 1 quietly, and pulling up requests page `start`.
 * Every reply arrives on one Handler keyed by request code: 100 replaces the list and starts a TF
 * card query (101), 103 appends to the list, and 101 stores ticksize, which an item tap checks
 * before starting playback.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.DianShiPlayerRecordActivity;
import com.dalretra.wxjl.adapter.EventListAdapter;
import com.dalretra.wxjl.bean.EventListBean1;
import com.dalretra.wxjl.interfaces.EventListInterface;
import com.dalretra.wxjl.interfaces.GetTFCardRangeInterface;
import com.dalretra.wxjl.utils.AlertNotWifiDialogUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;

/**
 * 事件列表界面
 */
public class EventListActivity extends Activity {
	private final static String TAG = "EventListActivity";

	/**
	 * Device id from the intent, set to an empty string when the extra is absent; it is sent as a
	 * parameter with every request.
	 */
	private String devid = null;
	private String devname = null;

	private EventListAdapter eventListAdapter;
	private EventListInterface eventListInterface;

	/**
	 * Raw result of the TF card query (code 101). It stays null until that reply arrives; the item
	 * tap treats null as a read failure and "0" as no card.
	 */
	private String ticksize;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;

	/**
	 * Set by either pull gesture and not reset in this class. Once it is true, the TF card query
	 * started by a page-1 reply runs without a progress dialog.
	 */
	private boolean isRefreshing = false;

	// 下一次上拉加载的页码
	private int start = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list_layout);

		// Order matters: initTitle shows devname, which getPassedVal sets, and the reply to
		// getEventList needs the list view that initView prepares.
		getPassedVal();
		initTitle();
		initView();
		getEventList(true);
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getPassedVal() {
		devid = getIntent().getStringExtra("devid");
		if (devid == null) {
			devid = "";
		}
		devname = getIntent().getStringExtra("devname");
		// A missing, empty or literal "null" name falls back to the device id, so the title shows
		// the id instead.
		if (devname == null || "".equals(devname) || "null".equals(devname)) {
			devname = devid;
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(devname);

		Button leftButton = (Button) findViewById(R.id.left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button rightButton = (Button) findViewById(R.id.right);
		rightButton.setVisibility(View.GONE);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.event_listview);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page) on the same list.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;
				getEventList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;
				String phoneNumber = UserInfoUtil.getPhoneNumber(EventListActivity.this, "");
				String pswdNumber = UserInfoUtil.getPswdNumber(EventListActivity.this, "");

				// Pull-up reuses the interface that getEventList created; if it has not been
				// created yet, the gesture sends no request.
				if (eventListInterface != null) {
					eventListInterface.putParam("devid", devid);
					eventListInterface.putParam("password", pswdNumber);
					eventListInterface.putParam("username", phoneNumber);
					// Page 1 always comes from getEventList, so the pull-up page counter starts at
					// 2. It advances only when a page of events has arrived.
					eventListInterface.putParam("pageNo", start + "");
					eventListInterface.putParam("pageSize", "20");
					// Code 103 sends the reply to the handler's append branch instead of its
					// replace branch.
					eventListInterface.sendPostRequest(103, false);
				}
			}
		});

		listview = pullToRefreshListView.getRefreshableView();
		listview.setCacheColorHint(0);
		listview.setDividerHeight(1);
		listview.setDivider(getResources().getDrawable(R.drawable.list_selector));
		listview.setSelector(R.drawable.listview_selector);
		listview.setOnItemClickListener(new EventListViewOnItemClickListener());
	}

	/**
	 * Requests page 1 of 20 events under code 100. The interface is created on the first call and
	 * then shared with the pull-up listener, so the next request overwrites the parameters put
	 * here.
	 */
	private void getEventList(boolean isShowingProgress) {
		String phoneNumber = UserInfoUtil.getPhoneNumber(this, "");
		String pswdNumber = UserInfoUtil.getPswdNumber(this, "");

		if (eventListInterface == null) {
			eventListInterface = new EventListInterface(this, handler);
		}

		// Only the first load from onCreate shows a progress dialog; a pull-down reload relies on
		// the pull-to-refresh header instead.
		if (isShowingProgress) {
			eventListInterface.enableProgressDialog();
		} else {
			eventListInterface.disableProgressDialog();
		}

		eventListInterface.putParam("devid", devid);
		eventListInterface.putParam("password", pswdNumber);
		eventListInterface.putParam("username", phoneNumber);
		eventListInterface.putParam("pageNo", "1");
		eventListInterface.putParam("pageSize", "20");
		eventListInterface.sendPostRequest(100, false);
	}

	/**
	 * Runs on the main thread and receives every network reply of this screen, told apart by
	 * msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				EventListBean1 bean = (EventListBean1) msg.obj;

				// Ending the refresh before checking the bean stops the pull header spinning on
				// both success and failure.
				pullToRefreshListView.onRefreshComplete();
				if (bean != null) {

					// Each non-empty page 1 starts a new TF card query under code 101, and its
					// result lands in ticksize. An empty page keeps the previous list and
					// ticksize.
					if (bean.list.size() != 0) {
	                    GetTFCardRangeInterface getTFCardRangeInterface = new GetTFCardRangeInterface(
	                    									EventListActivity.this, handler);
	                    getTFCardRangeInterface.putParam("devid", devid);
	                    if (isRefreshing) {
							getTFCardRangeInterface.disableProgressDialog();
						}
	                    getTFCardRangeInterface.sendGetRequest(101, false);

						// The adapter is created on the first non-empty reply of either kind and
						// then kept.
						if (eventListAdapter == null) {

							eventListAdapter = new EventListAdapter(EventListActivity.this);
							listview.setAdapter(eventListAdapter);

						}
						eventListAdapter.setData(bean.list);
						// 第一页已重新显示，上拉从第2页继续
						start = 2;
					} else {
						ToastUtil.ToastShort(EventListActivity.this, "事件列表为空");
					}
				} else {
					ToastUtil.ToastShort(EventListActivity.this, "加载事件列表失败");
				}

				break;
			}
			case 103: {
				EventListBean1 bean = (EventListBean1) msg.obj;

				pullToRefreshListView.onRefreshComplete();
				if (bean != null) {

					if (bean.list.size() != 0) {

						if (eventListAdapter == null) {

							eventListAdapter = new EventListAdapter(EventListActivity.this);
							listview.setAdapter(eventListAdapter);

						}
						eventListAdapter.addData(bean.list);
						// Example: after page 1, start is 2. A non-empty page 2 is appended and
						// start becomes 3. An empty page shows a toast and leaves start at 2, so
						// the next pull-up asks for page 2 again.
						start++;
					} else {
						ToastUtil.ToastShort(EventListActivity.this, "没有更多数据");
					}
				} else {
					ToastUtil.ToastShort(EventListActivity.this, "加载事件列表失败");
				}

				break;
			}
			case 101:{
	                    // Kept as the reply's raw string and read only when an event is tapped.
	                    ticksize = (String) msg.obj;
	                    break;
	            }
			}
		}
	};

	class EventListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			LogUtil.e(TAG, position + "");
			// The adapter index is the position minus one, so row position 1 maps to adapter item
			// 0.
			LogUtil.e(TAG, "timet = " + eventListAdapter.getItem(position - 1).timet);
			LogUtil.e(TAG, "date-time" + eventListAdapter.getItem(position - 1).alarmdatetime);

			// Playback starts only from the confirm callback of AlertNotWifiDialogUtil, so
			// position is final for use inside that callback.
			AlertNotWifiDialogUtil.alert(EventListActivity.this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						dialog.dismiss();
					}

					// A null ticksize means the card query has not answered. "0" means the device
					// has no TF card. Any other value opens the player at the event's timet with
					// timeline mode on.
					if(ticksize != null){
						if("0".equals(ticksize)) {
							ToastUtil.ToastShort(EventListActivity.this, "该设备未安装TF卡");
						}else{
							Intent videoIntent = new Intent(EventListActivity.this, DianShiPlayerRecordActivity.class);

							videoIntent.putExtra("ip", "203.0.113.10");
							videoIntent.putExtra("port", 1088);
							videoIntent.putExtra("devid", devid);
							videoIntent.putExtra("timet", eventListAdapter.getItem(position - 1).timet);
							videoIntent.putExtra("timeline", true);
							EventListActivity.this.startActivity(videoIntent);
						}
					}else{
						ToastUtil.ToastShort(EventListActivity.this, "读取TF卡信息失败");
					}
				}
			});
		}

	}

}
