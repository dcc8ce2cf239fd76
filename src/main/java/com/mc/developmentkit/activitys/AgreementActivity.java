/*
 * Shows one web page, taking its address from the "url" extra and the screen title from the
 * "title" extra.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

/**
 * 显示协议、官网等网页：extras 中的 url 为网址，title 为标题
 */
public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName(getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
