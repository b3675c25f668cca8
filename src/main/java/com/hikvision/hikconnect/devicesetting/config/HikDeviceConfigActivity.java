/*
 * Opens a device's configuration web page inside a WebView. onCreate builds a LocalDevice from the
 * device's address, command port and login, then LoginSyncTask validates it in the background.
 * Only on success does the task attach the JS bridge named "App" and load the bundled HTML. The
 * page calls back through IWebViewCallBack to fetch config JSON, relay HTTP requests, change the
 * password and control back navigation, and setJSInfo returns results as javascript: URLs. The
 * back key is swallowed during login and forwarded to the page once it reports it has finished.
 * onDestroy removes the LocalDevice again and posts a refresh event.
 */
package com.hikvision.hikconnect.devicesetting.config;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.devices.config.JavaScriptinterface;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;
import com.ys.devicemgr.DeviceManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HikDeviceConfigActivity extends RootActivity {
    private static final String className = HikDeviceConfigActivity.class.getName();
    WebView webView;
    private RelativeLayout titleBar;
    private ImageView leftButton;
    private JavaScriptinterface jsInterface;
    /**
     * Set by the page through goBack2. While it is true, the next key event that is not a back
     * key-down (for example, the matching key-up) finishes the activity.
     */
    private boolean finishOnBack = false;
    private HashMap<String, Boolean> capabilities = null;
    private LinearLayout loadingBar;
    private DeviceInfoEx deviceInfoEx;
    private LocalDevice localDevice;
    /**
     * Keeps the API 16 setters in a class that is called only behind the SDK check in onCreate.
     * The private constructor stops it from being instantiated.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static final class Level16Apis {

        private Level16Apis() {

        }

        static void enableUniversalFileAccess(WebSettings settings) {
            // Pages loaded from file URLs may read other file URLs, but they get no access to
            // content from any other origin.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_device_config);

        String deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();

        // If no local device is found, the activity leaves before any field is set. localDevice
        // stays null, so onDestroy skips its cleanup.
        if (deviceInfo == null) {
            onBackPressed();
            return;
        }

        deviceInfoEx = deviceInfo.getDeviceInfoEx();
        DeviceInfoEx source = deviceInfoEx;
        LocalDevice device = new LocalDevice();
        // The port is the device's current command port from its hiddns info, and the device is
        // registered in IP/domain mode with the device's own login name, alias and password.
        device.port = source.extInfo.getHiddnsInfo().getCurrentModeCmdPort();
        device.address = source.getIpAddress();
        device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
        device.userName = source.getLoginName();
        device.setDeviceName(source.getAlias());
        device.setPassword(source.getLoginPassword());
        localDevice = device;


        webView = (WebView) findViewById(R.id.local_device_config_webview);
        loadingBar = (LinearLayout) findViewById(R.id.device_config_wait_progress_bar);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        leftButton = findViewById(R.id.base_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings webSetting = webView.getSettings();
        // JavaScript is required, because the page talks to the app through the "App" interface
        // and through javascript: URLs.
        webSetting.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Level16Apis.enableUniversalFileAccess(webSetting);
        }
        jsInterface = new JavaScriptinterface(new JavaScriptinterface.IWebViewCallBack() {

            @Override
            public final void onFinish2() {
                // Once the page reports it has finished, this listener replaces the one set during
                // login: back key-down now calls the page's webViewGoBack instead of being
                // swallowed.
                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                webView.loadUrl("javascript:webViewGoBack()");
                                return true;
                            }
                        }

                        if (finishOnBack) {
                            finish();
                        }
                        return false;
                    }
                });

                // The view changes are posted to the view's queue, so they run on the main thread.
                loadingBar.post(new Runnable() {

                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        // INVISIBLE, unlike GONE, keeps the title bar's space in the layout.
                        titleBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // js packed, to get local information
            @Override
            public final void getInfo2() {
                // build post object
                String webInfoJson = WebAppDeviceConfigBusiness.getInstance().buildConfigJson(localDevice);

                // The JSON is passed as the argument to the page's webSetInfo function.
                setJSInfo("webSetInfo", webInfoJson);
            }

            @Override
            public final void setPassword2(String password) {
                // Only deviceInfoEx is updated; localDevice keeps the password it was given in
                // onCreate.
                deviceInfoEx.setLoginPassword(password);
            }

            @Override
            public final void sendRequest2(String jsonString) {
                String result = WebAppDeviceConfigBusiness.getInstance().handleRequest(jsonString);
                // handleRequest returns only after the HTTP exchange ends; its JSON then goes to
                // the page's webRequest function.
                setJSInfo("webRequest", result);
            }

            @Override
            public final void goBack2(boolean canBack) {
                // false closes the screen at once; true arms the key listener set in onFinish2.
                finishOnBack = canBack;
                if (!canBack) {
                    finish();
                }
            }
        });

        // Login runs before any page is loaded, so the bridge and the page exist only once
        // validation succeeds.
        new LoginSyncTask(deviceInfoEx).execute();
    }

    /**
     * Raw AsyncTask: doInBackground returns a boxed Boolean as Object, and errorCode is written
     * there and read in onPostExecute.
     */
    class LoginSyncTask extends AsyncTask {
        protected int errorCode = 0;
        DeviceInfoEx deviceInfo = null;

        public LoginSyncTask(DeviceInfoEx deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
            // During login, back key-down is consumed and every other key event is passed on.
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

        @Override
        protected Object doInBackground(Object[] params) {
            // Removes localDevice from LocalDeviceBusiness before validating it; onDestroy makes
            // the same call when the screen closes.
            LocalDeviceBusiness.getInstance().deleteDevice(localDevice);

            // login
            boolean isSuccess = LocalDeviceBusiness.getInstance().isDeviceValid(localDevice);
            if (!isSuccess) {
                // The last error is read right after the failed check, so onPostExecute can show
                // that code.
                errorCode = AppErrorManager.getInstance().getLastError();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean isSuccess = (Boolean) result;
            if (isSuccess) {
                // webView may already be null, because onDestroy clears it through a posted
                // runnable.
                if (webView != null) {
                    // The interface is added before loadUrl, so the loaded page can reach
                    // window.App.
                    webView.addJavascriptInterface(jsInterface, "App");
                    webView.loadUrl("file:///android_asset/webs/index.html");
                }
            } else {
                loadingBar.setVisibility(View.GONE);
                WidgetHelper.showErrorToast(HikDeviceConfigActivity.this, errorCode);
                // finish leads to onDestroy, which removes localDevice again.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        setResult(RESULT_OK);
        finishOnBack = false;
        if (this.webView != null) {
            // The field is cleared through the view's queue, so runnables posted before this one
            // run first.
            this.webView.post(new Runnable() {

                @Override
                public void run() {
                    webView = null;
                }
            });
        }

        if (localDevice != null) {
            // logout error code is ignored
            LocalDeviceBusiness.getInstance().deleteDevice(localDevice);
            // Subscribers are told to reload their channel lists after the device is removed.
            EventBus.getDefault().post(new RefreshChannelListViewEvent());

        }

        super.onDestroy();
    }

    /**
     * Builds "javascript:method(info)" with info inserted verbatim: for example, webRequest with
     * {"a":1} becomes javascript:webRequest({"a":1}). info must therefore be a valid JS
     * expression, such as JSON. Nothing happens once webView is null.
     */
    private void setJSInfo(final String method, final String info) {
        if (webView == null) {
            return;
        }

        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:" + method + "(" + info + ")");
            }
        });
    }


}
