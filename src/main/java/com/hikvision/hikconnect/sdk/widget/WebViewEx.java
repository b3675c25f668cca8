package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView, with base clients that keep the WebView they serve so subclasses can act on
 * it (for example load a fallback address into it).
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page-loading client bound to one WebView.
     */
    public static class WebViewClientEx extends WebViewClient {
        protected final WebView targetWebView;

        public WebViewClientEx(WebView targetWebView) {
            this.targetWebView = targetWebView;
        }
    }

    /**
     * Browser-chrome client (windows, full-screen views) bound to one WebView.
     */
    public static class WebChromeClientEx extends WebChromeClient {
        protected final WebView targetWebView;

        public WebChromeClientEx(WebView targetWebView) {
            this.targetWebView = targetWebView;
        }
    }
}
