/*
 * Drives the search and activation steps for adding a device over its own Wi-Fi hotspot.
 * startSearch asks SadpSearchHelper to find the device on the configured SSID. Each hit becomes
 * apDevice, with the configured password as its verify code, and is reported to the view.
 * activateDeviceAuto dereferences apDevice with !!, so a device must have been found first.
 * Activation runs on a new thread and its result is delivered on the main thread.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import com.hikvision.hikconnect.add.component.activate.ActivateContract
import com.hikvision.hikconnect.add.component.activate.ActivateManager
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.ys.LogUtil
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.utils.SadpSearchHelper
import com.hikvision.ys.pub.utils.SadpSearchResultListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class NewApConnectDeviceWifiPresenter(view: ApConnectWifiContract.View, apConfigInfo: ApConfigInfo) : BaseApConnectPresenter(view, apConfigInfo) {
    companion object {
    }

    override fun startSearch() {
        markConnectDone()
        view?.showLoading()
        view?.showSearchProgress()
        SadpSearchHelper.searchDevice(configInfo.ssid, object : SadpSearchResultListener {
            override fun onSearchFailed() {
                // A failed search resets connectState to 0 before showing the failure, while a
                // finished search only re-shows progress.
                connectState = 0
                view?.hideLoading()
                view?.showSearchFailed()
            }

            override fun onSearchFinished() {
                view?.showSearchProgress()
            }

            override fun onDeviceFound(deviceInfo: SadpDeviceInfo) {
                view?.hideLoading()
                apDevice = ApDeviceInfo.convertBySadp(deviceInfo)
                apDevice?.verifyCode = configInfo.password
                view?.onDeviceFound(apDevice!!)
            }
        })

    }

    override fun stopSearch() {
        SadpSearchHelper.stop()
    }

    override fun buildSsid(apConfigInfo: ApConfigInfo): String {
        // The SSID is the literal prefix followed by the configured password, so a password of
        // ABC123 gives HikABC123.
        return "Hik${apConfigInfo.password}"
    }

    override fun activateDeviceAuto(pwd: String) {
        view?.showLoading()
        subscribe(Observable.fromCallable  {
            val activateResult = ActivateContract.ActivateResult()
            ActivateManager.getInstance()
            val maxCount = 3
            // Makes up to three attempts and stops early once the view has been detached,
            // returning the last attempt's result.
            for (i in 0 until maxCount) {
                if (view == null) {
                    break
                }
                LogUtil.warn("ActivateManager", "doInBackground aaa i=" + i + "serialNo:" + apDevice!!.fullSerialNo + "|pwd:******")
                activateResult.status = ActivateManager.getInstance().activateDevice(apDevice!!.fullSerialNo,pwd)
                activateResult.message = ActivateManager.getInstance().getLastErrorName()
                activateResult.errorCode = ActivateManager.getInstance().getLastError()
                LogUtil.warn("ActivateManager", "doInBackground aaa i=" + i + "errorName=" + activateResult.message + ",errorCode = " + activateResult.errorCode
                        + ",cuurent resultCode = " + activateResult.status)
                // Codes 1 and 2021 set success and end the retries, and 2021 also forces status to
                // 1. Code 2020 ends the retries without setting success, and any other code
                // retries.
                if (activateResult.errorCode == 1) {
                    activateResult.success = true
                    break
                } else if (activateResult.errorCode == 2020) {
                    break
                }  else if (activateResult.errorCode == 2021) {
                    activateResult.status = 1
                    activateResult.success = true
                    break
                }
            }
            activateResult
        }, object :DefaultObserver<ActivateContract.ActivateResult>() {
            override fun onNext(value: ActivateContract.ActivateResult) {
                view?.hideLoading()
                view?.let {
                    apDevice!!.fullSerialNo
                    it.onActivateResult(value)
                }
            }

            override fun onComplete() {}

            // Errors only hide the loading indicator, so the view gets no onActivateResult
            // callback.
            override fun onError(e: Throwable) {
                view?.hideLoading()
            }
        }, Schedulers.newThread(), AndroidSchedulers.mainThread());

    }

    override fun destroy() {
        // Base cleanup runs before the search helper is released, whereas stopSearch only stops
        // the search.
        super.destroy()
        SadpSearchHelper.release()
    }
}
