/*
 * Hands React Native bundle setup and checks to BundleManager, exposed through ARouter at
 * /reactnative/bundle/update.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactBundleUpdateService
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager

@Route(path = "/reactnative/bundle/update")
class ReactBundleUpdateServiceImpl : ReactBundleUpdateService {
    
    override fun init(context: Context?) {
    }

    override fun checkBundleInfo(application: Application) {
        BundleManager.checkBundleInfo(application)
        // After the bundle check, right-to-left layout is allowed for the app through React
        // Native's I18nUtil.
        I18nUtil.getInstance().allowRTL(application, true)
    }

    override fun initBundleInfo(application: Application) {
        BundleManager.initBundleInfo(application)
    }
}
