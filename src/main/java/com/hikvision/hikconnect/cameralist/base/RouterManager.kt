/*
 * Resolves the share service from ARouter by its interface class; @JvmStatic lets Java callers
 * reach it as a plain static method.
 */
package com.hikvision.hikconnect.cameralist.base

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService

/**
 * ARouter services used by the camera list.
 */
object RouterManager {

    @JvmStatic
    fun getShareReactService(): ShareReactService {
        return ARouter.getInstance().navigation(ShareReactService::class.java)
    }
}
