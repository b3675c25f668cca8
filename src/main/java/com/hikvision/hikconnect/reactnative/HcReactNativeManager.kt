/*
 * Sets up the shared React Native runtime at application start. It passes EZReactContextManager
 * the bundle path definition, the app's module package and the public-parameter provider, then
 * installs the log, notification and UI-controller callbacks. init is called with the Application,
 * and the setters follow it so that they configure the manager that init prepared.
 */
package com.hikvision.hikconnect.reactnative

import android.app.Application
import com.BV.LinearGradient.LinearGradientPackage
import com.beefe.picker.PickerViewPackage
import com.brentvatne.react.ReactVideoPackage
import com.horcrux.svg.SvgPackage
import com.ninty.system.setting.SystemSettingPackage
import com.reactnative.ivpusic.imagepicker.PickerPackage
import com.videogo.ezhybridnativesdk.EZReactContextManager
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterfaceDef

object HcReactNativeManager {
    fun init(application: Application) {
        val packages = arrayListOf(HcReactPackage(), PickerPackage(), LinearGradientPackage(),
                PickerViewPackage(), SvgPackage(), SystemSettingPackage(), ReactVideoPackage())
        EZReactContextManager.init(application, BundlePathInterfaceDef(), HcReactPackage(), PubParamsImpl())
        EZReactContextManager.setLogModule(LogModuleImpl())
        EZReactContextManager.setNotificationModuleInterface(NotificationModuleImpl())
        EZReactContextManager.setUIControllerModule(UIControllerModuleImpl())
    }
}
