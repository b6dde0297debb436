/*
 * Opens the URL given in the "passedUrl" extra in a WebView under the title from the "title"
 * extra, showing a loading dialog while each page loads. Link clicks are never loaded in place:
 * they are sorted by their ending, so a login marker opens LoginActivity for a result, "tel:"
 * links and "&phone=dalretra_dial" links open the dialer, the image marker is ignored, and any
 * other URL opens a fresh instance of this activity. Each click therefore pushes a new screen, and
 * back returns to the previous page. phoneNumber starts from the "login_info" preferences and is
 * replaced when a login returns.
 */
package com.dalretra.wxjl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;
import com.dalretra.wxjl.activity.user.LoginActivity;
import com.dalretra.wxjl.utils.LogUtil;
import com.dalretra.wxjl.view.DalretraDialog;

/**
 * 通用的专门用于打开交互流程之类的页面，该页面有自己的顶部栏，
 * 左边是返回，中间是标题。
 */
public class CommonWebViewActivity extends Activity
{

    private WebView webView;
    private ImageView baishanBack;
    private TextView title;
    
    private int moniter_mode = 0;
    private int display_mode = 0;
    private int link_type = 0;
    private int buffer_mode = 0;
    private int buffer_time = 6000;
    private int disable_hdcodec = 1;
    
    /**
     * Null when the extra is missing; a page is loaded only when the value is non-empty.
     */
    private String passedUrl = ""; // 传递过来的URL
    
    private String phoneNumber = ""; // 保存登录到当前页面的用户号码
    
    /**
     * When empty, the title view keeps whatever text the layout gives it.
     */
    private String titleStr = ""; // 界面上方显示的标题栏内容
    
    /**
     * Must run after setContentView, since it looks up the title, WebView and back icon from that
     * layout.
     */
    private void findAllViews()
    {
        title = (TextView) findViewById(R.id.detail_title);
        webView = (WebView) findViewById(R.id.content_web_view);
        baishanBack = (ImageView) findViewById(R.id.baishan_back);
        
        baishanBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url)
    {
        // Wide viewport together with overview mode fits the page to the screen width; with no
        // cache, each screen fetches its page fresh.
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setUserAgentString("dalretra");
        wSet.setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // 加载过程中的显示
        final DalretraDialog dialog = new DalretraDialog(this);
        
        webView.loadUrl(url);
        dialog.setCancelable(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                dialog.show();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls)
            {
                LogUtil.e("url-----", urls);
                
                // 当前页面通知要登录
                if (urls.endsWith("&no=dalretra_login"))
                {
                    Intent intent = new Intent(CommonWebViewActivity.this, LoginActivity.class);
                    intent.putExtra("fromPageFlag", "0");
                    startActivityForResult(intent, 0);
                }
                // 点击图片查看大图
                else if (urls.endsWith("&image=dalretra_imgset"))
                {
                    
                }
                else
                {
                    // 打电话的页面不会再调用自己
                    if (urls.startsWith("tel:"))
                    {
                        try
                        {
                            // Hyphens are stripped before dialing: "tel:010-5555" becomes
                            // "tel:0105555"; DIAL only opens the dialer and does not place the
                            // call.
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(urls.replace("-", "")));
                            CommonWebViewActivity.this.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(getClass().getName(), "call phone exception1");
                        }
                    }
                    else if (urls.endsWith("&phone=dalretra_dial"))
                    {
                        try
                        {
                            // The number lies between the last "/" and the marker: a URL ending in
                            // "/010-5555&phone=dalretra_dial" gives "010-5555", dialed as
                            // "tel:0105555". With no "/" at all, start is -1 and everything before
                            // the marker is taken.
                            int end = urls.lastIndexOf("&phone=dalretra_dial");
                            int start = urls.lastIndexOf("/");
                            String phoneAddr = urls.substring(start + 1, end);
                            
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneAddr.replace("-", "")));
                            CommonWebViewActivity.this.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(getClass().getName(), "call phone exception2");
                        }
                    }
                    
                    // 非最后末尾标识，可以直接再加载页面
                    else
                    {
                        // 再调用自己
                        Intent selfIntent = new Intent(CommonWebViewActivity.this, CommonWebViewActivity.class);
                        selfIntent.putExtra("passedUrl", urls);   // 用于第二页面的最初请求
                        selfIntent.putExtra("title", "");
                        CommonWebViewActivity.this.startActivity(selfIntent);
                    }
                }
                
                // Returning true for every URL means this WebView never leaves its first page;
                // every handled case was dealt with above.
                return true; // 阻止加载当前页面
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                LogUtil.e("zzz", "CommonWevViewActivity-web view page load finish");
                
                dialog.dismiss();
            }
            
        });
    }
    
    // 回调方法，不要掉了
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 0, the login started from the page, is handled; other results are
        // ignored.
        switch (requestCode)
        {
            case 0: // 登录
                // resultCode 0 with data counts as a login; a missing "phoneNumber" extra is
                // stored as "" so the field is never null.
                if (resultCode == 0 && data != null)
                { // 登录成功
                    phoneNumber = data.getStringExtra("phoneNumber");
                    if (phoneNumber == null)
                    {
                        phoneNumber = "";
                    }
                }
                
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        setContentView(R.layout.detail_page_interactive);
        
        findAllViews();
        
        Intent intent = getIntent();
        
        // 从全局的配置信息中拿到保存的手机号码
        SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
        // Falls back to "" when nothing has been saved, so phoneNumber is never null after this.
        phoneNumber = sp.getString("phoneNumber", "");
        
        // With no usable extras, the title keeps its layout text and the WebView stays blank, with
        // no loading dialog.
        if (intent != null)
        {
            // 直接从上一页面拿出原始请求
            passedUrl = intent.getStringExtra("passedUrl");
            
            // 拿到页面标题
            titleStr = intent.getStringExtra("title");
            if (titleStr != null && !"".equals(titleStr))
            {
                title.setText(titleStr);
            }
            
            // 加载页面
            if (passedUrl != null && !"".equals(passedUrl))
            {
                initWebView(passedUrl);
            }
        }
    }
    
}
