/*
 * Shows a configuration page served by the W2S inside the app's WebActivity. The page is chosen by
 * the config type extra, and the outcome is reported to other screens through W2sWifiConfigEvent
 * on EventBus. onCreate reads the extras, hands deviceId to W2sConfigWebViewPresent and, for type
 * 0, restarts it. The contract's view methods let that presenter read the base URL, move on to the
 * smart add flow or finish with the failure event. The title and close-button visibility follow
 * the WebView's history through the two client subclasses.
 */
package com.hikvision.hikconnect.add.w2s.wirelesswebconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
import com.hikvision.hikconnect.sdk.app.WebActivity;
import com.hikvision.hikconnect.sdk.eventbus.W2sWifiConfigEvent;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class W2sConfigWebViewActivity extends WebActivity implements W2sConfigWebViewContract.View {

    private W2sConfigWebViewPresent presenter;
    private String baseUrl;
    private String pageUrl;
    private String deviceId;
    /**
     * 0 is the default when the extra is absent.
     */
    private int configType = 0;
    /**
     * Holds the close button, the first one added to the title bar; it stays hidden until the
     * WebView has a page to go back to.
     */
    private Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the activity is locked to portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        baseUrl = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_URL");
        deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        configType = getIntent().getIntExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 0);
        presenter = new W2sConfigWebViewPresent(this, this);
        // The presenter gets the device ID before start, which runs only for type 0.
        presenter.deviceId = this.deviceId;
        if (configType == 0) {
            presenter.stop();
            presenter.start();
            pageUrl = baseUrl + "/mobile/guide-repeater.html";
        } else if (configType == 1) {
            pageUrl = baseUrl + "/mobile/setting-advance.html";
        } else if (configType == 2) {
            pageUrl = baseUrl + "/mobile/setting-vidicons.html";
        }
        backButton = titleBar.addButton(R.drawable.web_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving mid-configuration asks for confirmation: confirming posts the
                // no-argument event and closes, while cancel only dismisses the dialog.
                new AlertDialog.Builder(W2sConfigWebViewActivity.this).setMessage(R.string.exit_config_tip)
                        .setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new W2sWifiConfigEvent());
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.hc_public_cancel, null).create().show();
            }
        });
        titleBar.addButton(R.drawable.web_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addRefreshButton();
        // Starts hidden; MyWebChromeClient shows it once a title arrives for a page with history.
        backButton.setVisibility(View.GONE);
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        getWebView().loadUrl(pageUrl);
    }

    @Override
    public final String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public final void navigateToSmartAddCamera() {
        Intent guide = new Intent(this, SmartAddCameraActivity.class);
        startActivity(guide);
        // The event is posted after SmartAddCameraActivity is started and before this screen
        // finishes.
        EventBus.getDefault().post(new W2sWifiConfigEvent());
        W2sConfigWebViewActivity.this.finish();
    }

    @Override
    public final void finishWithEvent() {
        // Posts the failure variant, unlike the other exits that use the no-argument (success) event.
        EventBus.getDefault().post(new W2sWifiConfigEvent(false));
        finish();
    }

    @Override
    public final boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling, the event is posted only when the WebView has no history left
        // to go back through.
        if (!webView.canGoBack()) {
            EventBus.getDefault().post(new W2sWifiConfigEvent());
        }
    }

    class MyWebViewClient extends CustomWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The loading text stays as the title until onPageFinished replaces it with the page
            // title.
            setTitle(R.string.loading);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setTitle(view.getTitle());
            // The cookies the page set for this URL are stored into GlobalVariable.searchKeyword
            // after each load; CookieManager returns null when there are none.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(url);
            GlobalVariable.searchKeyword.set(cookies);
            LogUtil.printDebug("W2sConfigWebViewActivity", "onPageFinished url : " + url);
        }
    }

    class MyWebChromeClient extends CustomWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
            // Visibility is recomputed on every title change, so the close button appears once the
            // user has moved past the first page.
            if (view.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
    }

}
