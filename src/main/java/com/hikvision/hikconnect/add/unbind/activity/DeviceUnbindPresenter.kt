/*
 * Searches the local network for a device over SADP and reports back to the view. startSearch runs
 * on an io thread: it stops any earlier search, sends an inquiry and starts listening with
 * findCallBack. If setup works, a 20-second timer starts; otherwise the view shows a wifi error.
 * Each found device is converted from the native struct, and one whose serial contains searchKey
 * is passed to the view on the main thread. The timer reports failure whether or not a match came,
 * and the view decides whether to ignore it.
 */
package com.hikvision.hikconnect.add.unbind.activity

import com.hikvision.hikconnect.add.commons.utils.ByteArrayUtil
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

class DeviceUnbindPresenter(private val view: DeviceUnbindContract.View) : BasePresenter(view), DeviceUnbindContract.Presenter{

    /**
     * Set by startSearch before SADP is started, so callbacks compare against the latest key.
     */
    private var searchKey = ""
    private val findCallBack = object : DeviceFindCallBack {
        override fun fDeviceFindCallBack(info: SADP_DEVICE_INFO) {
            // Conversion happens inside the callback; the key check then runs on an io thread and
            // the view call on the main thread.
            val device = toSadpDevice(info)
            LogUtil.error(TAG, "搜到设备" + device.serialNo)
            val observable = Observable.fromCallable(object : Callable<SADPDevice?> {
                override fun call(): SADPDevice? {
                    val serial = device.serialNo
                    // A substring match, not equality: key 123 matches serial AB1234.
                    if (serial.contains(searchKey)) {
                        LogUtil.error(TAG, "搜索成功" + device.serialNo)
                        return device
                    }
                    return null
                }
            })
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<SADPDevice?> {
                        override fun accept(found: SADPDevice?) {
                            if (found != null) {
                                view.showDevice(found)
                            }
                        }
                    })
        }
    }

    fun startSearch(key: String) {
        searchKey = key
        LogUtil.error(TAG, "开始搜索设备....")
        //启动搜索并且设置搜索到的回调
        val observable = Observable.fromCallable(object : Callable<Boolean> {
            @Throws(Exception::class)
            override fun call(): Boolean {
                //停止上次搜索
                Sadp.getInstance().SADP_Clearup()
                Sadp.getInstance().SADP_Stop()
                //发送一次探测消息
                Sadp.getInstance().SADP_SendInquiry()
                // Each failing step sets this to false, but later steps still run, so both errors
                // can be logged.
                var searchChain = true// 默认开启搜索

                //设置过滤
                if (!Sadp.getInstance().SADP_SetDeviceFilterRule(0, null)) {
                    LogUtil.error("SadpDevice", "开启搜索失败ErrorCode:" + Sadp.getInstance().SADP_GetLastError())
                    searchChain = false
                }
                if (!Sadp.getInstance().SADP_Start_V30(findCallBack)) {
                    LogUtil.error("SadpDevice", "开启搜索失败ErrorCode:" + Sadp.getInstance().SADP_GetLastError())
                    searchChain = false
                }

                return searchChain
            }
        })
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(success: Boolean) {
                        if (success) {
                            // Only a successful start sets up the timeout.
                            startTimeCount(this@DeviceUnbindPresenter)
                        } else {
                            view.showWifiError()
                        }
                    }
                })
    }

    fun stopSearchDevice() {
        LogUtil.error(TAG, "停止搜索。。。")
        // The stop runs on an io thread and its result is dropped.
        val observable = Observable.fromCallable(StopSearchDeviceObservable())
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    companion object {
        private const val TAG = "DeviceUnbindPresenter"

        private fun bytesToString(bs: ByteArray?): String {
            // A null array gives an empty string; otherwise Kotlin decodes the bytes as UTF-8.
            return String(bs ?: return "")
        }

        /**
         * Emits once, 20000 ms after it starts, and always reports failure to the view; the
         * activity ignores it once a device is shown.
         */
        private fun startTimeCount(presenter: DeviceUnbindPresenter) {
            LogUtil.error(TAG, "开始倒计时....")
            //设置最大时间
            val observable = Observable.just(0L).delay(20000, TimeUnit.MILLISECONDS)
            presenter.subscribeOnMainThread(observable.map { it as Any }, object : DefaultObserver<Any>() {
                override fun onNext(aLong: Any) {
                    // The value is always 0, from just(0L).
                    LogUtil.error(TAG, "开始倒计时：" + (aLong as Number).toLong())
                    presenter.view.showSearchFailed()
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {}
            })
        }

        /**
         * Copies the native device record into an SADPDevice. Text fields go through
         * bytesToString, while the port, IPv6 mask length, DHCP flag and HTTP port are copied as
         * they are.
         */
        private fun toSadpDevice(info: SADP_DEVICE_INFO): SADPDevice {
            val szSerialNO = ByteArrayUtil.trimAtNull(info.szSerialNO)
            val szIPv4Address = ByteArrayUtil.trimAtNull(info.szIPv4Address)
            val szIPv4Gateway = ByteArrayUtil.trimAtNull(info.szIPv4Gateway)
            val szIPv4SubnetMask = ByteArrayUtil.trimAtNull(info.szIPv4SubnetMask)
            val szMAC = ByteArrayUtil.trimAtNull(info.szMAC)
            val szDevDesc = ByteArrayUtil.trimAtNull(info.szDevDesc)
            // Activated is true when byActivated equals 0: 0 gives true and 1 gives false.
            val byActivated = info.byActivated.toInt() == 0
            val szDeviceSoftwareVersion = ByteArrayUtil.trimAtNull(info.szDeviceSoftwareVersion)
            val szIPv6Address = info.szIPv6Address
            val szIPv6Gateway = info.szIPv6Gateway
            val byIPv6MaskLen = info.byIPv6MaskLen
            val byDhcpEnabled = info.byDhcpEnabled
            val wHttpPort = info.wHttpPort
            val dwPort = info.dwPort
            val device = SADPDevice()
            device.setSerialNo(bytesToString(szSerialNO))
            device.setIpv4Address(bytesToString(szIPv4Address))
            device.setPort(dwPort)
            device.setSubnetMask(bytesToString(szIPv4SubnetMask))
            device.setGateway(bytesToString(szIPv4Gateway))
            device.setMac(bytesToString(szMAC))
            device.setActivated(byActivated)
            device.setSoftwareVersion(bytesToString(szDeviceSoftwareVersion))
            device.setIpv6Address(bytesToString(szIPv6Address))
            device.setIpv6Gateway(bytesToString(szIPv6Gateway))
            device.setIpv6MaskLen(byIPv6MaskLen)
            device.setDhcpEnabled(byDhcpEnabled)
            device.setHttpPort(wHttpPort)
            device.setDeviceDescription(bytesToString(szDevDesc))
            return device
        }
    }
}
