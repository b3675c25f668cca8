/*
 * Opens the cloud storage management web page for a device inside a WebView. onCreate picks an
 * Italian or English page from the device locale, appends the session id, device serial and two
 * fixed parameter strings, and loads it. The page's own title replaces the loading title once it
 * finishes. The web view client consumes the page's mobileCloud app links, and finish reports a
 * result.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.WebActivity;
import com.hikvision.hikconnect.sdk.constant.UrlManager;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

public class CloudManageActivity extends WebActivity {
    private String baseUrl;
    /**
     * Stays empty when no device id extra is passed, so the query then carries an empty serial.
     */
    private String deviceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(1);
        super.onCreate(savedInstanceState);
        LocalInfo.getInstance();
        this.baseUrl = LocalInfo.getServerAddress(false, true);
        // Only the language code "it" selects the Italian page; any other language, for example
        // "fr", gets index_en.html.
        if (new LanguageMode(this).context.getResources().getConfiguration().locale.getLanguage().equals("it")) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.baseUrl);
            sb.append("/service/cloud/mobile/index_it.html");
            this.baseUrl = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(this.baseUrl);
            sb.append("/service/cloud/mobile/index_en.html");
            this.baseUrl = sb.toString();
        }
        if (getIntent().hasExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")) {
            this.deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        }
        setTitle(R.string.loading);
        createBackButton();
        addRefreshButton();
        setWebViewClient(new MyWebViewClient());
        YSNetSDK.getInstance();
        // The query takes the form sessionId=<account>&serial=<id> followed by the two UrlManager
        // strings, and is joined to the page address with "?".
        String requestData = "sessionId=" + YSNetSDK.getLoggedInAccount() + "&serial=" + this.deviceId + UrlManager.VERSION_PARAM + UrlManager.FROM_PARAM;
        String appendUrl = this.baseUrl + "?" + requestData;
        // The query carries the session id, so only the base address is logged
        LogUtil.printDebug("CloundMange", "clound url : " + this.baseUrl);
        getWebView().loadUrl(appendUrl);
    }

    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK, returned with the launching intent whenever the activity
        // closes through finish().
        setResult(-1, getIntent());
        super.finish();
    }

    class MyWebViewClient extends WebActivity.CustomWebViewClient {
        private MyWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("shipin7://")) {
                Uri parse = Uri.parse(url);
                if ("mobileCloud".equals(parse.getHost())) {
                    parse.getQueryParameter("cloudServiceStatus");
                    parse.getQueryParameter("serial");
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CloudManageActivity.this.setTitle(view.getTitle());
        }
    }
}
