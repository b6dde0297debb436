/*
 * Video square screen. One GET request fills two adapters from the same result: a recommendation
 * ListView and a grid, and taps on either start playback. The handler passes the bean to both
 * adapters only when recode is 1. Otherwise it shows the bean's msg, or a network-error toast when
 * the bean is null. play() opens external links in a web page and sends everything else to the
 * live player, with the fixed stream server address plus the item's port and id.
 */
package com.dalretra.wxjl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.adapter.YunYanAdapter;
import com.dalretra.wxjl.adapter.YunYanAdapterRecommend;
import com.dalretra.wxjl.bean.YunYanBean1;
import com.dalretra.wxjl.bean.YunYanBean1Item;
import com.dalretra.wxjl.interfaces.ShipinGuangChangInterface;

/**
 * 视频广场：第一个视频大图推荐，其余两列显示，点击播放直播（外链打开网页）
 */
@SuppressLint("HandlerLeak")
public class YunYanActivity extends Activity {
	/**
	 * Message code shared by the request in onCreate and the handler's switch, so both sides must
	 * use this same value.
	 */
	private static final int GET_VIDEO_LIST = 1;
	// 直播流服务器
	private static final String LIVE_IP = "203.0.113.10";

	private YunYanAdapterRecommend recommendAdapter;
	private YunYanAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VIDEO_LIST:
				YunYanBean1 bean = (YunYanBean1) msg.obj;
				if (bean == null) {
					Toast.makeText(YunYanActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				} else if (bean.recode == 1) {
					// Both adapters receive the whole bean, and each chooses which items it shows.
					recommendAdapter.setData(bean);
					adapter.setData(bean);
				} else {
					Toast.makeText(YunYanActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunyan_layout);
		((TextView) findViewById(R.id.title)).setText("视频广场");
		((Button) findViewById(R.id.right)).setVisibility(View.GONE);

		ListView recommendList = (ListView) findViewById(R.id.yunyan_listview1);
		GridView grid = (GridView) findViewById(R.id.yunyan_listview2);
		recommendAdapter = new YunYanAdapterRecommend(this);
		adapter = new YunYanAdapter(this);
		recommendList.setAdapter(recommendAdapter);
		grid.setAdapter(adapter);
		recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem is read from the adapter of the list that was tapped, so position
				// indexes that list's own items.
				play(recommendAdapter.getItem(position));
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(adapter.getItem(position));
			}
		});

		new ShipinGuangChangInterface(this, handler).sendGetRequest(GET_VIDEO_LIST, false);
	}

	/** 播放直播：playPort、playId 即播放页的 port、pid；typeV 41 为外链，在网页中打开 urlV */
	private void play(YunYanBean1Item item) {
		// The constant is on the left of equals, so a null typeV goes to the live player rather
		// than throwing.
		if ("41".equals(item.typeV)) {
			Intent web = new Intent(this, HaiKangWebViewActivity.class);
			web.putExtra("title", item.title);
			web.putExtra("passedUrl", item.urlV);
			startActivity(web);
			return;
		}
		Intent intent = new Intent(this, DianShiPlayerActivity.class);
		intent.putExtra("ip", LIVE_IP);
		// playPort is held as text and converted here because the player takes port as an int
		// extra. pid is passed through as the raw playId.
		intent.putExtra("port", Integer.parseInt(item.playPort));
		intent.putExtra("pid", item.playId);
		startActivity(intent);
	}
}
