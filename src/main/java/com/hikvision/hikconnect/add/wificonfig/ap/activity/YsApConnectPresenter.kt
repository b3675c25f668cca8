/*
 * Adds a device through its own hotspot in two network stages. connectToApWifi joins the hotspot
 * and checks that the phone's current SSID matches. It then polls a NetSDK login until the device
 * answers, and on success configWifi logs in again to write the home Wi-Fi SSID, password and
 * optional MAC into the device's Wi-Fi config. Each stage runs in an RxJava callable that first
 * binds the process to the Wi-Fi network, and its observer unbinds it on success or error.
 * connectStep tracks progress and is reset to 0 on every failure path, while results reach the
 * view through the contract callbacks.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.wificonfig.ap.utils.ApConfigInfoHelper
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.netsdk.HCNetSDK
import com.hikvision.netsdk.INT_PTR
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import com.hikvision.netsdk.NET_DVR_WIFI_CFG
import com.hikvision.wifi.configuration.BaseUtil
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil
import com.hikvision.ys.pub.utils.SadpSearchHelper
import com.hikvision.ys.pub.wifi.WifiConnectManager
import com.hikvision.ys.pub.wifi.WifiConnectorBizListener
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.Arrays
import java.util.concurrent.Callable

class YsApConnectPresenter constructor(private val view: YsApConnectWifiContract.View)
    : BasePresenter(view), YsApConnectWifiContract.Presenter {

    /**
     * 1、正在连接设备热点
     * 2、成功连接设备热点
     * 3、正在设置设备wifi
     * 0、其他
     */
    @get:Synchronized
    var connectStep = 0

    companion object {
        val logTag = YsApConnectPresenter::class.simpleName
        /**
         * 开始绑定设备wifi网络，设备热点配网准备工作
         */
        fun bindDeviceWifi() {
            // Process binding needs API 23, so on older devices this returns at once and traffic
            // keeps the default routing.
            if (Build.VERSION.SDK_INT < 23) {
                return
            }
            LogUtil.printError(logTag, "bindDeviceWifi  start ...........................")
            try {
                val mConnectivityManager = LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (mConnectivityManager != null) {
                    // Binds to the first network whose type is Wi-Fi and stops looking, so later
                    // SDK traffic from this process goes over that Wi-Fi network rather than the
                    // system default.
                    for (network in mConnectivityManager.allNetworks) {
                        val netInfo = mConnectivityManager.getNetworkInfo(network)
                        if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
                            LogUtil.printError(logTag, "bindProcessToNetwork :$netInfo" + ",current wifi ssid:" + BaseUtil.getWifiSSID(LocalInfo.getInstance().context))
                            val result = mConnectivityManager.bindProcessToNetwork(network)
                            LogUtil.printError(logTag, "bindDeviceWifi  end .......bindProcessToNetwork result:" + result)
                            break
                        }
                    }
                    // Returns after the loop even when no Wi-Fi network was found; the finally
                    // block still logs the end.
                    return
                } else {
                    LogUtil.printError(logTag, "bindDeviceWifi mConnectivityManager 为空")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.printError(logTag, e.message)
            } finally {
                LogUtil.printError(logTag, "bindDeviceWifi  end ...........................")
            }
        }

        /**
         * 取消绑定设备wifi网络
         */
        fun unbindDeviceWifi() {
            if (Build.VERSION.SDK_INT >= 23) {
                val mConnectivityManager = LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Passing null clears the process binding, so later traffic follows the system
                // default network again.
                mConnectivityManager.bindProcessToNetwork(null)
            }
            LogUtil.printError(logTag, "unbindDeviceWifi  ...........................")
        }

        /**
         * Builds a BaseException from the SDK's last error, adding 330000 to the raw code and
         * keeping the SDK's message text. For example, SDK error 1 becomes 330001. It reads the
         * SDK's last-error state, so it must be called straight after the failing SDK call.
         */
        fun createNetSdkException(): BaseException {
            val lastError = HCNetSDK.getInstance().NET_DVR_GetLastError()
            val intPtr = INT_PTR()
            intPtr.iValue = lastError
            val errorMsg = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(intPtr)
            LogUtil.printError(logTag, "NET_DVR_Login is failed!Err:" + (lastError + 330000) + ",errorMsg:" + errorMsg)
            return BaseException(errorMsg, lastError + 330000)

        }

        /**
         * Second stage, started only from the polling observer's onNext with true. It logs in,
         * reads the device's Wi-Fi config, overwrites SSID, security, key and optionally MAC, and
         * writes the config back.
         */
        private fun configWifi(presenter: YsApConnectPresenter) {
            presenter.connectStep = 3
            val instance = AddDeviceDataInstance.getInstance()
            // Same login password rule as the polling stage: veriCode, or "smile" when veriCode is
            // empty.
            val loginPassword = if (TextUtils.isEmpty(instance.veriCode)) "smile" else instance.veriCode
            val wifiInfo = ApConfigDataCacheUtil.getWifiInfo()
            val wifiSsid = wifiInfo.ssid
            val wifiPassword = wifiInfo.password
            val wifiMac = AddDeviceDataInstance.getInstance().wifiMac
            val wifiOsName = wifiSsid.toByteArray(Charsets.UTF_8)

            // Passed only to the login call, which fills it in.
            val devInfo = NET_DVR_DEVICEINFO_V30()
            val observable = Observable.fromCallable(object : Callable<Boolean> {
                @Throws(Exception::class)
                override fun call(): Boolean {
                    bindDeviceWifi()
                    // A non-negative result is a session id; anything else is turned into a
                    // BaseException from the SDK's last error.
                    val iLoginID = HCNetSDK.getInstance().NET_DVR_Login_V30("192.168.8.1", 8000, "admin", loginPassword, devInfo)
                    if (iLoginID >= 0) {
                        LogUtil.printDebug(logTag, "configWifi() NET_DVR_Login is Successful!")
                        try {
                        val wifiDeviceCfg = NET_DVR_WIFI_CFG()
                        // 307：获取设备wifi配置
                        val getSuc = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(iLoginID, 307, -1, wifiDeviceCfg)
                        if (getSuc) {
                            LogUtil.printError(logTag, "NET_DVR_GetDVRConfig 获取网络配置信息 is Successful!")
                            wifiDeviceCfg.dwMode = 0
                            // Zeroing the buffer first clears any longer earlier SSID, so a
                            // shorter new name is not followed by leftover bytes.
                            Arrays.fill(wifiDeviceCfg.sEssid, 0.toByte())
                            // Copies at most the buffer length, so an overlong UTF-8 SSID is cut
                            // at the buffer end, possibly inside a multi-byte character.
                            System.arraycopy(wifiOsName, 0, wifiDeviceCfg.sEssid, 0, if (wifiOsName.size > wifiDeviceCfg.sEssid.size) wifiDeviceCfg.sEssid.size else wifiOsName.size)
                            // An empty password sets security 0 and leaves the key buffer as read.
                            // Otherwise security 4 is set together with the key bytes and their
                            // length.
                            if (TextUtils.isEmpty(wifiPassword)) {
                                wifiDeviceCfg.dwSecurity = 0
                            } else {
                                wifiDeviceCfg.dwSecurity = 4
                                val passWord = wifiPassword.toByteArray(Charsets.UTF_8)
                                Arrays.fill(wifiDeviceCfg.wpa_psk.sKeyInfo, 0.toByte())
                                System.arraycopy(passWord, 0, wifiDeviceCfg.wpa_psk.sKeyInfo, 0, passWord.size)
                                // Tells the SDK how many bytes of sKeyInfo form the key; for
                                // example, "abc12345" gives 8.
                                wifiDeviceCfg.wpa_psk.dwKeyLength = passWord.size
                            }

                            LogUtil.printDebug(logTag, "mac:" + wifiMac)
                            // The MAC is written only when one is stored, and the six parsed bytes
                            // replace the Ethernet MAC field.
                            if (!TextUtils.isEmpty(wifiMac)) {
                                System.arraycopy(parseMacAddress(wifiMac), 0, wifiDeviceCfg.struEtherNet.byMACAddr, 0, 6)
                            }

                            // 306：设置设备wifi配置
                            val setSuc = HCNetSDK.getInstance().NET_DVR_SetDVRConfig(iLoginID, 306, -1, wifiDeviceCfg)
                            // The session is closed in the finally block below, so every path
                            // after a successful login logs out.
                            if (setSuc) {
                                return true
                            } else {
                                throw createNetSdkException()
                            }
                        } else {
                            throw createNetSdkException()
                        }
                        } finally {
                            HCNetSDK.getInstance().NET_DVR_Logout_V30(iLoginID)
                        }
                    } else {
                        throw createNetSdkException()
                    }
                }
            })
            // Success unbinds the process, closes the dialog and reports success; connectStep
            // stays at 3.
            presenter.subscribeOnMainThread(observable, object : DefaultObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    unbindDeviceWifi()
                    presenter.view.dismissWaitingDialog()
                    LogUtil.error(logTag, "配置网络成功")
                    presenter.view.onConfigSuccess()
                }

                // Resets progress to 0. Only a BaseException produces onConfigFailed, so other
                // throwables, such as a NumberFormatException from parseMacAddress, just close the
                // dialog.
                override fun onError(t: Throwable) {
                    unbindDeviceWifi()
                    presenter.connectStep = 0
                    presenter.view.dismissWaitingDialog()
                    LogUtil.error(logTag, "配置网络失败")
                    if (t is BaseException) {
                        presenter.view.onConfigFailed(t.errorCode)
                    }
                }

                override fun onComplete() {

                }
            })
        }

        /**
         * Splits on colons, drops trailing empty parts left by a final colon, and parses each part
         * as hex. For example, "0a:1b:2c:3d:4e:5f" gives 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F. A
         * non-hex part throws inside the callable and ends in onError.
         */
        private fun parseMacAddress(mac: String): ByteArray {
            val macBytes = ByteArray(6)
            val hex = mac.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            for (i in hex.indices) {
                val finalCount = Integer.parseInt(hex[i], 16).toByte()
                macBytes[i] = finalCount
            }
            return macBytes
        }
    }

    /**
     * 连接设备热点，连接成功后检测设备并配置设备wifi
     *
     * @param [wifiSsid] 热点的SSID（不含热点wi-fi名称前缀）
     * *
     * @param [wifiPassword] 热点的密码（不含热点密码前缀）
     */
    fun connectToApWifi(wifiSsid: String, wifiPassword: String, context: Context) {
        // Stored SSID and password come without prefixes. ApConfigInfoHelper returns per-model
        // prefixes that are prepended, so a prefix "AP_" and SSID "123" would give "AP_123".
        connectStep = 1
        val wifiPrefixInfo = ApConfigInfoHelper.getWifiPrefixInfo(wifiSsid, AddDeviceDataInstance.getInstance().deviceModel, AddDeviceDataInstance.getInstance().addDeviceType)
        val finalSsid = wifiPrefixInfo.ssidPrefix + wifiSsid
        val finalPassword = wifiPrefixInfo.passwordPrefix + wifiPassword
        WifiConnectManager.connectWifi(context, finalSsid, finalPassword, object : WifiConnectorBizListener {
            override fun onConnectStart() {
                view.showWaitingDialog(context.getString(R.string.hc_add_configuring_now_wait))
            }

            override fun onConnectResult(success: Boolean, ec: Int) {
                LogUtil.printDebug("ApConnectDeviceWifi", "switch wifi:$ec")
                view.dismissWaitingDialog()
                // Only a failure with code 6 counts as a failed switch. Any other result, even a
                // failure, falls through to checking which network the phone is actually on.
                if (!success && ec == 6) {
                    view.showWifiSwitchFailed()
                } else {
                    val wifiPrefixInfo = ApConfigInfoHelper.getWifiPrefixInfo(wifiSsid,
                            AddDeviceDataInstance.getInstance().deviceModel,
                            AddDeviceDataInstance.getInstance().addDeviceType)
                    val finalSsid = wifiPrefixInfo.ssidPrefix + wifiSsid
                    val currentWifiSsid = BaseUtil.getWifiSSID(context)
                    // Success is judged by the phone being on Wi-Fi with exactly the prefixed
                    // hotspot name, not by the listener's success flag.
                    if (NetworkManager.getInstance().isWifi() && TextUtils.equals(currentWifiSsid, finalSsid)) {
                        connectStep = 2

                        // Despite its name this holds veriCode, which serves as the device login
                        // password, not the hotspot password.
                        val wifiPassword = AddDeviceDataInstance.getInstance().veriCode
                        val observable = Observable.fromCallable(object : Callable<Boolean> {
                            @Throws(Exception::class)
                            override fun call(): Boolean {
                                return pollLogin()
                            }

                            @Throws(Exception::class)
                            private fun pollLogin(): Boolean {
                                var exception: BaseException? = null
                                val startTime = System.currentTimeMillis()
                                var loginPassword = "smile"
                                if (!TextUtils.isEmpty(wifiPassword)) {
                                    loginPassword = wifiPassword!!
                                }
                                // Preset so that a BaseException is thrown even if no login
                                // attempt completes inside the time window.
                                exception = BaseException(330000)
                                bindDeviceWifi()
                                // Retries about once a second for up to 20 seconds. Each failed
                                // try replaces exception with the latest SDK error, and that error
                                // is thrown when time runs out.
                                while ((System.currentTimeMillis() - startTime) < 20000) {
                                    val deviceInfo = NET_DVR_DEVICEINFO_V30()
                                    val iLoginId = HCNetSDK.getInstance().NET_DVR_Login_V30("192.168.8.1", 8000, "admin", loginPassword, deviceInfo)
                                    if (iLoginId >= 0) {
                                        // This session only proves the device answers, so it is
                                        // closed at once; configWifi opens its own.
                                        HCNetSDK.getInstance().NET_DVR_Logout_V30(iLoginId)
                                        return true
                                    }

                                    exception = createNetSdkException()
                                    // SDK errors 1 and 17, after the 330000 offset, are treated
                                    // like a successful login and end polling with true.
                                    if (exception.errorCode == 330001 || exception.errorCode == 330017) {
                                        return true
                                    }
                                    try {
                                        Thread.sleep(1000)
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                        Thread.currentThread().interrupt()
                                        return false
                                    }

                                    LogUtil.printError(logTag, "NET_DVR_Login is Successful!")
                                }
                                throw exception!!
                            }
                        })
                        view.showWaitingDialog()
                        subscribeOnMainThread(observable, object : DefaultObserver<Boolean>() {
                            override fun onNext(t: Boolean) {
                                val success = t
                                // Unbinds here even on success; configWifi binds again inside its
                                // own callable.
                                unbindDeviceWifi()
                                view.dismissWaitingDialog()
                                if (success) {
                                    // A false result leaves connectStep at 2 with only the dialog
                                    // dismissed.
                                    configWifi(this@YsApConnectPresenter)
                                }
                            }

                            override fun onError(t: Throwable) {
                                unbindDeviceWifi()
                                // Resets progress; as in configWifi, only a BaseException yields
                                // an onConfigFailed code.
                                connectStep = 0
                                view.dismissWaitingDialog()
                                if (t is BaseException) {
                                    view.onConfigFailed(t.errorCode)
                                }
                            }

                            override fun onComplete() {

                            }
                        })
                    } else {
                        // The phone is not on Wi-Fi or is on another SSID, so progress resets and
                        // the view shows that the hotspot is not connected.
                        connectStep = 0
                        view.showApNotConnected()
                    }
                }
            }
        })
    }


    /**
     * Runs the base cleanup, then stops the SADP search helper's search.
     */
    override fun onDestroy() {
        super.onDestroy()
        SadpSearchHelper.stopSearch()
    }

}
