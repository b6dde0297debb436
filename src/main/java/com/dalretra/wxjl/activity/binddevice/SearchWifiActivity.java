/*
 * Scans for nearby Wi-Fi networks on a background thread, shows them strongest first, and returns
 * the tapped network's SSID. getAllNetWorkList shows a loading dialog and starts WifiSearchThread.
 * That thread writes the shared list field and posts message 0. The handler then fills or updates
 * the adapter on the main thread and dismisses the dialog. Both onCreate and the refresh button go
 * through getAllNetWorkList.
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.adapter.WifiSearchResultAdapter;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.WifiUtils;
import com.dalretra.wxjl.view.DalretraDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchWifiActivity extends Activity {
	private static final String TAG = "SearchWifiActivity";
	private ListView nearWifiListview;// listview控件
	private WifiSearchResultAdapter adapter;
	/**
	 * Written by the search thread and read by the handler and the item listener.
	 */
	private List<ScanResult> list;// 扫描到的wifi列表
	private DalretraDialog dialog;// 加载提示框
	private TextView rightRefresh;

	private Thread wifiSearchThread; // 获取wifi列表线程
	private Button wxjlBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_wifi_activity);
		findView();
		// 刷新wifi列表
		getAllNetWorkList();

	}

	private void findView() {
		nearWifiListview = (ListView) findViewById(R.id.near_wifi_listview);
		nearWifiListview.setOnItemClickListener(new NearWifiOnItemClickListener());
		rightRefresh = (TextView) findViewById(R.id.right_refresh);
		rightRefresh.setOnClickListener(new RightRefreshOnClickListener());

		wxjlBack = (Button) findViewById(R.id.wxjl_back);
		wxjlBack.setOnClickListener(new WxjlBackOnClickListener());

	}

	class WxjlBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	class RightRefreshOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 刷新Wifi列表
			getAllNetWorkList();
		}

	}

	public void getAllNetWorkList() {

		// One dialog is created and reused for every refresh.
		if (dialog == null) {
			dialog = new DalretraDialog(this, true);
		}
		dialog.show();
		// At most one search thread runs at a time. A new one starts only when none exists or the
		// last one has finished. While one is alive, only the dialog is shown, and that thread's
		// message later dismisses it.
		if (wifiSearchThread == null) {
			wifiSearchThread = new WifiSearchThread();
			wifiSearchThread.start();
			LogUtil.e(TAG, "first start");
		} else {
			if (wifiSearchThread.isAlive()) {// 当前是alive状态
				LogUtil.e(TAG, "second start");
			} else {// 当前非alive
				if (!wifiSearchThread.isAlive()) {
					LogUtil.e(TAG, "third start");
					wifiSearchThread = new WifiSearchThread();
					wifiSearchThread.start();
				}

			}
		}

	}

	/**
	 * 获取所有WIFI热点的线程
	 */
	class WifiSearchThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			try {
				// Waits 700 ms before scanning. If interrupted, it still posts message 0 so the
				// dialog closes, leaving the list as it was.
				sleep(700);
			} catch (InterruptedException e) {
				e.printStackTrace();
				ToastUtil.ToastShort(SearchWifiActivity.this, "获取WIFI列表失败");
				handler.sendEmptyMessage(0);
				return;
			}
			WifiUtils mWifiAdmin = new WifiUtils(SearchWifiActivity.this);
			mWifiAdmin.startScan();
			list = mWifiAdmin.getWifiList();
			//对列表进行排序
			Collections.sort(list, new Comparator<ScanResult>(){ //降序
				@Override
				public int compare(ScanResult lhs, ScanResult rhs) {
					int lf =0;
					if(lhs.level != rhs.level){
						if(lhs.level>rhs.level)lf = -1;
						else if(lhs.level<rhs.level)lf = 1;
					}
					return lf;
				}});
			handler.sendEmptyMessage(0);

		}
	}

	/**
	 * Built while the activity is created on the main thread, so handleMessage runs there and may
	 * touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The first result builds the adapter, and later refreshes pass the new list to
				// update.
				if (adapter == null) {
					adapter = new WifiSearchResultAdapter(
							SearchWifiActivity.this, list);
					nearWifiListview.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
				dialog.dismiss();
				break;
			}
		};
	};

	/**
	 * listview监听
	 */
	class NearWifiOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no list, the result is 0 and the screen stays open. Otherwise the tapped
			// network's SSID goes back under "ssid" with result code 1.
			if (list == null) {
				setResult(0);
			} else {
				String ssid = list.get(position).SSID;
				Intent data = new Intent();
				data.putExtra("ssid", ssid);
				setResult(1, data);
				finish();
			}
		}

	}

}
