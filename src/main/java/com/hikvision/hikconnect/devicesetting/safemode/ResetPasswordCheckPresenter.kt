/*
 * Runs SADP local-network discovery for the reset-password check. startSearch resets and starts
 * the SADP engine on an IO thread and registers a callback. If the start succeeds, a 20-second
 * timer later reports a timeout; otherwise failure is reported. Each device record the engine
 * delivers is converted from fixed-size byte fields into a SADPDevice and kept only if its serial
 * contains searchKeyword, and matches are posted to the view on the main thread. searchKeyword is
 * shared by startSearch and the callback, so it is set before the engine starts; stopSearch halts
 * the engine off the main thread.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.device.SADPDevice
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.sadp.DeviceFindCallBack
import com.sadp.SADP_DEVICE_INFO
import com.sadp.Sadp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 *@ClassName:ResetPasswordCheckPresenter
 */
class ResetPasswordCheckPresenter(private val view: ResetPasswordCheckContract.View)
    : BasePresenter(view), ResetPasswordCheckContract.Presenter {

    /**
     * 搜索关键字
     */
    private var searchKeyword = ""

    /**
     * Called by the SADP engine for each device record; every matching record produces its own
     * onDeviceFound, so the view may be notified more than once.
     */
    private val deviceFindCallback = object : DeviceFindCallBack {
        override fun fDeviceFindCallBack(sadpDeviceInfo: SADP_DEVICE_INFO) {
            val device: SADPDevice = sadpDeviceInfo.toSadpDevice()
            LogUtil.error("DeviceUnbindPresenter", "搜到设备${device.serialNo}")
            Observable
                    .fromCallable(Callable<SADPDevice> {
                        // Substring match: keyword "AB12" accepts serial "XYAB12Z". An empty
                        // keyword accepts every serial.
                        if (device.serialNo.contains(searchKeyword)) {
                            LogUtil.error("DeviceUnbindPresenter", "搜索成功" + device.serialNo)
                            device
                        } else {
                            // RxJava 2 does not emit null from fromCallable, so a non-matching
                            // serial ends the stream in the empty Throwable consumer and nothing
                            // reaches the view.
                            null
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer<SADPDevice> {
                        it?.apply {
                            view.onDeviceFound(this)
                        }
                    }, Consumer<Throwable> { })
        }
    }


    /**
     * 开启搜索
     */
    fun startSearch(match:String){
        // Set before the engine restarts so that callbacks from the new session compare against
        // this keyword.
        this.searchKeyword = match
        LogUtil.error("DeviceUnbindPresenter", "开始搜索设备....")
        val observable = Observable
                .fromCallable(Callable <Boolean>{
                    // Clears and stops any previous session before sending an inquiry and starting
                    // again with the callback.
                    Sadp.getInstance().SADP_Clearup()
                    Sadp.getInstance().SADP_Stop()
                    Sadp.getInstance().SADP_SendInquiry()
                    val sadpInterFaces = Sadp.getInstance()
                    val setFilterResult: Boolean = sadpInterFaces.SADP_SetDeviceFilterRule(0, null)
                    var result = true
                    // A filter failure marks the result false, but the start below is still
                    // attempted.
                    if (!setFilterResult) {
                        LogUtil.error("SadpDevice", "开启搜索失败ErrorCode:" + sadpInterFaces.SADP_GetLastError())
                        result = false
                    }
                    if (!Sadp.getInstance().SADP_Start_V30(deviceFindCallback)) {
                        LogUtil.error("SadpDevice", "开启搜索失败ErrorCode:" + sadpInterFaces.SADP_GetLastError())
                        result = false
                    }
                    return@Callable result
                })

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // True starts the timeout countdown; false tells the view the search could not
                    // start.
                    if(it){
                        startTimeCount()
                    }else{
                        view.onSearchFailed()
                    }
                }
    }

    /**
     * 开启倒计时搜索设备
     */
    private fun startTimeCount() {
        LogUtil.error("DeviceUnbindPresenter", "开始倒计时....")
        // Emits a single 0 after 20000 ms, so onNext runs exactly once and always reports a
        // timeout; the activity decides whether to act on it.
        val observable = Observable
                .just(0L)
                .delay(20000L, TimeUnit.MILLISECONDS)

        subscribeOnMainThread(observable, object: DefaultObserver<Long>(){
            override fun onComplete() {
            }
            override fun onNext(t: Long) {
                LogUtil.error("DeviceUnbindPresenter", "开始倒计时：" + t)
                view.onSearchTimeout()
            }
            override fun onError(e: Throwable) {
            }
        })
    }

    /**
     * 停止搜索
     */
    fun stopSearch(){
        LogUtil.error("DeviceUnbindPresenter", "停止搜索。。。")
        // SADP_Stop's return value is emitted but never read, because subscribe has no handlers.
        val observable = Observable.fromCallable(Callable {
            Sadp.getInstance().SADP_Stop()
        })
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }


    companion object {
        /**
         * Null becomes the empty string; any other bytes are decoded as UTF-8.
         */
        private fun ByteArray?.toUtf8String(): String {
            if (this == null) return ""
            return String(this, kotlin.text.Charsets.UTF_8)
        }

        // 截取到第一个0字节之前的内容
        private fun ByteArray?.trimNulBytes(): ByteArray {
            if (this == null) return ByteArray(0)
            val len = this.indexOfFirst { it.toInt() == 0 }.let { if (it < 0) this.size else it }
            if (len <= 0) return ByteArray(0)
            return this.copyOf(len)
        }

        /**
         * Every text field is cut at its first NUL before decoding, so padding in the fixed-size
         * buffers never appears in the strings.
         */
        private fun SADP_DEVICE_INFO.toSadpDevice(): SADPDevice {
            val device = SADPDevice()
            device.serialNo = szSerialNO.trimNulBytes().toUtf8String()
            device.ipv4Address = szIPv4Address.trimNulBytes().toUtf8String()
            device.port = dwPort
            device.subnetMask = szIPv4SubnetMask.trimNulBytes().toUtf8String()
            device.gateway = szIPv4Gateway.trimNulBytes().toUtf8String()
            device.mac = szMAC.trimNulBytes().toUtf8String()
            // Set to true exactly when byActivated equals 0.
            device.activated = byActivated.toInt() == 0
            device.softwareVersion = szDeviceSoftwareVersion.trimNulBytes().toUtf8String()
            // IPv6 fields are also cut at their trailing NUL padding.
            device.ipv6Address = szIPv6Address.trimNulBytes().toUtf8String()
            device.ipv6Gateway = szIPv6Gateway.trimNulBytes().toUtf8String()
            // Numeric fields are copied as they are, without conversion.
            device.ipv6MaskLen = byIPv6MaskLen
            device.dhcpEnabled = byDhcpEnabled
            device.httpPort = wHttpPort
            device.deviceDescription = szDevDesc.trimNulBytes().toUtf8String()
            return device
        }
    }
}
