package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.base.R;

/**
 * A screen that shows the web page at webUrl (set by initUrl) under the title bar. The page's
 * JavaScript reaches the screen's @JavascriptInterface methods as the object "android".
 */
public class BaseWebViewActivity extends TitlebarActivity {

    protected String webUrl;
    protected WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        // Setting a client keeps navigation inside this view instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedEvent(view, url);
            }
        });
        // initUrl must set webUrl here, before loadUrl; webView already exists when it runs.
        initUrl();
        webView.loadUrl(webUrl);
    }

    /** Sets webUrl, the page to load. */
    public void initUrl() {
    }

    public void onPageFinishedEvent(WebView view, String url) {
    }
}
