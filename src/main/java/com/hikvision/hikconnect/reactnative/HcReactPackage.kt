/*
 * Supplies React Native with this app's native modules and no custom views. Each call to
 * createNativeModules builds fresh module instances bound to the given context, so every React
 * context gets its own HcEvbezaBizModule and sibling modules rather than shared ones.
 */
package com.hikvision.hikconnect.reactnative

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.hikvision.hikconnect.reactnative.bridge.HcAxiom2BizModule
import com.hikvision.hikconnect.reactnative.bridge.HcConvergedCloudBizModule
import com.hikvision.hikconnect.reactnative.bridge.HcDeviceSettingBizModule
import com.hikvision.hikconnect.reactnative.bridge.HcDoorGuardBizModule
import com.hikvision.hikconnect.reactnative.bridge.HcDvrFaceBizModule
import com.hikvision.hikconnect.reactnative.bridge.HcIpcShareBizModule
import com.hikvision.hikconnect.reactnative.bridge.HcReactNativeBaseBizModule
import java.util.Collections

class HcReactPackage : ReactPackage {
    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {

        // No native view managers are provided, so JS can use only the views that other packages
        // register.
        return Collections.emptyList()
    }

    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> {
        // Every module here must return a distinct getName, or JS would be unable to reach the
        // later module under that name.
        return arrayListOf(HcReactNativeBaseBizModule(context),
                RNI18nModule(context),
                HcDeviceSettingBizModule(context),
                HcDoorGuardBizModule(context),
                HcEvbezaBizModule(context),
                HcConvergedCloudBizModule(context),
                HcDvrFaceBizModule(context),
                HcAxiom2BizModule(context),
                HcIpcShareBizModule(context))
    }
}
