package com.dalretra.wxjl.activity;

/**
 * 按地址打开网页（extras "title" 与 "passedUrl"），链接在本页内打开：即 HaiKangWebViewActivity
 */
public class WebViewActivity extends HaiKangWebViewActivity {
}
