/*
 * Interface that links host activities to React Native. It forwards host lifecycle events and
 * opens door-guard pages or supplies embeddable door-guard views. It also sends door-state events
 * and opens the alarm-remind and DVR face-management pages.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.template.IProvider

interface ReactNativeRouterService : IProvider {
    /**
     * onHostResume, onHostPause and onHostDestroy each take the host Activity, so that the host
     * can report each stage of its lifecycle.
     */
    fun onHostResume(activity: Activity)

    fun onHostPause(activity: Activity)

    fun onHostDestroy(activity: Activity)

    fun gotoDoorGuardPage(context: Context, deviceId: String)

    /**
     * These three door-guard getters return a nullable View, so callers must handle null before
     * adding the view.
     */
    fun getDoorGuardMainComponent(context: Context, deviceId: String): View?

    fun getDoorGuardMainOperationComponent(context: Context, deviceId: String): View?

    fun getDoorGuardMainEventListComponent(context: Context, deviceId: String): View?

    fun sendDoorStateEvent(deviceSerial: String, doorState: Int)

    fun toAlarmRemindPage(isSupportMotionDetection: Boolean, isSupportSensibilityAdjust: Boolean, activity: Activity, deviceId: String, requestCode: Int, bizGlobalStatus: Int)

    fun toDvrFaceManage(activity: Activity, deviceId: String)

}
