/*
 * Shows a web page in a WebView, taking the page title and address from the intent extras "title"
 * and "url".
 */
package com.project.haocai.voicechat.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.haocai.voicechat.R;

/**
 * 网页（用户协议、隐私政策等），extras: title、url
 */
public class BaseWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Triggers initView and initData through BaseActivity.setContentView, so mWebView is found
        // before initData loads the page.
        setContentView(R.layout.activity_base_web_view);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle(getIntent().getStringExtra("title"));
        mWebView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        String url = getIntent().getStringExtra("url");
        // A missing url extra leaves the page blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
