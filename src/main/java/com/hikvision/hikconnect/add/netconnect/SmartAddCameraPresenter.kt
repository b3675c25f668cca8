/*
 * Drives a camera-adding flow. It broadcasts Wi-Fi credentials to the camera, then searches the
 * local network by SADP under a countdown, and starts polling the cloud by serial number partway
 * through that countdown. The first of those searches to match the serial reports the device to
 * the view, and the other search is stopped. searchStatus and remoteSearchStatus are read and
 * written from the main thread, the timer and an io thread, so most access goes through
 * synchronized accessors or a synchronized block on the presenter. requestAddCamera then fetches
 * and binds the device with its verification code, retrying a few times.
 */
package com.hikvision.hikconnect.add.netconnect

import android.content.Context
import android.net.wifi.WifiManager
import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.exception.ExtraException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.DevPwdUtil
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.timer.HikCountDownTimer
import com.hikvision.wifi.configuration.BaseUtil
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager
import com.hikvision.ys.ApplicationUtils
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class SmartAddCameraPresenter constructor(private val view: SmartAddCameraContract.View) : BasePresenter(view), OnDeviceFoundListener, SmartAddCameraContract.Presenter {
    /**
     * Status of the local SADP search: INIT until startSadpSearch, INTRANET while searching, CLOSE
     * once stopped.
     */
    private var searchStatus = SEARCH_STATUS_INIT
    /**
     * Status of the cloud polling loop: STOP when idle, REMOTE while the loop runs, and FORTUNE
     * once a cloud result has been claimed.
     */
    private var remoteSearchStatus = SEARCH_STATUS_STOP
    private var gatewayIp = ""
    /**
     * Serial this flow looks for, taken once at construction; it is empty when the shared
     * add-device data holds no serial, and then every SADP hit is rejected.
     */
    private var serialNo = AddDeviceDataInstance.getInstance().deviceSerial ?: ""
    private var multicastLock: WifiManager.MulticastLock? = null
    private var wifiConfigManager: OneStepWifiConfigurationManager? = null
    private var configTimer: HikCountDownTimer? = null
    private var searchTimer: HikCountDownTimer? = null
    /**
     * Seconds left on the search countdown; onTick overwrites it on every tick.
     */
    private var remainingSeconds = 120
    private var foundDevice: SadpDeviceInfo? = null
    @Synchronized
    fun getSearchStatus(): Int {
        return searchStatus
    }

    @Synchronized
    fun setRemoteSearchStatus(status: Int) {
        this.remoteSearchStatus = status
    }

    @Synchronized
    fun getRemoteSearchStatus(): Int {
        return remoteSearchStatus
    }

    @Synchronized
    private fun isConfigTimerRunning(): Boolean {
        return configTimer != null
    }

    @Synchronized
    private fun markRemoteFound(): Boolean {
        if (remoteSearchStatus != SEARCH_STATUS_REMOTE) return false
        remoteSearchStatus = SEARCH_STATUS_FORTUNE
        return true
    }

    /**
     * 启动smartConfig
     *
     * @param ssid     wifi名称
     * @param password wifi密码
     */
    fun startSmartConfig(ssid: String?, password: String?) {
        LogUtil.printDebug(TAG, "smartConfig开始...")
        // An empty SSID returns before the multicast lock is taken or the manager is created.
        if (TextUtils.isEmpty(ssid)) {
            return
        }
        val application = ApplicationUtils.getApplication()
        gatewayIp = BaseUtil.getMaskIpAddress(application)
        // The manager is created only when none exists; stopConfigOnThread clears it, so the next
        // call builds a fresh one with the current gateway IP.
        wifiConfigManager?:
        let{
            wifiConfigManager = OneStepWifiConfigurationManager(application, gatewayIp)
        }
        acquireMulticastLock()
        // The start result is only logged; no return code stops the flow.
        when(wifiConfigManager!!.startConfig(ssid, password)){
            1 ->{
                LogUtil.printDebug(TAG, "正在发送，请稍候...")
            }
            2 ->{
                LogUtil.printDebug(TAG, "开始向网关地址: ${gatewayIp}发送数据.")
            }
            3 ->{
                LogUtil.printDebug(TAG, "调用发送接口: 参数异常")
            }
        }
    }

    /**
     * 开启局域网搜索
     */
    fun startSadpSearch() {
        LogUtil.printDebug(TAG, "sadp设备搜索开始...")
        // The listener is registered before SADP starts so that the first callbacks already reach
        // onDeviceFound.
        SmartAddCameraHelper.getInstance().setOnDeviceFoundListener(this)
        SmartAddCameraHelper.getInstance().startSadp()
        searchStatus = SEARCH_STATUS_INTRANET
        // The countdown also starts the cloud search later on and re-inquires SADP every 6 s.
        startSearchTimer(SADP_SEARCH_TIMEOUT)
    }

    fun startRemoteSearch() {
        LogUtil.printDebug(TAG, "云设备搜索开始...")
        // This guard keeps a second polling loop from starting while one is active.
        if (remoteSearchStatus == SEARCH_STATUS_REMOTE) {
            LogUtil.printDebug(TAG, "已经在云设备搜索中，不需要重复启动云设备搜索")
            return
        }
        remoteSearchStatus = SEARCH_STATUS_REMOTE
        // The result is wrapped in Optional because an RxJava 2 callable may not emit null; an
        // absent value means the loop ended without a claimed device.
        val observable = Observable.fromCallable(Callable<Optional<RemoteSearchResult>> {
            val result = RemoteSearchResult()
            // The loop ends when another thread sets the status away from REMOTE (onDeviceFound,
            // onDestroy, the timer's onFinish), or when this loop returns.
            while (getRemoteSearchStatus() == SEARCH_STATUS_REMOTE) {
                LogUtil.printDebug(TAG, "云设备循环搜索中")
                // Reset each round, so -1 means the last lookup threw nothing and no device is
                // kept from an earlier round.
                result.errorCode = -1
                result.device = null
                try {
                    val serialNo = serialNo
                    val searchDeviceInfo = DeviceOperateRepository.searchDevice(serialNo).remote() as SearchDeviceInfo?
                    result.device = searchDeviceInfo
                } catch (e: ExtraException) {
                    result.errorCode = e.errorCode
                    val errorObject = e.getObject()
                    // Both exception types can carry a device, so a lookup that fails with a code
                    // still yields a candidate device together with that code.
                    if (errorObject != null && errorObject is SearchDeviceInfo) {
                        result.device = errorObject
                    }
                } catch (e: YSNetSDKException) {
                    result.errorCode = e.errorCode
                    val errorObject = e.getObject()
                    if (errorObject != null && errorObject is SearchDeviceInfo) {
                        result.device = errorObject
                    }
                }

                if (result.device != null) {
                    // Only a device with code -1 (no exception thrown) or 102031 ends the loop;
                    // any other code waits 3 s and polls again.
                    when (result.errorCode) {
                        -1, 102031 -> {
                            LogUtil.printDebug(TAG, "搜索设备结果：" + JsonUtils.toJson3(result))
                            // If SADP already stopped the loop, the found device is dropped so
                            // that the device is not reported twice.
                            if (!markRemoteFound()) {
                                return@Callable Optional.fromNullable<RemoteSearchResult>(null)
                            }
                            return@Callable Optional.fromNullable(result)
                        }
                        else -> {
                        }
                    }
                }
                try {
                    Thread.sleep(3000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            Optional.fromNullable<RemoteSearchResult>(null)
        })
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<Any>() {
                override fun onNext(o: Any) {
                    val optional = o as Optional<*>
                    // The local search is stopped only when a claimed cloud result arrived while
                    // it was still running.
                    if (getSearchStatus() == SEARCH_STATUS_INTRANET && optional.isPresent) {
                        stopSadpSearch()
                    }
                    val result = optional.orNull() as RemoteSearchResult? ?: return
                    if (result.device != null) {
                        when (result.errorCode) {
                            -1 -> view.showSearchResult(result.device!!)
                            102031 -> view.onDeviceSelected(result.device!!)
                            else -> {
                            }
                        }
                    }
                }

                public override fun onComplete() {
                }

                public override fun onError(e: Throwable) {

                }
            })

    }

    /**
     * Holds one polling round's result; errorCode stays -1 unless a caught exception set it.
     */
    class RemoteSearchResult {
        var device: SearchDeviceInfo? = null
        var errorCode = -1
    }

    /**
     * 监测到局域网设备
     */
    override fun onDeviceFound(s: SadpDeviceInfo) {
        // The configured serial is written into the device and kept in foundDevice before
        // validation, so foundDevice is updated even for devices that are then rejected.
        s.let {
            it.deviceSerialNo = serialNo
            foundDevice = it
            val deviceSerial = it.fullSerialNo
            if (TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(serialNo)) {
                //不合法设备
                return
            }
            // The match is a substring test: a full serial such as "XX123YY" matches when serialNo
            // is "123".
            if (!deviceSerial!!.contains(serialNo)) {
                return
            }
            LogUtil.printDebug(TAG, "sadp搜索到设备..." + JsonUtils.toJson3(it))
            stopSadpSearch()
            // Under the presenter lock, a FORTUNE status means the cloud loop has already claimed
            // a device, so the SADP hit is ignored; otherwise an active loop is switched to STOP
            // so that its next check exits.
            synchronized(this) {
                if (remoteSearchStatus == SEARCH_STATUS_FORTUNE) {
                    return
                }
                if (remoteSearchStatus == SEARCH_STATUS_REMOTE) {
                    remoteSearchStatus = SEARCH_STATUS_STOP
                }
            }
            // An empty callable is used only to deliver showSadpDevice on the main thread, since
            // SADP callbacks may arrive on another thread.
            Observable.fromCallable(Callable<String> {
                ""
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<String> {
                    view.showSadpDevice(s)
                })
        }
    }

    /**
     * 获取组播锁
     */
    private fun acquireMulticastLock() {
        val application = ApplicationUtils.getApplication()
        // The lock is created and acquired only when none is held, so repeated calls do not stack
        // acquisitions; releaseMulticastLock nulls it so that a later call acquires it again.
        multicastLock?: let {
            val wifi = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            multicastLock = wifi.createMulticastLock("hc_multicate_lock")
            multicastLock!!.setReferenceCounted(true)
            multicastLock!!.acquire()
        }
    }

    /**
     * 释放组播锁
     */
    private fun releaseMulticastLock() {
        multicastLock?.let {
            it.release()
            multicastLock = null
        }
    }

    /**
     * 停止配网
     */
    private fun stopConfigOnThread() {
        LogUtil.printDebug(TAG, "stopConfigOnThread .cost time start = " + Thread.currentThread())
        val currentTimeMillis = System.currentTimeMillis()
        wifiConfigManager?.let {
            it.stopConfig()
            wifiConfigManager = null
        }
        LogUtil.printDebug(TAG, "stopConfigOnThread .cost end = " + Thread.currentThread() + ","
                + (System.currentTimeMillis() - currentTimeMillis) + "ms")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown releases the lock, stops the Wi-Fi broadcast and SADP, then sets the cloud
        // status to STOP so that a running polling loop exits after its current round.
        releaseMulticastLock()
        stopConfigOnThread()
        //取消局域网搜索
        stopSadpSearch()
        remoteSearchStatus = SEARCH_STATUS_STOP
    }

    /**
     * Run as a callable, it polls the device's online state every 5 s for as long as the
     * presenter's configTimer exists.
     */
    class DeviceOnlinePoller constructor(private val presenter: SmartAddCameraPresenter?, private val deviceInfo: DeviceInfoExt?)
        : Callable<Any> {
        override fun call(): Any {
            return pollDeviceOnline()
        }

        private fun pollDeviceOnline(): Boolean {
            // A null presenter or a stopped config timer ends polling with false; the first online
            // lookup returns true.
            while (presenter?.isConfigTimerRunning() == true) {
                try{
                    Thread.sleep(5000)
                    val deviceInfoExt = DeviceManager.getDevice(deviceInfo!!.deviceSerial).remote() as DeviceInfoExt?

                    if(null != deviceInfoExt && deviceInfoExt.isOnline){
                        return true
                    }
                }catch (e: InterruptedException){
                    e.printStackTrace()
                }catch (e: YSNetSDKException){
                    e.printStackTrace()
                }
            }
            return false
        }
    }


    private fun stopSadpSearch() {
        LogUtil.printDebug(TAG, "sadp设备搜索停止...")
        // Stopping SADP also releases the multicast lock, stops the Wi-Fi broadcast and cancels
        // the search countdown, so it ends every local activity at once.
        searchStatus = SEARCH_STATUS_CLOSE
        SmartAddCameraHelper.getInstance().setOnDeviceFoundListener(null)
        releaseMulticastLock()
        stopConfigOnThread()
        searchTimer?.let{ it.cancel() }
        searchTimer = null
    }

    /**
     * 尝试绑定设备
     *
     * @param serial  设备序列号
     * @param verCode 验证码
     */
    fun requestAddCamera(serial: String?, verCode: String?) {
        val observable = Observable.fromCallable(Callable<DeviceInfoExt> {
            var deviceInfo: DeviceInfoExt? = null
            var exception: Exception? = null
            // There are at most 3 attempts. A success breaks out before the 2 s sleep, and a
            // failure keeps only the latest exception; the sleep also runs after the third
            // failure, so a full failure takes about 6 s of waiting.
            var i = 3
            while (i > 0) {
                try {
                    LogUtil.printDebug(TAG, "尝试绑定设备：index = $i")
                    val optional = DeviceOperateRepository.getDeviceInfo(serial, verCode)
                    deviceInfo = optional.get() as DeviceInfoExt?
                    if (deviceInfo != null) break
                } catch (e: Exception) {
                    exception = e
                }
                i--
                Thread.sleep(2 * 1000L)
            }
            if (deviceInfo != null) {
                // The verification code is stored as the device password only when it is
                // non-blank.
                if (!verCode.isNullOrBlank()) {
                    deviceInfo.deviceInfoEx.setPassword(verCode)
                    DevPwdUtil.saveDevicePassword(deviceInfo.deviceSerial, verCode!!)
                }
                return@Callable deviceInfo
            }
            // When every attempt failed, the last exception is rethrown so that onError can read
            // its code.
            exception?.let {
                throw it
            }
            LogUtil.printError("SmartAddCameraPresenter", "add device unknow error!")
            throw Exception("unkown error!!!")
        })
        subscribeOnMainThread(observable, object : DefaultObserver<DeviceInfoExt>() {
            override fun onNext(o: DeviceInfoExt) {
                val deviceInfo = o
                view.showDeviceInfo(deviceInfo)
            }

            override fun onError(e: Throwable) {
                // Exceptions of other types report code 0 with an empty message.
                var errorCode = 0
                var errMsg = ""
                when(e){
                    is YSNetSDKException ->{
                        errorCode = e.errorCode
                        errMsg = e.resultDes?: ""
                    }
                    is ExtraException ->{
                        errorCode = e.errorCode
                        errMsg = e.resultDes?: ""
                    }else ->{
                    }
                }

                view.showErrorMessage(errorCode, errMsg)
                // Loading is hidden for every code except 102032 and 105002, which leave the
                // view's loading state untouched.
                if (isRetryableError(errorCode)) {
                    view.hideLoading()
                }
            }


            public override fun onComplete() {

            }
        })
    }

    companion object {
        private val TAG = SmartAddCameraPresenter::class.java.simpleName
        /**
         * The status values are distinct powers of two, but the code only compares them for
         * equality.
         */
        private const val SEARCH_STATUS_INIT = 1
        private const val SEARCH_STATUS_INTRANET = 2
        private const val SEARCH_STATUS_REMOTE = 16
        const val SEARCH_STATUS_STOP = 8
        private const val SEARCH_STATUS_CLOSE = 4
        private const val SEARCH_STATUS_FORTUNE = 32
        /**
         * sadp超时时间
         */
        private const val SADP_SEARCH_TIMEOUT = 90 * 1000L

        /**
         * It returns false only for 102032 and 105002, and true for any other code, including 0.
         */
        private fun isRetryableError(errorCode: Int): Boolean {
            return 102032 != errorCode && 105002 != errorCode
        }
    }

    /**
     * This is a 120 s timeout: when it finishes, it clears the config timer, dismisses the waiting
     * dialog and reports failure to the view.
     */
    class DevRedictTimer constructor(private val presenter: SmartAddCameraPresenter?): HikCountDownTimer(120000){
        override fun onFinish() {
            presenter?.stopConfigTimer()
            presenter?.view?.dismissWaitingDialog()
            presenter?.view?.onAddFailed()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }


    class DeviceRedictRequestObserver constructor(private val presenter: SmartAddCameraPresenter) : DefaultObserver<Any>() {
        public override fun onNext(obj: Any) {
            val aBoolean = obj as Boolean
            presenter.view.dismissWaitingDialog()
            // Success is reported only while the config timer still runs, so a result that arrives
            // after DevRedictTimer expired is ignored; the timer is stopped in either case.
            if (aBoolean && presenter.isConfigTimerRunning()) {
                presenter.view.onAddSuccess()
            }
            presenter.stopConfigTimer()
        }

        public override fun onError(e: Throwable) {
            presenter.view.dismissWaitingDialog()
        }

        public override fun onComplete() {

        }
    }

    fun startSearchTimer(timeout: Long) {
        // Each call replaces searchTimer without cancelling a previous one.
        searchTimer = object : HikCountDownTimer(timeout){
            override fun onTick(millisUntilFinished: Long) {
                // Milliseconds are rounded to seconds; for example 89 600 ms becomes 90.
                remainingSeconds = Math.round(millisUntilFinished / 1000.0f).toInt()
                view.showErrorCode(remainingSeconds)
                // While SADP is active, a fresh inquiry goes out whenever the remaining seconds
                // are a multiple of 6.
                if (getSearchStatus() == SEARCH_STATUS_INTRANET && remainingSeconds % 6L == 0L){
                    SmartAddCameraHelper.getInstance()
                    SmartAddCameraHelper.clearupAndInquire()
                    LogUtil.printDebug(TAG, "sadp设备搜索inquiry()问询" + remainingSeconds)
                }
                // Cloud polling starts once 60 s or less remain, which is after about 30 s with
                // the 90 s SADP timeout. The STOP check keeps a claimed FORTUNE result from being
                // searched again.
                if (getRemoteSearchStatus() == SEARCH_STATUS_STOP && remainingSeconds <= 60) {
                    LogUtil.printDebug(TAG, "remote搜索开始" + remainingSeconds)
                    startRemoteSearch()
                }
            }

            override fun onFinish() {
                LogUtil.debug(TAG, "Sadp ConfigDownTime onFinish()," +
                        "remoteSearchStatus=" + getRemoteSearchStatus())
                // When time runs out, SADP is stopped and an active cloud loop is told to exit,
                // after which the view shows loading.
                stopSadpSearch()
                if (getRemoteSearchStatus() == SEARCH_STATUS_REMOTE) {
                    setRemoteSearchStatus(SEARCH_STATUS_STOP)
                    view.showLoading()
                }
            }
        }
        searchTimer!!.start()
    }

    @Synchronized
    private fun stopConfigTimer() {
        // The field is set to null after cancelling, which makes isConfigTimerRunning false; that
        // ends DeviceOnlinePoller and makes DeviceRedictRequestObserver ignore late results.
        configTimer?.let {
            it.cancel()
            configTimer = null
        }
    }

}
