/*
 * An activity whose whole screen is a WebView that loads the address passed in the url extra; it
 * shows or handles nothing else.
 */
package com.dj.tools.manager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the DJ server's notice page, the "url" extra, in a WebView.
 */
public class DJ_Notice extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
