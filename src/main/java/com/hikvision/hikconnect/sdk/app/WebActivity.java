/*
 * Shows web pages in a WebView with JavaScript and DOM storage on, file access off and an app
 * cache, and seeds session cookies for the API server's domain when a user is logged in. onCreate
 * installs only the chrome client and the download listener. The inner view client handles special
 * URLs, asks about certificate errors and spins the optional refresh button, and it takes effect
 * only once setWebViewClient is called. Back navigation walks the page history before leaving.
 * Full-screen views are shown by swapping the WebView out of its parent.
 */
package com.hikvision.hikconnect.sdk.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.constant.UrlManager;
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.sdk.widget.WebViewEx;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * WebActivity: Supporting WebPage Display.<br>
 *
 */
public class WebActivity extends BaseActivity {
	private static final String TAG=WebActivity.class.getSimpleName();


	protected WebViewEx webView;
	protected UrlManager urlManager;
	public TitleBar titleBar;
	private ImageView refreshButton;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		this.titleBar = (TitleBar) findViewById(R.id.title_bar);
		this.webView = (WebViewEx) findViewById(R.id.webview);
		urlManager = UrlManager.getInstance();
		Animation animation = new RotateAnimation(0.0f, 720.0f, 1, 0.5f, 1, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1800L);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(1);
		this.webView.getSettings().setSavePassword(false);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		setWebChromeClient(new CustomWebChromeClient());
		// 8388608 bytes is 8 × 1024 × 1024, an 8 MB app cache kept in the application's cache
		// directory.
		this.webView.getSettings().setAppCacheMaxSize(8388608L);
		String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
		this.webView.getSettings().setAppCachePath(cacheDirPath);
		this.webView.getSettings().setAllowFileAccess(false);
		this.webView.getSettings().setAppCacheEnabled(true);
		this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " HikConnect/Android/");
		this.webView.setDownloadListener(new CustomDownloadListener());



		LocalInfo.getInstance();
		String acc = LocalInfo.getApiServerAddress();
		// Cookies are written only for a logged-in user with a known server address; for "a.b.c"
		// the domain is ".b.c", and an address with no dot makes substring throw, so the catch
		// logs it and no cookies are set.
		if ((LocalInfo.isLoggedIn()) && (acc != null))
			try {
				// cookie domain starts at the first dot of the server address
				String domainUrl = acc.substring(acc.indexOf('.'));
				RestfulBaseInfo info = RestfulBaseInfo.getInstance();
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				YSNetSDK.getInstance();
				cookieManager.setCookie(domainUrl, "C_SS=" + YSNetSDK.getSessionId());
				cookieManager.setCookie(domainUrl, "C_TYPE=" + info.sessionToken);
				cookieManager.setCookie(domainUrl, "C_VER=" + info.deviceId);
				// The locale cookie is language and country joined by a dash, for example en-US.
				cookieManager.setCookie(domainUrl, "C_LOCAL="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
				CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.printException(TAG, e);
			}
		// From API 21 a WebView rejects third-party cookies by default, so they are turned on for
		// this view.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}
	 }
	/**
	 * Returns an empty string when blocking is on and the URL contains any configured fragment;
	 * otherwise, and for null or empty input, the URL comes back unchanged.
	 */
	public static String filterBlockedUrl(String url) {
		if ((Config.blockUrlEnabled) && (!TextUtils.isEmpty(url))) {
			String[] blockedBaiduUrl = Config.blockedUrls;
			for (String blockedUrl : blockedBaiduUrl) {
				if (url.contains(blockedUrl)) {
					return "";
				}
			}
		}
		return url;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The bar shows the title after the block filter, so a blocked URL shows as blank.
		this.titleBar.setTitle(filterBlockedUrl(title.toString()));
	}

	public final Button createBackButton() {
		return this.titleBar.addBackButton(new View.OnClickListener()
		{
			public void onClick(View view) {
				// Goes straight to the activity's back handling, closing the screen without
				// walking the page history that onBackPressed below uses.
				WebActivity.super.onBackPressed();
			}
		});
	}

	public final void addRefreshButton() {
		TitleBar localTitleBar = this.titleBar;
		ImageView refreshButton = new ImageView(localTitleBar.getContext());
		refreshButton.setImageResource(R.drawable.refresh_btn_selector);
		localTitleBar.addRightView(refreshButton, Utils.dpToPx(localTitleBar.getContext(), 10.0F));
		this.refreshButton = refreshButton;
		this.refreshButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				// A running spin means a page is still loading, so clicks are ignored until
				// onPageFinished clears the animation.
				if (WebActivity.this.refreshButton.getAnimation() == null) WebActivity.this.reloadPage();
			}
		});
	}

	public final void setWebViewClient(CustomWebViewClient client) {
		this.webView.setWebViewClient(client);
	}

	public final void setWebChromeClient(CustomWebChromeClient client) {
		this.webView.setWebChromeClient(client);
	}

	public final WebView getWebView() {
		return this.webView;
	}

	public final void reloadPage() {
		this.webView.reload();
	}

	@Override
	public void onBackPressed() {
		// Steps back through page history first and leaves only when none is left.
		if (this.webView.canGoBack()) this.webView.goBack();
		else super.onBackPressed();
	}public class CustomWebViewClient extends WebViewEx.WebViewClientEx { public CustomWebViewClient() {
		super(WebActivity.this.webView);
	}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Intent URLs with a browser fallback load that fallback in place; intent URLs without
			// one fall through to the checks below and then to the base client.
			if (url.startsWith("intent://")) {
				Intent localIntent = null;
				try {
					// Flag 1 is Intent.URI_INTENT_SCHEME, which parses the intent: syntax; a parse
					// failure leaves the intent null.
					localIntent = Intent.parseUri(url, 1);
				} catch (URISyntaxException localURISyntaxException) {
					localURISyntaxException.printStackTrace();
				}
				if (localIntent != null) {
					String fallbackUrl = localIntent.getStringExtra("browser_fallback_url");
					if (fallbackUrl != null) {
						targetWebView.loadUrl(fallbackUrl);
						return true;
					}
				}
			}
			if ((url.startsWith("mailto:")) || (url.startsWith("geo:")) || (url.startsWith("tel:"))) {
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				localIntent.addCategory("android.intent.category.BROWSABLE");
				// Clearing component and selector leaves no explicit target, so the system chooses
				// among browsable handlers.
				localIntent.setComponent(null);
				localIntent.setSelector(null);
				try {
					WebActivity.this.startActivity(localIntent);
				} catch (ActivityNotFoundException e) {
					LogUtil.printException(TAG, e);
				}
				// True is returned even when no app took the link, so the WebView never tries to
				// load these schemes itself.
				return true;
			}

			if (url.endsWith(".m3u8")) {
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setDataAndType(Uri.parse(url), "video/*");
				localIntent.addCategory("android.intent.category.BROWSABLE");
				localIntent.setComponent(null);
				localIntent.setSelector(null);
				try {
					WebActivity.this.startActivity(localIntent);
				} catch (ActivityNotFoundException e) {
					LogUtil.printException(TAG, e);
				}
				return true;
			}

			return super.shouldOverrideUrlLoading(webView, url);
		}
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			if (!WebActivity.this.isFinishing()) {

				new AlertDialog.Builder(WebActivity.this)
						.setMessage("error ssl , is continue?")
						.setPositiveButton(R.string.goon, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A page whose certificate failed is not loaded, whatever the choice.
								handler.cancel();
							}
						})
						.setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
							}
						})
						.show();
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The null check lets pages load whether or not addRefreshButton was called.
			if (WebActivity.this.refreshButton != null)
				WebActivity.this.refreshButton.startAnimation(AnimationUtils.loadAnimation(WebActivity.this, R.anim.rotate_clockwise));
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogUtil.printDebug(TAG, "errorCode:" + errorCode + ";description:" + description + ";failingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (WebActivity.this.refreshButton != null)
				WebActivity.this.refreshButton.clearAnimation();
		}
	}
	/**
	 * Holds the page's full-screen view and its callback while shown; both are cleared when it is
	 * hidden, which allows the next one.
	 */
	public class CustomWebChromeClient extends WebViewEx.WebChromeClientEx { private WebChromeClient.CustomViewCallback customViewCallback;
		private View customView;

		public CustomWebChromeClient() { super(WebActivity.this.webView); }

		@Override
		public void onCloseWindow(WebView window)
		{
			super.onCloseWindow(window);
			// A page closing its window closes the whole screen, bypassing page history.
			WebActivity.super.onBackPressed();
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// Only one custom view at a time: a second request is told at once that its view is
			// hidden.
			if (this.customViewCallback != null) {
				callback.onCustomViewHidden();
				return;
			}
			ViewGroup parentView = (ViewGroup)WebActivity.this.getWebView().getParent();
			parentView.removeView(WebActivity.this.getWebView());
			parentView.addView(view);
			this.customView = view;
			this.customViewCallback = callback;
		}

		@Override
		public void onHideCustomView()
		{
			super.onHideCustomView();
			if (this.customView == null) {
				return;
			}
			if (this.customViewCallback != null) {
				this.customViewCallback.onCustomViewHidden();
				this.customViewCallback = null;
			}
			// The parent is taken from the custom view because the WebView is detached while it
			// shows.
			ViewGroup parentView = (ViewGroup)this.customView.getParent();
			parentView.removeView(this.customView);
			parentView.addView(WebActivity.this.getWebView());
			this.customView = null;
		}
	}

	/**
	 * Hands page downloads to another app as a browsable VIEW intent instead of downloading inside
	 * the WebView.
	 */
	class CustomDownloadListener
			implements DownloadListener
	{
		private CustomDownloadListener()
		{
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			Uri localUri = Uri.parse(url);
			Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
			localIntent.addCategory("android.intent.category.BROWSABLE");
			localIntent.setComponent(null);
			localIntent.setSelector(null);
			// Request code -1 asks for no result back.
			WebActivity.this.startActivityIfNeeded(localIntent, -1);
		}
	}
}
