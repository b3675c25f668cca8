/*
 * Confirms that the device under repair can be reached through the server, polling every 3 seconds
 * until the step leaves ON_GOING or the presenter's countDownSeconds reaches zero. While a device
 * is being added, it queries the search service and stores the found SearchDeviceInfo on the
 * presenter, where OperateRedict later reads it. Otherwise, it asks the device manager whether the
 * bound device is online. Each branch runs its loop in a background callable whose single result
 * is handled on the main thread, where succeed() or fail() ends the step and statusStringRes picks
 * the matching message.
 */
package com.hikvision.hikconnect.add.netconnect.repair.operates

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.netconnect.RemoteSearchResult
import com.hikvision.hikconnect.add.netconnect.repair.activity.NetRepairPresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.ExtraException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import org.greenrobot.eventbus.EventBus

/**
 * service server 搜索设备
 */
class OperateSearchDevice(nextOperate: AbstractOperate?, context: NetRepairPresenter) :
    AbstractOperate(TypeOperate.SEARCH_DEVICE_ON_SERVER, nextOperate, context) {

    /**
     * Never changed in this class, so isRequired always returns true.
     */
    private var searchable = true

    override fun start() {
        super.start()
        if (context.isAddingDevice) {
            val serial = context.sadpDeviceInfo.deviceSerialNo
            val observable = Observable.fromCallable(java.util.concurrent.Callable {
                var searchDeviceInfo: SearchDeviceInfo? = null
                // One result object is reused across polls: index is reset on each pass, but
                // deviceInfo keeps the last record found.
                var result = RemoteSearchResult()
                while (state == ResultOperate.ON_GOING && context.countDownSeconds > 0) {
                    LogUtil.printDebug("AbstractOperate", "云设备循环搜索中...")
                    // -1 marks a search call that returned normally; a caught exception overwrites
                    // it with its error code.
                    result.index = -1
                    try {
                        searchDeviceInfo = DeviceOperateRepository.searchDevice(serial).remote() as SearchDeviceInfo
                        result.deviceInfo = searchDeviceInfo
                    } catch (e: ExtraException) {
                        result.index = e.errorCode
                        // An error can still carry the device record, which is kept so that a
                        // 102031 answer arrives with its info.
                        if (e.getObject() is SearchDeviceInfo) {
                            result.deviceInfo = e.getObject() as SearchDeviceInfo
                        }
                    } catch (e: YSNetSDKException) {
                        result.index = e.errorCode
                        if (e.getObject() is SearchDeviceInfo) {
                            result.deviceInfo = e.getObject() as SearchDeviceInfo
                        }
                    }
                    // Keeps polling when no record is known or the error is anything but 102031; a
                    // record with index -1 or with index 102031 returns at once.
                    if (result.deviceInfo == null || result.index != -1 && result.index != 102031) {//设备未注册错误码
                        if (context.countDownSeconds <= 0) {
                            break
                        }
                        //未搜索到设备
                        try {
                            Thread.sleep(3000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        LogUtil.printDebug("AbstractOperate", "搜索设备结果：" + result.deviceInfo!!)

                        return@Callable result
                    }
                }
                // Reached only after the state changed or time ran out; deviceInfo may then be
                // null or index some other code, and onNext takes no step-ending action in either
                // case.
                result
            })
            context.subscribeOnMainThread<RemoteSearchResult>(observable, object : DefaultObserver<RemoteSearchResult>() {
                override fun onNext(remoteSearchResult: RemoteSearchResult) {
                    // The state check drops a result that arrives after the step already finished.
                    if (remoteSearchResult.deviceInfo != null && state == ResultOperate.ON_GOING) {
                        context.searchDeviceInfo = remoteSearchResult.deviceInfo
                        // -1 (found without error) succeeds and 102031 fails; any other code
                        // stores the record but leaves the step as it is.
                        when (remoteSearchResult.index) {
                            -1 -> succeed()
                            102031 -> {
                                //设备未注册
                                fail()
                            }
                            else -> {
                            }
                        }

                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
        } else {
            val serial = context.sadpDeviceInfo.deviceSerialNo
            val observable = Observable.fromCallable(java.util.concurrent.Callable {
                var deviceInfo: DeviceInfoExt? = null
                // Only an online device ends this loop early; a missing or offline device, or a
                // YSNetSDKException, waits 3 seconds and tries again.
                while (state == ResultOperate.ON_GOING
                    && context.countDownSeconds > 0) {
                    try {
                        deviceInfo = DeviceManager.getDevice(serial).remote() as DeviceInfoExt?
                        if (deviceInfo != null && deviceInfo.isOnline) {
                            // Posts a RefreshChannelListViewEvent on the default EventBus before
                            // reporting success.
                            refreshChannelList()
                            return@Callable true
                        }
                    } catch (e: YSNetSDKException) {

                    }

                    if (context.countDownSeconds <= 0) {
                        return@Callable false
                    }

                    try {
                        Thread.sleep(3000)
                    } catch (e: Exception) {
                    }
                }
                false
            })
            context.subscribeOnMainThread<Boolean>(observable, object : DefaultObserver<Boolean>() {
                override fun onNext(online: Boolean) {
                    // false means the loop ended by timeout or a state change without seeing the
                    // device online.
                    if (online) {
                        this@OperateSearchDevice.succeed()
                    } else {
                        fail()
                    }

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
        }
    }

    override val isRequired: Boolean
        get() {
        return searchable
    }

    override val statusStringRes: Int?
        get() {
        // States other than these three give no message.
        when (state) {
            ResultOperate.ON_GOING -> return R.string.add_device_server_connecting
            ResultOperate.SUCCESS -> return R.string.add_device_server_connect_success
            ResultOperate.FAILED -> return R.string.add_device_server_connect_failed
            else -> return null
        }
    }

    companion object {
        private fun refreshChannelList() {
            EventBus.getDefault().post(RefreshChannelListViewEvent())
        }
    }

}
