/*
 * Bridges JavaScript calls to native device lookup, account and Axiom2 user-management services,
 * and answers each call through a React Native promise. Device lookups read the locally held
 * DeviceManager entry and reject when there is none. The four delete-operator methods differ only
 * in which filter they pass to sendAxiom2Request, and each copies the three integer codes of the
 * response into a map. getUserName reads the logged-in account, and deleteDeviceInHome deletes
 * locally and then posts a refresh event. The module keeps no state between calls.
 */
package com.hikvision.hikconnect.reactnative.bridge

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.hikvision.hikconnect.reactnative.common.withInt
import com.hikvision.hikconnect.reactnative.common.withString
import com.hikvision.hikconnect.sdk.arouter.Axiom2ReactService
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus

/**
 * React Native module exposed to JavaScript as "HCAX2Bridge"; every method settles its promise
 * exactly once.
 */
class HcAxiom2BizModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript reaches this module under this name through NativeModules, so renaming it breaks
     * every JS caller.
     */
    override fun getName() = "HCAX2Bridge"

    @ReactMethod
    fun getDeviceInfoBySerial(deviceNo: String, promise: Promise) {
        // The local result is cast with as DeviceInfoExt?, so a null result becomes the rejection
        // below, while a non-null value of another type would throw ClassCastException instead.
        val device: DeviceInfoExt? = DeviceManager.getDevice(deviceNo).local() as DeviceInfoExt?

        if (null == device) {
            promise.reject(java.lang.Exception("cant not find the device!"))
            return
        }

        // Each withString returns the same map, which lets the calls chain; JS receives an object
        // with the keys deviceCategory and deviceSubCategory.
        val payload = Arguments.createMap()
            .withString("deviceCategory", device.deviceInfo.deviceCategory)
            .withString("deviceSubCategory", device.deviceInfo.deviceSubCategory)

        promise.resolve(payload)
    }

    @ReactMethod
    fun isOnline(deviceNo: String, promise: Promise) {
        val device: DeviceInfoExt? = DeviceManager.getDevice(deviceNo).local() as DeviceInfoExt?
        if (null == device) {
            promise.reject(java.lang.Exception("cant not find the device!"))
            return
        }

        // Resolves with the value held on the locally read device object; no request is sent to
        // the device.
        promise.resolve(device.isOnline)
    }

    @ReactMethod
    fun deleteAX2UserNameOperator(deviceNo: String, userName: String, promise: Promise) {
        // Only userName is set, so the request targets that one operator; the response is returned
        // directly and awaited before the promise resolves, and anything thrown here propagates
        // instead of rejecting.
        val response = ARouter.getInstance().navigation(Axiom2ReactService::class.java)
            .sendAxiom2Request(
                deviceNo, userName = userName,
                userTypeList = null, userPhoneNumber = null, userEmail = null
            )

        // All three codes pass through unchanged, and the promise resolves even when they report a
        // failure, so JS must check them itself.
        val payload = Arguments.createMap()
            .withInt("statusCode", response.statusCode)
            .withInt("resultCode", response.resultCode)
            .withInt("errorCode", response.errorCode)

        promise.resolve(payload)
    }

    @ReactMethod
    fun deleteAX2PhoneOperator(deviceNo: String, phoneNo: String, promise: Promise) {
        // Same request as the user-name delete, but only the phone number is set as the filter.
        val response = ARouter.getInstance().navigation(Axiom2ReactService::class.java)
            .sendAxiom2Request(
                deviceNo,
                userPhoneNumber = phoneNo,
                userName = null,
                userTypeList = null,
                userEmail = null
            )

        val payload = Arguments.createMap()
            .withInt("statusCode", response.statusCode)
            .withInt("resultCode", response.resultCode)
            .withInt("errorCode", response.errorCode)

        promise.resolve(payload)
    }

    @ReactMethod
    fun deleteAX2EmailOperator(deviceNo: String, email: String, promise: Promise) {
        // Only the email is set, so the operator is matched by email alone.
        val response = ARouter.getInstance().navigation(Axiom2ReactService::class.java)
            .sendAxiom2Request(
                deviceNo,
                userName = null,
                userTypeList = null,
                userPhoneNumber = null,
                userEmail = email
            )

        val payload = Arguments.createMap()
            .withInt("statusCode", response.statusCode)
            .withInt("resultCode", response.resultCode)
            .withInt("errorCode", response.errorCode)

        promise.resolve(payload)
    }

    @ReactMethod
    fun deleteAX2Installer(deviceNo: String, promise: Promise) {
        // No individual is named; the two role strings in userTypeList select every installer-type
        // user for deletion.
        val response = ARouter.getInstance().navigation(Axiom2ReactService::class.java)
            .sendAxiom2Request(
                deviceNo = deviceNo, userName = null,
                userTypeList = listOf("installerAdmin", "installEmployee").toTypedArray(),
                userPhoneNumber = null, userEmail = null
            )

        val payload = Arguments.createMap()
            .withInt("statusCode", response.statusCode)
            .withInt("resultCode", response.resultCode)
            .withInt("errorCode", response.errorCode)

        promise.resolve(payload)
    }

    @ReactMethod
    fun getUserName(promise: Promise) {
        // A missing user info object and a null username both lead to the rejection below.
        val userName: String? = AccountManager.getUserInfo()?.username
        if (null == userName) {
            promise.reject(Exception("can not find user"))
            return
        }

        promise.resolve(userName)
    }

    @ReactMethod
    fun deleteDeviceInHome(deviceNo: String, promise: Promise) {
        // The promise is rejected if the local delete throws and resolved once it completes;
        // the refresh event is posted after the local delete so the channel list reloads without
        // the removed device.
        try {
            DeviceOperateRepository.deleteDevice(deviceNo).local()
        } catch (e: Exception) {
            promise.reject(e)
            return
        }
        EventBus.getDefault().post(RefreshChannelListViewEvent())
        promise.resolve(null)
    }

}
