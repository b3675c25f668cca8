/*
 * Holds one shared list of device connection entities and drives their lifecycle: background
 * login, saving credentials to the server when an entity asks for it, starting and stopping alarm
 * reception, and logout. ALARM_CALLBACK handles people-counting alarms by matching serials.
 * DEVICE_EXCEPTION_CALLBACK applies connection events by userId. DEVICE_CONNECT_LISTENER
 * recomputes allDone, hasPending and hasOnline on io, then notifies the registered listeners on
 * the main thread. The enterCount, leaveCount and netCount totals are rebuilt from every device on
 * each accepted alarm and pushed to msgListener.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import android.annotation.SuppressLint
import android.util.Log
import com.hcnetsdk.jna.HCNetSDKByJNA
import com.hcnetsdk.jna.HCNetSDKJNAInstance
import com.hikvision.hikconnect.flow.control.api.FlowCApiClient
import com.hikvision.hikconnect.flow.control.bean.AccountInfo
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.flow.control.param.HCAccountParam
import com.hikvision.hikconnect.flow.control.param.SetAccountParam
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.sun.jna.Pointer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import kotlin.collections.listOf

/**
 * 设备连接(登录)、配置
 *
 * 内存中保存多个设备连接实体：[FlowDeviceConnectEntity]
 */
class FlowDeviceConnectInteractor {

    /**
     * Called on the main thread after each accepted alarm with the cumulative enterCount and
     * leaveCount across all devices, not with the per-alarm delta.
     */
    interface FlowMsgListener {
        fun onCountChanged(enterNumber: Int, leaveNumber: Int)
    }

    /**
     * Collects the subscriptions from login, stopFlowReceive and DEVICE_CONNECT_LISTENER.
     * stopDeviceConnect clears it, disposing any of those still pending before devices are logged
     * out.
     */
    val disposables =  CompositeDisposable()

    var accountId = ""
    /**
     * Sent with every setAccount request alongside the param built by getAccountParam.
     */
    var accountKey = ""

    /// 所有设备均已连接或失败
    var allDone = false
    /// 设备待连接或已离线可再连接
    var hasPending = true
    /// 存在已连接的设备
    var hasOnline = false

    /** 进出人数更新时回调 */
    var msgListener:FlowMsgListener? = null
    /** 设备集合 */
    var devices = ArrayList<FlowDeviceConnectEntity>()

    /** 设备连接回调，用于页面监听是否有待连接的设备, 调用addDeviceConnectListener及removeDeviceConnectListener添加移除 */
    private val listeners = ArrayList<FlowDeviceConnectEntity.FlowDeviceConnectListener>()

    /** 是否正在接收客流数据 */
    var flowReceiving = false

    // 累计
    var netCount = 0        // 实时人数 = 进 - 出（可正可负）
    /**
     * Overwritten with the sum of every device's inCount on each accepted alarm rather than
     * incremented. leaveCount below is rebuilt the same way from outCount.
     */
    var enterCount = 0      // 进
    var leaveCount = 0      // 出

