/*
 * Stand-in for EZReactActivity of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not served):
 * the screen that shows one page of a JS bundle. It renders the "EZHybrid" component of the shared
 * host with the intent's extras (biz, entry and the page's params) and the public request
 * parameters as initial props.
 */
package com.videogo.ezhybridnativesdk;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface;

public class EZReactActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "EZHybrid";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactNativeHost getReactNativeHost() {
                return EZReactContextManager.getReactNativeHost();
            }

            @Override
            protected Bundle getLaunchOptions() {
                Bundle extras = getIntent().getExtras();
                Bundle props = extras == null ? new Bundle() : new Bundle(extras);
                PubParamsInterface pps = EZReactContextManager.getPubParamsInterface();
                props.putString("host", pps.getHost());
                props.putString("sessionId", pps.getSessionId());
                props.putString("clientType", pps.getClientType());
                props.putString("clientVersion", pps.getClientVersion());
                props.putString("netType", pps.getNetType());
                return props;
            }
        };
    }
}
