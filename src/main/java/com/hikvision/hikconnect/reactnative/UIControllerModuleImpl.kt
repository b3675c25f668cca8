/*
 * Implements UIControllerModuleInterface with a nativeRouterHandler that does nothing, so routing
 * requests it receives have no effect.
 */
package com.hikvision.hikconnect.reactnative

import android.app.Activity
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterface

class UIControllerModuleImpl : UIControllerModuleInterface {
    override fun nativeRouterHandler(activity: Activity?, page: String?, fromBiz: String?) {

    }
}