    /** 登录设备，需要时保存设备账号 */
    fun setDeviceAccountIfNeed(entity: FlowDeviceConnectEntity) {
        // Runs on the caller's thread, and callers put it on a new thread. Credentials are saved
        // only after a successful login at status 1 or 2 while needSetAccount is set. The save is
        // fire-and-forget on io. It clears needSetAccount only when errorCode is "0", so after any
        // other result the next login tries the save again.
        if(entity.login()) {
            if ((entity.status == 1 || entity.status == 2) && entity.needSetAccount) {
                // 保存设备账号密码
                FlowCApiClient.getClient().createApi().setAccount(
                    SetAccountParam(listOf(AccountInfo(entity.deviceSerial, entity.userName, entity.password)), accountKey, getAccountParam()))
                    .flatMap { resp ->
                        Observable.just(resp.errorCode == "0")
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it) {
                            entity.needSetAccount = false
                        }
                    }, {
                        // 保存设备账号密码 error
                        Log.e(TAG, JsonUtils.toJson3(it))
                    })
            }
            // 启动报警接收，失败则登出
            if (!entity.startAlarm()) {
                // A device that logged in but could not start alarm reception is logged out, so it
                // is not left connected without alarms.
                entity.logout()
            }
        }
    }

    /**
     * 设备登录
     */
    fun login(entity: FlowDeviceConnectEntity) {
        // Entities already at status 2 are skipped. The work runs on a new thread and is tracked
        // in disposables. A throw while the entity is still at status 0 clears errorCode and sets
        // status 3. Any other status is left as the entity set it.
        if (entity.status != 2) {
            disposables.add(Observable.just(entity)
                .flatMap {
                    setDeviceAccountIfNeed(it)
                    Observable.just(it)
                }
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                    {

                    },
                    {
                        // 登录失败
                        if (entity.status == 0) {
                            entity.errorCode = ""
                            entity.updateStatus(3)
                        }
                    }
                )
            )
        }
    }

    /**
     * Clears disposables first, so pending logins, flag recomputations and stop tasks are dropped.
     * It then stops alarms and logs out every device in parallel, one new thread per device. This
     * subscription itself is not tracked, so a later clear does not cancel the shutdown.
     */
    @SuppressLint("CheckResult")
    fun stopDeviceConnect() {
        disposables.clear()
        Observable.fromIterable(devices)
            .flatMap { device ->
                Observable.just(device).flatMap { deviceConnectEntity ->
                        deviceConnectEntity.stopAlarm()
                        deviceConnectEntity.logout()
                        Observable.just(true)
                }.subscribeOn(Schedulers.newThread())
            }
            .subscribeOn(Schedulers.io())
            .subscribe({

            },{
                val flowException = FlowApiException.processThrowable(it)
                Log.e(TAG, JsonUtils.toJson3(flowException))
            })
    }

    /** 停止所有设备流量检索 */
    fun stopFlowReceive() {
        // Stops alarm reception on every device in parallel without logging out. An error from any
        // device ends the stream through the error handler, and the completion callback below then
        // does not run, so flowReceiving is not cleared.
        disposables.add(Observable.fromIterable(devices).flatMap { device ->
            Observable.just(device).flatMap {
                    it.stopAlarm()
                    Observable.just(true)
            }.subscribeOn(Schedulers.newThread())
        }
            .subscribeOn(Schedulers.io())
            .subscribe({

            },{
                val flowException = FlowApiException.processThrowable(it)
                Log.e(TAG, JsonUtils.toJson3(flowException))
            },{
                // Runs once every device has stopped, so the flag is cleared only after all of
                // them finish.
                flowReceiving = false
            }))
    }

    // 报警回调
    val ALARM_CALLBACK: HCNetSDKByJNA.FMSGCallBack = object : HCNetSDKByJNA.FMSGCallBack {
        @SuppressLint("CheckResult")
        override fun invoke(lCommand: Int, alarmer: HCNetSDKByJNA.NET_DVR_ALARMER?, pAlarmInfo: Pointer?, dwBufLen: Int, pUser: Pointer?) {
            // Calls without alarm info or alarmer are ignored. Both native structs are read into
            // their Java fields before any field is used.
            if(pAlarmInfo == null || alarmer == null) {
                return
            }
            val alarmInfo = HCNetSDKByJNA.NET_DVR_PDC_ALRAM_INFO(pAlarmInfo)
            alarmInfo.read()
            alarmer.read()
            LogUtil.debug(TAG, "lCommand = $lCommand, enter= ${alarmInfo.dwEnterNum}, leave=${alarmInfo.dwLeaveNum}")
            // Only command 4355 with byMode 0 is counted. Every other command or mode returns
            // before any state changes.
            if(lCommand == 4355) {
                if(alarmInfo.byMode != 0.toByte()) {
                    return
                }
            }else{
                return
            }

            // The matching and summing run on io and the listener is notified on the main thread,
            // so the callback returns quickly.
            Observable.just("")
                .flatMap {
                    LogUtil.debug(TAG, "读取报警设备")
                    // The serial field is a fixed-size, zero-padded byte array, and i stops at the
                    // first zero byte or at the array length. For example, bytes A,B,C,0,0 give i
                    // = 3 and serial "ABC".
                    var i = 0
                    while(i < alarmer.sSerialNumber.size) {
                        if(alarmer.sSerialNumber[i].toInt() != 0) {
                            i++
                        }else{
                            break
                        }
                    }
                    val serialNumberBytes = ByteArray(i)
                    System.arraycopy(alarmer.sSerialNumber, 0, serialNumberBytes, 0, serialNumberBytes.size)
                    val serialNumber = String(serialNumberBytes)
                    LogUtil.debug(TAG, "serialNumber=$serialNumber")
                    var enterSum = 0
                    var leaveSum = 0

                    for (device in devices) {
                        LogUtil.debug(TAG, "device.serial =${device.deviceSerial}")
                        // contains only requires the alarmer's serial to include the entity's
                        // deviceSerial. A null deviceSerial throws here, reaches the error handler
                        // and abandons the whole update, including the totals.
                        if(serialNumber.contains(device.deviceSerial!!)) {
                            // 报警设备
                            // 刷新数据
                            device.updateStatus(2)

                            var enterNum = 0
                            var leaveNum = 0
                            for (cameraItem in device.channels) {
                                // Channels with expired 2 add nothing to either count.
                                if (cameraItem.expired != 2) {
                                    // ISAPI 协议通道
                                    if (!cameraItem.isapiReady) {
                                        // The SDK channel number is converted to its ISAPI number
                                        // once and cached. A negative result leaves isapiReady
                                        // false, so the conversion is tried again on the next
                                        // alarm.
                                        val isapiChannel = HCNetSDKJNAInstance.getInstance().NET_DVR_SDKChannelToISAPI(device.userId, cameraItem.channelNo, false)
                                        if (isapiChannel >= 0) {
                                            cameraItem.isapiChannelNo = isapiChannel
                                            cameraItem.isapiReady = true
                                        }
                                    }
                                    // Only the channel named by the alarm takes the new counts.
                                    // The other channels keep their last values but are still
                                    // summed below.
                                    if (alarmInfo.byChannel.toInt() == cameraItem.isapiChannelNo) {
                                        cameraItem.enter = alarmInfo.dwEnterNum
                                        cameraItem.exit = alarmInfo.dwLeaveNum
                                    }
                                    // 根据通道方向累计进出人数
                                    if(cameraItem.inIsIn) {
                                        enterNum += cameraItem.enter
                                        leaveNum += cameraItem.exit
                                    }else{
                                        // A channel whose inIsIn is false faces the other way, so
                                        // its counts swap. For example, enter 5 and exit 2 add 2
                                        // to enterNum and 5 to leaveNum.
                                        enterNum += cameraItem.exit
                                        leaveNum += cameraItem.enter
                                    }
                                }
                            }
                            device.inCount = enterNum
                            device.outCount = leaveNum
                        }
                        // Every device is summed, matched or not, so the totals cover all devices
                        // using the last counts stored on each.
                        enterSum += device.inCount
                        leaveSum += device.outCount

                    }
                    // For example, enterSum 12 and leaveSum 5 give netCount 7. A larger leave
                    // total makes netCount negative.
                    enterCount = enterSum
                    leaveCount = leaveSum
                    netCount = enterCount - leaveCount
                    Observable.just(true)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    msgListener?.onCountChanged(enterCount, leaveCount)
                }, {
                    val e = FlowApiException.processThrowable(it)
                    Log.e(TAG, JsonUtils.toJson3(e))
                })

        }

    }// end ALARM_CALLBACK

    var DEVICE_CONNECT_LISTENER = object : FlowDeviceConnectEntity.FlowDeviceConnectListener{
        // isToPreview is ignored. The flags are recomputed from the full devices list, and
        // listeners receive hasPending rather than the argument.
        override fun onStatusChanged(isToPreview: Boolean) {
            disposables.add(Observable.just(devices)
                .flatMap {
                    // For example, statuses 2, 3 and 0 give allDone false (because of the 0),
                    // hasPending true (because of the 3 and the 0) and hasOnline true. A status-2
                    // device still counts as pending when it is reconnectable. An empty list gives
                    // allDone true, hasPending false and hasOnline false.
                    var isAllConnected = true
                    var isHasPending = false
                    var isHasConnected = false
                    it.forEach {
                        if(it.status != 2 &&
                            it.status != 3) {
                            isAllConnected = false
                        }

                        if(it.status != 2 || it.reconnectable) {
                            isHasPending = true
                        }

                        if(it.status == 2) {
                            isHasConnected = true
                        }
                    }
                    allDone = isAllConnected
                    hasPending = isHasPending
                    hasOnline = isHasConnected
                    Observable.just(true)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        listeners.forEach {
                            it.onStatusChanged(hasPending)
                        }
                    },
                    {
                        val e = FlowApiException.processThrowable(it)
                        Log.e(TAG, JsonUtils.toJson3(e))
                    })
            )
        }
    }

    /**
     * Null is ignored. Adding the same listener twice stores it twice, so it is notified twice,
     * and each remove call drops one copy.
     */
    fun addDeviceConnectListener(connectListener :FlowDeviceConnectEntity.FlowDeviceConnectListener?) {
        connectListener?.let { listeners.add(it) }
    }

    fun removeDeviceConnectListener(connectListener :FlowDeviceConnectEntity.FlowDeviceConnectListener?) {
        connectListener?.let { listeners.remove(it) }
    }

    /**
     * Maps SDK exception types to entity updates by userId. Types 32768 and 32774 fail only
     * status-2 devices, with errorCode "HCFC0-3" and status 3. Type 32790 sets matching devices to
     * status 2 whatever their current status. Type 32836 stops alarms and logs out. Other types
     * are ignored. All of this runs directly in the callback, not on a scheduler.
     */
    val DEVICE_EXCEPTION_CALLBACK: HCNetSDKByJNA.FExceptionCallBack = object : HCNetSDKByJNA.FExceptionCallBack {
        override fun invoke(dwType: Int, lUserID: Int, lHandle: Int, pUser: Pointer?) {
            when(dwType) {
                32768 -> {
                    for (item in devices) {
                        if(item.status == 2 && item.userId == lUserID) {
                            item.errorCode = "HCFC0-3"
                            item.updateStatus(3)
                        }
                    }
                }
                32790 -> {
                    for (item in devices) {
                        if(item.userId == lUserID) {
                            item.updateStatus(2)
                        }
                    }
                }
                32774 -> {
                    for (item in devices) {
                        if(item.status == 2 && item.userId == lUserID) {
                            item.errorCode = "HCFC0-3"
                            item.updateStatus(3)
                        }
                    }
                }
                32836 ->{
                    for (item in devices) {
                        if(item.userId == lUserID) {
                            item.stopAlarm()
                            item.logout()
                        }
                    }
                }
            }
        }

    }// end DEVICE_EXCEPTION_CALLBACK

    interface FlowDeviceExceptionListener{

    }

    companion object {
        const val TAG = "FlowDeviceConnectIntera"
        /** 单例 */
        val INSANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Created once, under a lock, on first access. getInstance returns this same object.
            FlowDeviceConnectInteractor()
        }

        @JvmStatic
        fun getInstance(): FlowDeviceConnectInteractor = INSANCE

        /**
         * Returns null when AccountManager gives no user info. A null or empty phone or email
         * becomes an empty string, while username is passed through as is.
         */
        fun getAccountParam(): HCAccountParam? {
            val account = AccountManager.getUserInfo()
            return if(account != null) {
                val accountCphoneNo = if(account.phone.isNullOrEmpty()) {
                    ""
                }else{
                    account.phone
                }
                val email = if(account.email.isNullOrEmpty()){
                    ""
                }else{
                    account.email
                }
                HCAccountParam(email, accountCphoneNo, account.username)
            }else {
                null
            }
        }
    }
}
