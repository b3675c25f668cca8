/*
 * Opens a device's settings as a local web page bridged to native code. onCreate looks up the
 * device by id, turns on JavaScript, builds a callback object and starts LoginSyncTask, which
 * blocks the back key and checks the device in the background. On success it saves the device,
 * registers the callbacks as "App" and loads the bundled page; on failure it shows an error and
 * closes. The page then drives the screen: it asks for device JSON, sends config requests, sets
 * the password, hides the spinner and decides when back may exit, through the shared exitOnBack
 * flag.
 */
package com.hikvision.hikconnect.devicesetting.localdevice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.config.WebAppDeviceConfigBusiness;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.devices.config.JavaScriptinterface;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

public class LocalDeviceConfigActivity extends RootActivity {
    /**
     * Set by the page through goBack2; once true, the next key event that is not a back key-down,
     * such as the back key's own key-up, finishes the activity.
     */
    private boolean exitOnBack = false;
    private WebView webView;
    private JavaScriptinterface jsInterface;
    private LinearLayout waitProgressBar;
    private RelativeLayout titleBar;
    private LocalDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_device_config);
        Intent intent = getIntent(); // getIntent()将该项目中包含的原始intent检索出来
        // A missing extra falls back to id 0 before the lookup.
        long deviceId = intent.getLongExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", 0);
        this.device = LocalDeviceManager.getInstance().getDevice(deviceId);

        this.webView = (WebView) findViewById(R.id.local_device_config_webview);
        this.waitProgressBar = (LinearLayout) findViewById(R.id.device_config_wait_progress_bar);
        this.titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        Level16Apis.enableUniversalAccess(webSettings);
        
        this.jsInterface = new JavaScriptinterface(new JavaScriptinterface.IWebViewCallBack() {

			@Override
			public void goBack2(boolean isBack) {
				exitOnBack = isBack;
				if (!isBack) {
				    finish();
				}
			}
			
			@Override
			public void setPassword2(String input) {
				// Only the in-memory device object changes here; nothing is saved by this
				// callback.
				device.setPassword(input);
			}

			@Override
			public void sendRequest2(String configJson) {
				// 发送请求,并将结果返回到webView
	            final String responseString = WebAppDeviceConfigBusiness.getInstance().handleRequest(configJson);
	            // webView becomes null once the runnable posted from onDestroy has run, so
	            // callbacks arriving after that stop here.
	            if (null == webView) {
	                return;
	            }
	            // Posting makes loadJs run on the view's UI thread, whatever thread this callback
	            // arrived on.
	            webView.post(new Runnable() {

	                @Override
	                public void run() {
	                	loadJs("webRequest", responseString);
	                }
	            });
				
			}

			@Override
			public void getInfo2() {
				final String deviceInfoJson = WebAppDeviceConfigBusiness.getInstance().buildConfigJson(device);
	            if (null == webView) {
	                return;
	            }
	            webView.post(new Runnable() {
	                @Override
	                public void run() {
	                	loadJs("webSetInfo", deviceInfoJson);
	                }
	            });
			}
			
			@Override
			public void onFinish2() {
				// Replaces the listener from onPreExecute that only swallowed back presses; from
				// now on a back key-down is forwarded to the page as webViewGoBack().
				webView.setOnKeyListener(new View.OnKeyListener() {

	                @Override
	                public boolean onKey(View v, int keyCode, KeyEvent event) {
	                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                        if (keyCode == KeyEvent.KEYCODE_BACK) {
	                        	webView.loadUrl("javascript:webViewGoBack()");
	                            return true;
	                        }
	                    }
	                    if (exitOnBack == true) {
	                        finish();
	                    }
	                    return false;
	                }
	            });
	            
	            // The page is ready, so the spinner is removed and the native title bar is hidden.
	            waitProgressBar.post(new Runnable() {
	                @Override
	                public void run() {
	                    waitProgressBar.setVisibility(View.GONE);
	                    titleBar.setVisibility(View.INVISIBLE);
	                }
	            });
			}
        	
        });
        
        // 开始执行
        new LoginSyncTask().execute();
    }

    /**
     * errorCode is filled in the background step and read in onPostExecute, which AsyncTask always
     * runs after it.
     */
    class LoginSyncTask extends AsyncTask {
        protected int errorCode = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            // deleteDevice runs before the validity check, and saveDevice runs only in
            // onPostExecute after a successful check.
            LocalDeviceBusiness.getInstance().deleteDevice(device);
            boolean result = LocalDeviceBusiness.getInstance().isDeviceValid(device);
            if (!result) {
                // The last error is read right after the failed check, on the same thread, before
                // any other call can replace it.
                errorCode = AppErrorManager.getInstance().getLastError();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Unboxes the Boolean returned by doInBackground.
            boolean isSuccess = (Boolean) result;
            if (isSuccess) {
                LocalDeviceBusiness.getInstance().saveDevice(device);
                // After a successful check the device is saved even if the view or the callbacks
                // are gone, but the page is loaded only when both still exist.
                if ((webView == null) || (jsInterface == null)) {
                	return;
                }
                // The page reaches the callbacks under the name "App", and they are registered
                // before the URL loads.
                webView.addJavascriptInterface(jsInterface, "App");
                webView.loadUrl("file:///android_asset/webs/index.html");
            } else {
                waitProgressBar.setVisibility(View.GONE);

                WidgetHelper.showErrorToast(LocalDeviceConfigActivity.this, this.errorCode);
                LocalDeviceConfigActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            // Until the page calls onFinish2 the spinner shows and back key-downs are consumed, so
            // back cannot leave the screen mid-login.
            waitProgressBar.setVisibility(View.VISIBLE);
            if (null != webView) {
                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    @TargetApi(16)
    static final class Level16Apis {
    	private Level16Apis() {
			
		}
    	
        static void enableUniversalAccess(WebSettings webSettings) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            
        }
    }

    @Override
    public void onDestroy() {
        setResult(Activity.RESULT_OK);
        this.exitOnBack = false;
        // Clearing the field through a post lets runnables already queued on the view run first;
        // after that the callbacks' null checks stop new work.
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView = null;
            }

        });
        super.onDestroy();

    }
    
    /**
     * The argument goes in unescaped, so it must already be a valid JavaScript expression; for
     * example "webSetInfo" and {"a":1} give javascript:webSetInfo({"a":1}).
     */
    private void loadJs(String method, String arg) {
    	webView.loadUrl("javascript:" + method+"("+arg+")");
    }
}
