/*
 * Shows a single WebView that loads the URL passed in the intent under SActivity's urlExtra key.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 协议页面
 */
public class WActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(SActivity.urlExtra));
    }
}
