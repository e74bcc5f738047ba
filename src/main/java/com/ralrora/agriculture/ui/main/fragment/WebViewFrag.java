/*
 * Opens a URL in a WebView inside a SimpleFragAct page. start packs a WebViewParam into the
 * arguments. init reads it back, configures the WebView and loads the URL. The page also handles
 * Back and destroys the WebView when its view is destroyed.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.ralrora.agriculture.R;

import java.io.Serializable;

/**
 * In-app web page. Links open in the page itself, and Back steps back through its history first.
 */
public class WebViewFrag extends SimpleFrag {
    private static final String PARAM = "WebViewParam";

    public static class WebViewParam implements Serializable {
        public String url;
        public String title;
        /**
         * True keeps title in the title bar; false shows the page's own title once it loads.
         */
        public boolean shouldResetTitle;
    }

    public static void start(Context context, WebViewParam param) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM, param);
        // a null title would hide the title bar
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam(param.title == null ? "" : param.title, WebViewFrag.class, bundle));
    }

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.web_view_frag;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBar.setStatusBar(mContext, true, getTitleBar());
        // This expects arguments built by start, and param and its url are used without a null
        // check.
        WebViewParam param = (WebViewParam) getArguments().getSerializable(PARAM);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes link navigation load inside this WebView instead of handing
        // the URL to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Without a WebChromeClient no page titles are reported, so the title passed to start
        // stays.
        if (!param.shouldResetTitle) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    getTitleBar().setTitle(title);
                }
            });
        }
        mWebView.loadUrl(param.url);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // Returning true consumes Back, so the page itself closes only when there is no
            // history left.
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // mWebView must not be touched after this call.
        mWebView.destroy();
        super.onDestroyView();
    }
}
