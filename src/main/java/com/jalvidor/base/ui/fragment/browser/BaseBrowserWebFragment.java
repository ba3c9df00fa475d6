/*
 * Loads a node's page into a WebView that the base page puts in its content area. Subclasses fill
 * hostUrl and localUrl in initUrl, which runs right before each load: once when the content view
 * is made and again on refresh. loadUrl prefixes relative addresses with hostUrl and, by default,
 * sends the app's language header. WebView lifecycle calls follow the fragment's.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LanguageUtil;

import java.util.Collections;
import java.util.Map;

/**
 * A node shown as a web page: localUrl (relative ones on hostUrl) in a WebView with JavaScript,
 * which reaches the fragment's @JavascriptInterface methods as window.app.
 */
public abstract class BaseBrowserWebFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> implements View.OnClickListener {

    protected WebView mWebView;
    protected String localUrl;
    protected String hostUrl;

    /**
     * Must set localUrl, and hostUrl when localUrl is relative; runs before every load.
     */
    protected abstract void initUrl();

    public void onPageFinishedEvent(WebView view, String url) {
    }

    // The plain pages (DDI, exam paper, break practice) have no control bar and nothing to pause;
    // refreshing loads the node's address again. The H5 and survey pages override these.
    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public void refreshView() {
        // initUrl runs again so the address follows the delegate's current event.
        initUrl();
        loadUrl(localUrl);
    }

    @Override
    public boolean hasRead() {
        // Read from the delegate's current event rather than kept here.
        return mDelegate.getBrowserEvent().hasRead;
    }

    /** Whether requests carry the app's language header. */
    protected boolean isAddHeader() {
        return true;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_web, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach this fragment's @JavascriptInterface methods through the name "app".
        mWebView.addJavascriptInterface(this, "app");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Lets subclasses act once a page has loaded.
                onPageFinishedEvent(webView, url);
            }
        });
        // The WebView is already in place here, as loadUrl needs it.
        initUrl();
        loadUrl(localUrl);
        return view;
    }

    protected void loadUrl(String url) {
        // Without an address nothing is loaded.
        if (url == null) {
            return;
        }
        String address = Uri.parse(url).getScheme() == null && hostUrl != null ? hostUrl + url : url;
        // An empty map sends no extra headers.
        Map<String, String> headers = isAddHeader()
                ? Collections.singletonMap("Accept-Language", LanguageUtil.getLanguage()) : Collections.<String, String>emptyMap();
        mWebView.loadUrl(address, headers);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_web_v1";
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base view is torn down.
        mWebView.destroy();
        super.onDestroyView();
    }
}
