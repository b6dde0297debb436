/*
 * Shows a device's stored snapshots and videos in a grid, loaded once in onCreate through
 * ImageVideoHistoryInterface. A tap opens the item after the AlertNotWifiDialogUtil confirmation:
 * type 1 opens an image viewer and any other type opens an FLV player. A long press asks to delete
 * the item through DeleteSnapShopRecInterface. Both requests reply to one Handler: code 100 stores
 * the list in the bean field that the click listeners share, and code 200 removes the row
 * remembered in currentDeletePos when the reply is "1".
 */
package com.dalretra.wxjl.activity.binddevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.DianShiPlayerFlvActivity;
import com.dalretra.wxjl.adapter.ImageVideoHistoryAdapter;
import com.dalretra.wxjl.bean.ImageVideoHistoryBean;
import com.dalretra.wxjl.interfaces.DeleteSnapShopRecInterface;
import com.dalretra.wxjl.interfaces.ImageVideoHistoryInterface;
import com.dalretra.wxjl.utils.AlertNotWifiDialogUtil;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.utils.ToastUtil;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.pritetro.photoview.SimpleSingleImageActivity;

public class ImageVideoListWallActivity extends Activity {
	private GridView tableGridWall;
	/**
	 * Last loaded history. It is null until the code 100 reply arrives, and both click listeners
	 * do nothing while it is null.
	 */
	private ImageVideoHistoryBean bean;
	private ImageVideoHistoryAdapter imageVideoHistoryAdapter;
	
	private String   devid = null;
	private String devname = null;
	
	/**
	 * Grid position of the record whose deletion was last requested; the code 200 reply uses it to
	 * drop that row from the adapter. Each long press overwrites it, even if the dialog is then
	 * cancelled.
	 */
	private int currentDeletePos = -1;

	/**
	 * Missing extras become empty strings, so the devid request parameter is never null.
	 */
	private void getPassedDevId() {
		Intent intent = getIntent();
		devid = intent.getStringExtra("devid");
		devname = intent.getStringExtra("devname");
		if (devid == null) {
			devid = "";
		}
		if (devname == null) {
			devname = "";
		}
	}

	private void loadImageVideoHistoryList() {
		ImageVideoHistoryInterface imageVideoHistoryInterface = new ImageVideoHistoryInterface(
				this, handler);
		imageVideoHistoryInterface.putParam("username",
				UserInfoUtil.getPhoneNumber(this, ""));
		imageVideoHistoryInterface.putParam("password",
				UserInfoUtil.getPswdNumber(this, ""));
		imageVideoHistoryInterface.putParam("devid", devid);
		imageVideoHistoryInterface.sendPostRequest(100, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_video_list_activity);

		// findView only attaches listeners, which read bean when they fire, so it can run first.
		// The load must come after getPassedDevId so that devid is set.
		findView();
		getPassedDevId();
		loadImageVideoHistoryList();
	}

	private void findView() {
		ImageView back = (ImageView) findViewById(R.id.wxjl_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageVideoListWallActivity.this.finish();
			}
		});

		tableGridWall = (GridView) findViewById(R.id.table_grid_wall);
		tableGridWall
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// A long press before the history arrives is consumed without showing a
						// dialog.
						int snapVideoId = -1;
						if (bean != null) {
							snapVideoId = bean.list.get(position).id;
							currentDeletePos = position;
							
							final String username = UserInfoUtil.getPhoneNumber(ImageVideoListWallActivity.this, "");
							final String password = UserInfoUtil.getPswdNumber(ImageVideoListWallActivity.this, "");
							// Copied into final locals so the dialog callback can capture them.
							final int    snapVideoId2 = snapVideoId;
							 
							AlertDialog.Builder builder = new AlertDialog.Builder(
							ImageVideoListWallActivity.this);
							builder.setTitle("温馨提示");
							builder.setMessage("确定删除此记录？");
							builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DeleteSnapShopRecInterface deleteSnapShopRecInterface = new DeleteSnapShopRecInterface(
												 ImageVideoListWallActivity.this, handler
												 );
										deleteSnapShopRecInterface.putParam("username", username);
										deleteSnapShopRecInterface.putParam("password", password);
										deleteSnapShopRecInterface.putParam("id", snapVideoId2 + "");
										// Sent under code 200 so the reply goes to the handler's
										// deletion branch.
										deleteSnapShopRecInterface.sendPostRequest(200, false);
									}
							});
							builder.setNegativeButton("取消", null);
							builder.show();
						}
						// Returning true consumes the long press, so the plain click listener does
						// not fire as well.
						return true;
					}
				});

		tableGridWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (bean != null) {
					AlertNotWifiDialogUtil.alert(ImageVideoListWallActivity.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// Type 1 opens the image viewer with the record's uri and id. Any
							// other type goes to the FLV player, which also receives the uri as
							// pid.
							if (bean.list.get(position).type == 1) {
								// 图片
								LogUtil.e(TAG, "call image set !!!!!");
								Intent intent = new Intent(
										ImageVideoListWallActivity.this,
										SimpleSingleImageActivity.class);
								intent.putExtra("uri", bean.list.get(position).uri);
								intent.putExtra("id", bean.list.get(position).id
										+ "");
								startActivity(intent);
							} else {
								LogUtil.e(TAG, "call video flv !!!!!");
								Intent intent = new Intent(ImageVideoListWallActivity.this,	DianShiPlayerFlvActivity.class);
								intent.putExtra("uri", bean.list.get(position).uri);
								intent.putExtra("id", bean.list.get(position).id	+ "");
								intent.putExtra("ip", "203.0.113.10");
	                            intent.putExtra("port", 80);
								intent.putExtra("pid", bean.list.get(position).uri);
								startActivity(intent);
							}
						}
					});
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 100:
				bean = (ImageVideoHistoryBean) msg.obj;

				if (bean != null) {
					// The adapter is built once from the first reply's bean and reused after that.
					if (imageVideoHistoryAdapter == null) {
						imageVideoHistoryAdapter = new ImageVideoHistoryAdapter(
								ImageVideoListWallActivity.this, bean);
					}
					tableGridWall.setAdapter(imageVideoHistoryAdapter);
				} else {
					ToastUtil.ToastShort(ImageVideoListWallActivity.this,
							"加载数据失败");
				}

				break;
			case 200:
				// result = 1 删除成功，其他为删除失败
				String result = (String) msg.obj;
               
				// A null result means no reply arrived, "1" means success, and any other string
				// means the server refused. Only success removes the row at currentDeletePos.
				if(result != null){
					if("1".equals(result)) {
						ToastUtil.ToastShort(ImageVideoListWallActivity.this,	"删除成功");
						imageVideoHistoryAdapter.removeItem(currentDeletePos);
					}else {
						ToastUtil.ToastShort(ImageVideoListWallActivity.this,	"删除失败");
					}
				}else {
					ToastUtil.ToastShort(ImageVideoListWallActivity.this,	"网络连接断开，删除失败");
				}
				
				break;
			default:
				break;
			}
		}
	};

	private final static String TAG = "ImageVideoListWallActivity";
}
