/*
 * Builds the app's main discovery screen. It has a full-width image gallery filled from the
 * network, three tiles that open other screens, and a title button whose label follows login
 * state. onCreate runs initTitle, initView, initData and setListener in that order. setListener
 * must come last: it starts GetImgAycTask, whose onPostExecute writes into the adapter that
 * initData creates, and it attaches listeners to views that initView looks up. The gallery adapter
 * is shared by initData, the gallery click handler and the background task. Pressing back asks for
 * confirmation before the screen finishes.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.user.MoreActivity;
import com.dalretra.wxjl.adapter.AreaAAdapter2;
import com.dalretra.wxjl.bean.ChannelListBean;
import com.dalretra.wxjl.network.ItotemAsyncTask;
import com.dalretra.wxjl.network.ItotemNetLib;
import com.dalretra.wxjl.utils.UserInfoUtil;
import com.dalretra.wxjl.view.FocusGallery;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class FaXianActivity extends Activity{
	
	private FocusGallery focusGallery;
	/**
	 * Created once in initData. GetImgAycTask replaces its list, and the gallery click handler
	 * reads items from it by position.
	 */
	AreaAAdapter2 galeryAdapter;
	RelativeLayout gallery_layout,
		///<!--产品选购-->
		chanpinxuangou,
		///<!--营业厅-->
		yingyeting,
		///<!--使用方法-->
		shiyongfangfa;
	Button rightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faxian_layout);
		initTitle();
		initView();
		initData();
		setListener();
	}
	
	///<!--判断是否登录-->
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// onResume repeats the login check from initTitle so the label is current again after the
		// user returns from another screen. A null number means logged out (登录); any non-null
		// value, even an empty one, shows 设置.
		String phoneNumber = UserInfoUtil.getPhoneNumber(FaXianActivity.this, null);
		if(rightButton != null)
		{
			if(phoneNumber == null)
			{
				rightButton.setText("登录");
			}
			else
			{
				rightButton.setText("设置");
			}
		}
	}

	private void initTitle() {
		((TextView)findViewById(R.id.title)).setText("无线吉林");
		rightButton = ((Button)findViewById(R.id.right));
		
		String phoneNumber = UserInfoUtil.getPhoneNumber(FaXianActivity.this, null);
		if(rightButton != null)
		{
			if(phoneNumber == null)
			{
				rightButton.setText("登录");
			}
			else
			{
				rightButton.setText("设置");
			}
		}
		
		// The click always opens MoreActivity, whichever label the button shows.
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**设置*/
				Intent intent = new Intent(FaXianActivity.this,MoreActivity.class);
				startActivity(intent);
				
			}
		});
	}

	protected void initView() {
		gallery_layout = (RelativeLayout) findViewById(R.id.gallery_layout);
		focusGallery = (FocusGallery) findViewById(R.id.focus_gallery);
		///<!--产品选购-->
		chanpinxuangou = (RelativeLayout) findViewById(R.id.faxian_chanpinxuangou);
		///<!--营业厅-->
		yingyeting = (RelativeLayout) findViewById(R.id.faxian_yingyeting);
		///<!--使用方法-->
		shiyongfangfa = (RelativeLayout) findViewById(R.id.faxian_shiyongfangfa);
	}

	protected void initData() {
		 // The adapter gets the full display width in pixels, the same value initData uses below
		 // to size the gallery container.
		 galeryAdapter = new AreaAAdapter2(this, getXGalleryWidth());
		 focusGallery.setAdapter(galeryAdapter);
		 
		 // gallery is full screen width, half as tall
		 WindowManager wm = getWindowManager();
		 int width = wm.getDefaultDisplay().getWidth();
		 // The cast assumes gallery_layout sits inside a LinearLayout; any other parent would
		 // throw ClassCastException here. For a 1080-pixel-wide display the container becomes 1080
		 // by 540.
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gallery_layout.getLayoutParams();
		 params.height = width / 2;
		 params.width = width;
		 gallery_layout.setLayoutParams(params);
		 
		
	}
	
	private int getXGalleryWidth() {
		// 得到屏幕宽度
		WindowManager wm = this.getWindowManager();
		int w = wm.getDefaultDisplay().getWidth();
		return w;
	}

	private void setListener() {
		
		// The fetch starts here so that the adapter from initData already exists when the result
		// arrives. The single string argument becomes params[0] in doInBackground and is passed
		// unchanged to getPic.
		new GetImgAycTask(FaXianActivity.this).execute("87");
		 focusGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(FaXianActivity.this,HaiKangWebViewActivity.class);
					// position indexes the adapter's current list. Each gallery item supplies its own
					// page title and URL.
					intent.putExtra("title", galeryAdapter.getItem(position).title);
					intent.putExtra("passedUrl", galeryAdapter.getItem(position).url);
					startActivity(intent);
				}
			});
		 
		 chanpinxuangou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Each tile opens its own screen; no extras are passed to ChanPinActivity or
					// YiDongActivity.
					Intent intent = new Intent(FaXianActivity.this,ChanPinActivity.class);
					startActivity(intent);
				}
			});
		 
		 yingyeting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(FaXianActivity.this,YiDongActivity.class);
					startActivity(intent);
					
				}
			});
		 
		 shiyongfangfa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 // Reuses the web view screen with a fixed title and page address instead of
					 // values taken from a gallery item.
					 Intent intent = new Intent(FaXianActivity.this,HaiKangWebViewActivity.class);
					 intent.putExtra("title", "使用方法");
					 intent.putExtra("passedUrl", "http://m.portal.example:7654/r/cms/www/3g/use_help/use_help.html");
					 startActivity(intent);
					
				}
			});
	}
	
	@Override
	public void onBackPressed() {
		// Only the 离开 button finishes the activity. 取消 has a null listener, so it just closes the
		// dialog and the screen stays.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定离开吗？");
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
		builder.setNegativeButton("取消", null);
		builder.show();
	
	}
	
	/**
	 * Fetches the gallery items off the main thread, then fills the adapter or shows a toast on
	 * the main thread.
	 */
	private class GetImgAycTask extends ItotemAsyncTask<String, String, ChannelListBean> {
		private Context con;
		public GetImgAycTask(Activity activity) {
			super(activity);
			con = activity;
			setShow(false);
		}

		@Override
		protected ChannelListBean doInBackground(String... params) {
			// result stays null on any exception, and onPostExecute then reports it as 网络错误.
			ChannelListBean result = null;
			try {
				result = ItotemNetLib.getInstance(con).getPic(params[0]);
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
			if (result != null)
			{
				
				// A recode of 1 counts as success and replaces the adapter's list. Any other code
				// shows the server's msg as a toast and leaves the gallery as it was.
				if (result.recode == 1)
				{
					galeryAdapter.setdata(result.list);
				}
				
				else
				{
					Toast.makeText(con, result.msg, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(con, "网络错误", Toast.LENGTH_SHORT).show();
			}

			// The base class's onPostExecute runs only after the result has been handled.
			super.onPostExecute(result);
		}
	}

}
