/*
 * Bridge object for JavaScript running in a WebView; each exposed method forwards to the matching
 * callback method with the "2" suffix, and calls are dropped while the callback is null.
 */
package com.elvoro.iVMS.ui.control.devices.config;

import android.webkit.JavascriptInterface;

public class JavaScriptinterface {

    private IWebViewCallBack mCallBack;

    public JavaScriptinterface(IWebViewCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Only methods with this annotation are callable from page script. The WebView calls them on
     * its own background thread, not the UI thread.
     */
    @JavascriptInterface

    public void getInfo() {
        if (mCallBack != null) {
            mCallBack.getInfo2();
        }
    }

    @JavascriptInterface
    public void setPassword(String password) {
        if (mCallBack != null) {
            mCallBack.setPassword2(password);
        }
    }

    @JavascriptInterface
    public void goBack(boolean gester) {
        if (mCallBack != null) {
            mCallBack.goBack2(gester);
        }
    }

    @JavascriptInterface
    public void sendRequest(String string) {
        if (mCallBack != null) {
            mCallBack.sendRequest2(string);
        }
    }

    @JavascriptInterface
    public void onFinish() {
        if (mCallBack != null) {
            mCallBack.onFinish2();
        }
    }

    /**
     * Implemented by the screen hosting the WebView, which receives every call the page makes.
     */
    public interface IWebViewCallBack {
        void getInfo2();

        void setPassword2(String password);

        void goBack2(boolean gester);

        void sendRequest2(String string);

        void onFinish2();
    }

}
