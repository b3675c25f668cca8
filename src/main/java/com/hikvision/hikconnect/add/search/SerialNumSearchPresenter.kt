/*
 * Checks a serial number locally, then runs a repository search inside an Observable and sends the
 * outcome to the view. A result wrapped in Optional reaches onNext. There a present device is
 * shown, and every success ends with finishSearch. Errors go to onError, which pulls an error code
 * and an optional device payload from the two known exception types.
 */
package com.hikvision.hikconnect.add.search

import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.exception.ExtraException
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalValidate
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

/**
 * <p/>
 * 【类说明】: 序列号搜索Presenter
 */
class SerialNumSearchPresenter(view: SerialNumSearchContract.View) : BasePresenter(view),
    SerialNumSearchContract.Presenter {

    internal val view: SerialNumSearchContract.View = view

    /**
     * 【功能说明】校验序列号
     */
    fun validateSerialNo(serialNo: String?): Boolean {
        // checkSerialNo reports a bad number by throwing ExtraException. Its code goes to
        // showValidateError, and the method then falls through to return false.
        try {
            LocalValidate()
            LocalValidate.checkSerialNo(serialNo)
            return true
        } catch (ex: ExtraException) {
            view.showValidateError(ex.errorCode)
        }
        return false
    }

    /**
     * 【功能说明】 搜索设备
     */
    fun searchDeviceBySerialNo(serialNo: String?) {
        subscribeOnMainThread(Observable.fromCallable {
            val map = DeviceOperateRepository.searchDevice(serialNo)
            val deviceInfo: SearchDeviceInfo = map.remote()
            // The shared session token and id are cleared only after searchDevice and remote()
            // return without throwing. On an error they are left as they were.
            GlobalVariable.sessionToken.set(null as String?)
            GlobalVariable.sessionId.set(null as String?)
            // Wrapping in Optional lets a null device become an empty value, because RxJava 2
            // turns a null return from fromCallable into an error.
            Optional.fromNullable<SearchDeviceInfo>(deviceInfo)
        }, object : DefaultObserver<Optional<*>>() {
            override fun onNext(deviceOptional: Optional<*>) {
                if (deviceOptional.isPresent) {
                    view.showDeviceFound(deviceOptional.get() as SearchDeviceInfo)
                }
                // Runs whether or not the Optional held a device.
                view.finishSearch()
            }

            override fun onError(throwable: Throwable) {
                // Stays -1 for any throwable other than the two exception types checked below.
                var errorCode = -1
                var searchDeviceInfo: SearchDeviceInfo? = null
                if (throwable is YSNetSDKException) {
                    val obj = throwable.getObject()
                    // The attached object is used only when it is null or a SearchDeviceInfo. Any
                    // other payload type is ignored, but its error code is still read.
                    if (obj == null || obj is SearchDeviceInfo) {
                        searchDeviceInfo = throwable.getObject() as SearchDeviceInfo?
                    }
                    errorCode = throwable.getErrorCode()
                } else if (throwable is ExtraException) {
                    val obj = throwable.getObject()
                    if (obj == null || obj is SearchDeviceInfo) {
                        searchDeviceInfo = throwable.getObject() as SearchDeviceInfo?
                    }
                    errorCode = throwable.getErrorCode()
                }

                // When both are set, both calls happen, existing device first. For example, a
                // YSNetSDKException carrying device info gives showExistingDevice(info) and then
                // showSearchError(its code).
                if (searchDeviceInfo != null) {
                    view.showExistingDevice(searchDeviceInfo)
                }
                view.showSearchError(errorCode)
            }

            override fun onComplete() {
            }
        })
    }


}
