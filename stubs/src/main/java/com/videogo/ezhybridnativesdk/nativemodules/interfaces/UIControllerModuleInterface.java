/*
 * Stand-in for UIControllerModuleInterface of the EZ hybrid SDK com.videogo.ezhybridnativesdk
 * (not served): the hook a React Native page uses to open a native page.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Activity;

public interface UIControllerModuleInterface {
    void nativeRouterHandler(Activity activity, String page, String fromBiz);
}
