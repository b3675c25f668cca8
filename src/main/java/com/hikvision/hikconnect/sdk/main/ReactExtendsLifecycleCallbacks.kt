/*
 * Forces a screen orientation on each activity that the shared React service recognises, at
 * creation time, and leaves every other lifecycle callback empty. The service is looked up through
 * ARouter on each creation, so nothing changes when no such service is registered.
 */
package com.hikvision.hikconnect.sdk.main

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.constant.Constant

class ReactExtendsLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // With no ShareReactService available, the callback returns without touching the activity.
        val service = ARouter.getInstance().navigation(ShareReactService::class.java) ?: return
        if (!service.isReactActivity(activity)) {
            return
        }
        // When the flag is set, landscape follows the sensor and can switch between both landscape
        // sides; otherwise portrait is fixed.
        if (Constant.FLAG_ENABLED) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
