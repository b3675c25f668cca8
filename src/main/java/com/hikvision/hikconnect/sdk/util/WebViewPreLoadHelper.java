/*
 * Preloads a page in an off-screen WebView so its content enters the WebView cache, then destroys
 * the view once the page finishes. getInstance returns one shared helper built with double-checked
 * locking, and preloadProtocol creates a fresh view on every call.
 */
package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hikvision.hikconnect.sdk.widget.WebViewEx;

public class WebViewPreLoadHelper {
    static final String TAG = "WebViewPreLoadHelper";
    private static WebViewPreLoadHelper instance;
    WebViewEx webView;

    public static WebViewPreLoadHelper getInstance() {
        if (instance == null) {
            synchronized (WebViewPreLoadHelper.class) {
                if (instance == null) {
                    instance = new WebViewPreLoadHelper();
                }

            }
        }
        return instance;
    }

    public final void preloadProtocol(Context context, final String url) {
        LogUtil.debug(TAG, "预加载协议内容");
        // Each call replaces the field; a view from an earlier call still destroys itself when its
        // own page finishes.
        webView = new WebViewEx(context);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存最多可以有8M

        // 设定缓存文件夹为本地私有目录
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        // Pages cannot read the local file system through this view.
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);
        // Cached copies are used whenever present, even if expired; the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Appends a fixed app tag to the default user agent string.
        settings.setUserAgentString(settings.getUserAgentString() + " Ezviz/Android/");

        // 加载需要显示的网页
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.debug(TAG, "销毁视图");
                // Destroys the view that finished loading; the field is cleared only if it still
                // holds that view.
                view.destroy();
                if (webView == view) {
                    webView = null;
                }
            }
        });
    }

}
