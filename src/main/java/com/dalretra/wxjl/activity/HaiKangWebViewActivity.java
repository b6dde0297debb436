/*
 * Shows a web page whose address and title arrive as the Intent extras passedUrl and title, the
 * keys FaXianActivity sends. onCreate inflates the layout, looks up the views, then reads the
 * extras. It loads the page only when the address is non-empty, and sets the title only when that
 * extra is non-empty. A loading dialog covers each page load, and links keep loading inside the
 * same view. The back image finishes the activity.
 */
package com.dalretra.wxjl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.view.DalretraDialog;

public class HaiKangWebViewActivity extends Activity {

	private WebView webView;
	private TextView title;
	private ImageView baishanBack;

	private int moniter_mode = 0;
	private int display_mode = 0;
	private int link_type = 0;
	private int buffer_mode = 0;
	private int buffer_time = 6000;
	private int disable_hdcodec = 1;
	private String passedUrl = "";
	private String phoneNumber = "";
	private String titleStr = "";
	/**
	 * Must run after setContentView, because every findViewById here needs the inflated
	 * detail_page_interactive layout.
	 */
	private void findAllViews(){
		title = (TextView) findViewById(R.id.detail_title);
		webView = (WebView) findViewById(R.id.content_web_view);
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url){
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setUserAgentString("dalretra");
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A single dialog serves every page load: onPageStarted shows it and onPageFinished
		// dismisses it, so a page that never finishes leaves it showing. It can be cancelled by
		// the user.
		final DalretraDialog dialog = new DalretraDialog(HaiKangWebViewActivity.this);
		webView.loadUrl(url);
		dialog.setCancelable(true);
		// show a loading dialog while each page loads; keep navigation inside the web view
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dialog.show();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this screen instead of handing the link to another app.
				view.loadUrl(urls);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				 Log.e("zzz", "CommonWevViewActivity-web view page load finish");
				 dialog.dismiss();
			
			}


		});
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.detail_page_interactive);
		findAllViews();
		Intent intent = getIntent();

		phoneNumber = getSharedPreferences("login_info", Context.MODE_PRIVATE)
				.getString("phoneNumber", "");
		// When either extra is missing, the matching step is skipped: the title keeps its layout
		// text and no page is loaded.
		if (intent != null) {
			passedUrl = intent.getStringExtra("passedUrl");
			titleStr = intent.getStringExtra("title");
			

		if (null != titleStr && !"".equals(titleStr)) {
				title.setText(titleStr);
			}
		

			if (null != passedUrl && !"".equals(passedUrl)) {
				initWebView(passedUrl);
			}

		}

	}

}
