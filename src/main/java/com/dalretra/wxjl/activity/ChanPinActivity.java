/*
 * Shows a shop start page in a WebView under a title bar whose left button closes the screen and
 * whose right button is hidden. Every link followed inside the page is intercepted and opened as a
 * new HaiKangWebViewActivity with the target URL and a fixed detail title, so this WebView itself
 * only ever shows its start page.
 */
package com.dalretra.wxjl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.mdm.wxjl.R;

public class ChanPinActivity extends Activity
{

    WebView webview;
    TextView title;
    Button left;
    Button right;
    private final static String TAG = "ChanPinActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chanpin_layout);
        initview();
        // JavaScript and the client are set before loadUrl, so the first page already runs scripts
        // and has its links intercepted.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyWebViewClient());
        title.setText("产品选购");
        webview.loadUrl("http://m.shop-portal.example:7654/r/cms/www/3g/shop/index.html");
        left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }

        });


    }

    private void initview()
    {
        webview = (WebView) findViewById(R.id.chanpin_webview);
        title = (TextView) findViewById(R.id.title);
        left = (Button) findViewById(R.id.left);
        // Only the left button is used, as back; the right one is hidden because this screen has
        // no second action.
        left.setVisibility(View.VISIBLE);
        right = (Button) findViewById(R.id.right);
        right.setVisibility(View.GONE);
    }




    /**
     * The page start and finish callbacks only pass through to the superclass; the real work is
     * the interception below.
     */
    class MyWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Intent intent = new Intent(ChanPinActivity.this, HaiKangWebViewActivity.class);
            intent.putExtra("title", "产品详情");
            intent.putExtra("passedUrl", url);
            startActivity(intent);
            // Returning true stops the WebView from loading the URL itself, since it is shown in
            // the new activity instead.
            return true;
        }

    }
}
