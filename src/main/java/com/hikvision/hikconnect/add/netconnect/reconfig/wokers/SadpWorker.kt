/*
 * Searches the local network over SADP for a device whose reported serial contains the target
 * serial, and passes each match to the presenter. onStart restarts SADP with a find callback and
 * retries the start on a timer if it fails. Each callback decodes the raw serial, checks it on an
 * IO thread and converts a match to SadpDeviceInfo on the main thread. onTick re-sends an inquiry
 * on even ticks. onStop, which onTimeout also uses, stops the search, drops the callback, cancels
 * retries and clears SADP.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.wokers

import android.util.Log
import com.google.common.base.Optional
import com.hikvision.hikconnect.add.commons.utils.ByteArrayUtil
import com.hikvision.hikconnect.add.netconnect.reconfig.fragment.ReconfigNetworkMainPresenter
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.SadpUtils
import com.hikvision.hikconnect.sdk.util.timer.IWorker
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.utils.SadpSearchHelper
import com.sadp.DeviceFindCallBack
import com.sadp.SADP_DEVICE_INFO
import com.sadp.Sadp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class SadpWorker(private val targetSerialNo: String, private val presenter: ReconfigNetworkMainPresenter) : IWorker<ReconfigNetworkMainPresenter> {
    /**
     * Set to null in onStop, so any start call after that passes null instead of this callback.
     */
    private var findCallback: DeviceFindCallBack? = object : DeviceFindCallBack {
        override fun fDeviceFindCallBack(sadpDevice: SADP_DEVICE_INFO?) {
            if (sadpDevice == null) {
                return
            }
            // Matching uses contains rather than equality, so a reported serial with extra
            // characters around the target still counts as found.
            val serialNo = toSerialString(sadpDevice.szSerialNO).trim()
            // The match is wrapped in an Optional because RxJava 2 streams cannot emit null.
            Observable.fromCallable(Callable{
                val result = if (serialNo.contains(targetSerialNo) && !targetSerialNo.isBlank()) {
                    LogUtil.error(TAG, "搜索成功:$serialNo")
                    sadpDevice
                } else {
                    null
                }
                Optional.fromNullable(result)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                optional ->
                if (optional.isPresent) {
                    val helper = SadpSearchHelper.instance
                    // The listener is only logged; the match goes to the presenter.
                    val listener = helper.searchResultListener
                    LogUtil.error(TAG, "searchResultListener:$listener")
                    val info = toDeviceInfo(this@SadpWorker,sadpDevice)
                    presenter.handleDeviceInfo(info)
                }
            })
        }
    }

    private var timer: Disposable? = null
    override fun onStart() {
        SadpUtils.invokeSadpMethod("SADP_Stop()")
        val sadped = Sadp.getInstance().SADP_Start_V30(findCallback)
        Log.d("SadpWorker", "sadpStart status: $sadped")
        if (!sadped) {
            // The interval emits 0, 1, 2… every 2 seconds. A failing start is therefore retried
            // six times, at 2 to 12 seconds, with the last at time 5, unless a retry succeeds
            // first.
            timer = Observable
                    .interval(2, 2, TimeUnit.SECONDS)
                    .subscribe(Consumer { time ->
                        val retry = Sadp.getInstance().SADP_Start_V30(findCallback)
                        Log.d("SadpWorker", "sadpRetry status: $retry")
                        if(retry || time >= 5){
                            timer?.dispose()
                            timer = null
                        }
                    })
        }
    }

    override fun onTick(tick: Int) {
        // Example: ticks 2, 4 and 6 log inquiry counts 1, 2 and 3; tick 0 and odd ticks do
        // nothing.
        if (tick > 0 && tick % 2 == 0) {
            LogUtil.error(TAG, "搜索次数:" + tick / 2)
            SadpUtils.invokeSadpMethod("SADP_Clearup()")
            SadpUtils.invokeSadpMethod("SADP_SendInquiry()")
        }
    }

    override fun onTimeout() {
        onStop()
    }

    override fun onStop() {
        // The callback and retry timer are released before SADP_Clearup, so no retry can start
        // SADP again afterwards.
        SadpSearchHelper.instance.stopSearch()
        findCallback = null
        timer?.dispose()
        timer = null
        Sadp.getInstance().SADP_Clearup()
    }

    companion object {
        private val TAG = "SadpWorker"

        fun toSerialString(bs: ByteArray): String {
            return decodeText(bs)
        }

        /**
         * 解析sadp搜索返回的字节数组,忽略\0
         */
        private fun decodeText(bs: ByteArray): String {
            val byteArray = ByteArrayUtil.trimAtNull(bs)
            // An array with no bytes left after trimming returns early. Otherwise the bytes are
            // decoded by Kotlin's String constructor, which uses UTF-8.
            if (byteArray.size == 0) {
                return ""
            }
            val result = ByteArrayUtil.trimAtNull(byteArray)
            return String(result)
        }

         fun toDeviceInfo(worker : SadpWorker,info: SADP_DEVICE_INFO): SadpDeviceInfo {
            val deviceInfo = SadpDeviceInfo()
            // fullSerialNo keeps the serial the device reported, while deviceSerialNo stores the
            // searched target, which the reported one only needs to contain.
            deviceInfo.fullSerialNo = decodeText(info.szSerialNO)
            deviceInfo.deviceSerialNo = worker.targetSerialNo
            // Byte fields are widened with toInt, so each flag keeps the signed value the device
            // sent.
            deviceInfo.isActivated = info.byActivated.toInt()
            deviceInfo.enableHCPlatform = info.byHCPlatform.toInt()
            deviceInfo.isOpenHCPlatform = info.byEnableHCPlatform.toInt()
            deviceInfo.isModifyPassword = info.byModifyVerificationCode.toInt()
            deviceInfo.ipV4Address = decodeText(info.szIPv4Address)
            deviceInfo.port = info.dwPort
            return deviceInfo
        }
    }

}
