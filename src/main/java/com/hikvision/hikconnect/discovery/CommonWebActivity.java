/*
 * Shows a routed web page in the inherited WebView, loading it with GET or, when a body is
 * supplied, with POST. Parameters come first from router injection. If url is still empty after
 * that, they are read again from the legacy intent extras. canGoBack decides both the title-bar
 * back icon and what the back key does. The two client subclasses keep the title bar in step with
 * page loads, and a forced title resource takes priority over the page's own title.
 */
package com.hikvision.hikconnect.discovery;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.sdk.app.WebActivity;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import org.apache.http.util.EncodingUtils;

@Route(path = "/main/common/web")
public class CommonWebActivity extends WebActivity {

    @Autowired(name = "url")
    String url;

    @Autowired(name = "postData")
    String postData;

    /**
     * The router key is written "cangoBack" and must match the caller's key exactly as spelled.
     */
    @Autowired(name = "cangoBack")
    boolean canGoBack = false;

    /**
     * The router key is written "uesCache". When the key is absent, the default cache mode is
     * kept.
     */
    @Autowired(name = "uesCache")
    boolean useCache = false;

    /**
     * -1 means no forced title. Both clients apply the resource only when the value is greater
     * than 0.
     */
    @Autowired(name = "forceTitleRes")
    int titleResId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        // Fills the @Autowired fields from the launching intent. A field whose key is absent keeps
        // its initializer value.
        ARouter.getInstance().inject(this);
        // Legacy launch path. url, postData, canGoBack and titleResId are all reread from the old
        // extra keys, so injected values for those fields are replaced. useCache keeps whatever
        // injection gave it.
        if (TextUtils.isEmpty(url)) {
            LogUtil.printDebug("CommonWebActivity", "mUrl ：" + url);
            url = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_URL");
            postData = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_POST_DATA");
            canGoBack = getIntent().getBooleanExtra("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", false);
            titleResId = getIntent().getIntExtra("forceTitleRes", -1);
        }

        // With canGoBack, the custom icon routes to onBackPressed, which defers to the base class.
        // Otherwise the base class's standard back button is used.
        if (canGoBack) {
            titleBar.addLeftIconButton(R.drawable.title_back, this::onBackClicked);
        } else {
            createBackButton();
        }
        addRefreshButton();

        if (useCache) {
            getWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());

        // An empty or null body means a plain load. Otherwise the body string is encoded as UTF-8
        // bytes and sent as a POST to the same url.
        if (TextUtils.isEmpty(postData)) {
            getWebView().loadUrl(url);
        } else {
            getWebView().postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When canGoBack is false, the activity closes directly and the base class's back handling
        // is skipped.
        if (canGoBack) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    class MyWebViewClient extends CustomWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the loading text on every page start. onPageFinished or onReceivedTitle later
            // replaces it.
            titleBar.setTitle(R.string.loading);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (titleResId > 0) {
                titleBar.setTitleText(filterBlockedUrl(getString(titleResId)));
                return;
            }
            String title = view.getTitle();
            // If the page title contains the current URL, the title bar is cleared rather than
            // showing an address. For example, a title equal to the URL gives an empty title.
            if (!title.contains(view.getUrl())) {
                titleBar.setTitleText(filterBlockedUrl(view.getTitle()));
            } else {
                titleBar.setTitleText("");
            }
        }

    }

    class MyWebChromeClient extends CustomWebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Uses the same rule as onPageFinished. Titles can arrive from either callback, so
            // both apply the forced title and the URL check.
            if (titleResId > 0) {
                titleBar.setTitleText(filterBlockedUrl(getString(titleResId)));
                return;
            }
            if (!title.contains(view.getUrl())) {
                titleBar.setTitleText(filterBlockedUrl(title));
            } else {
                titleBar.setTitleText("");
            }
        }

    }

}
