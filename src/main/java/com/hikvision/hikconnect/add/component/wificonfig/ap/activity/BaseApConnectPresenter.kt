/*
 * Drives provisioning of a device through its own hotspot. connectApWifi joins the hotspot and,
 * once the connection is confirmed, calls startSearch. getWifiList then asks the device for its
 * security parameters, and configWifi2 sends either the encrypted Wi-Fi credentials or, in hap
 * mode, a portal-auth request, reporting the outcome to the view. connectState is the shared guard
 * across these steps: each failure path resets it to 0 so the flow can be retried. connectApWifi
 * must run first because it fixes hapMode, and apDevice must be assigned before getWifiList does
 * anything.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import android.content.Context
import com.google.common.base.Optional
import com.hikvision.hikconnect.add.component.R
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApBootBlock
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.component.wificonfig.ap.http.ApConfigReq
import com.hikvision.hikconnect.add.component.wificonfig.ap.http.ApWifiConfigResp
import com.hikvision.hikconnect.add.component.wificonfig.ap.http.ApWifiListResp
import com.hikvision.hikconnect.add.component.wificonfig.ap.utils.ApConfigUtil
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.ys.JsonUtil
import com.hikvision.ys.LogUtil
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.http.APHttpClient
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil
import com.hikvision.ys.pub.utils.SadpSearchHelper
import com.hikvision.ys.pub.wifi.WifiBizUtil
import com.hikvision.ys.pub.wifi.WifiConnectManager
import com.hikvision.ys.pub.wifi.WifiConnectorBizListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.observers.DefaultObserver
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

abstract class BaseApConnectPresenter(view: ApConnectWifiContract.View, val configInfo: ApConfigInfo) :
    ApConnectWifiContract.Presenter(view) {

    /**
     * Only state 0 lets connectApWifi start, so every failure below writes 0 to allow a retry.
     */
    var connectState = 0 // 0:未初始化，1:链接中，2:链接完成，3:读取热点列表
    var apDevice: ApDeviceInfo? = null
    /**
     * Set only in connectApWifi from configInfo.skipCheck; getWifiList and configWifi2 branch on
     * it afterwards.
     */
    var hapMode = false
        private set

    @Synchronized
    fun markConnectDone() {
        connectState = 2
    }

    fun getWifiList(context: Context) {
        // Without a discovered device there is no IP or port to call, so the method returns
        // silently.
        val deviceInfo = apDevice ?: return
        // hap模式不用查询wifi列表
        if (hapMode) {
            // Hap mode skips the list request and passes an empty SecurityInfo, which
            // requestPortalAuth never reads.
            configWifi2(deviceInfo, ApWifiListResp.SecurityInfo(), context)
            return
        }
        connectState = 3
        val ip = deviceInfo.ipV4Address
        if (ip.isNullOrBlank()) {
            LogUtil.warn(TAG, "sadp Search Device IP is blank!!!")
            // No loading indicator has been shown yet, so only the state is reset.
            connectState = 0
            return
        } else {
            view?.showLoading()
            // The GET uses a blocking execute(); any exception it throws, or the one below,
            // reaches onError.
            val ob = Observable.create(ObservableOnSubscribe<Response> { observableEmitter ->
                val request = Request.Builder()
                    .url("http://$ip:${deviceInfo.httpPort}/PreNetwork/SecurityAndAccessPoint?format=json")
                    .build()
                val response = APHttpClient.getClient().newCall(request).execute()
                if (response == null) {
                    throw YSNetSDKException()
                }
                observableEmitter.onNext(response)
                observableEmitter.onComplete()
            }).map(Function<Response, Optional<ApWifiListResp>> parseWifiList@{ response ->
                try {
                    val respBodyStr = response.body()?.string()
                    if (respBodyStr.isNullOrBlank()) {
                        return@parseWifiList Optional.absent<ApWifiListResp>()
                    }
                    val wifiListResp = JsonUtil.fromJson(respBodyStr, ApWifiListResp::class.java)
                    Optional.fromNullable(wifiListResp)
                } catch (e: Exception) {
                    Optional.absent<ApWifiListResp>()
                }
            })

            addToComposite(ob, object : DefaultObserver<Optional<ApWifiListResp>>() {
                override fun onComplete() {

                }

                override fun onNext(t: Optional<ApWifiListResp>) {
                    // Proceeds only when the body parsed, SecurityInfo is present and statusCode
                    // is 1; for example, statusCode 2 resets the state and shows the toast.
                    if (t.isPresent && t.get().SecurityInfo != null && t.get().statusCode == 1) {
                        configWifi2(deviceInfo, t.get().SecurityInfo, context)
                    } else {
                        connectState = 0
                        view?.hideLoading()
                        view?.showToast(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                    }
                }

                override fun onError(e: Throwable) {
                    connectState = 0
                    view?.hideLoading()
                    view?.showToast(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                    // Only transport errors also show the connect-failed view.
                    view?.showConnectFailed()
                }
            })
        }
    }

    fun connectApWifi(deviceId: String, context: Context) {
        // Repeated calls while a connection or configuration is under way are ignored.
        if (connectState != 0) {
            return
        }
        connectState = 1
        // 如果skipCheck字段为true，则是hap模式，名称、密码和普通配网刚好相反
        hapMode = configInfo.skipCheck
        // Example: deviceId "D9", configInfo.ssid "A123". Normal mode joins "HAP_A123" with
        // password "APD9"; hap mode joins "HAP_D9" with password "123", the ssid minus its first
        // character. The !! throws if ssid is null in hap mode.
        val ssid = if (hapMode) "HAP_$deviceId" else "HAP_" + configInfo.ssid
        val pwd = if (hapMode) "${configInfo.ssid!!.substring(1)}" else "AP$deviceId"
        WifiConnectManager.connectWifi(context, ssid, pwd, object : WifiConnectorBizListener {
            override fun onConnectResult(success: Boolean, code: Int) {
                LogUtil.info(TAG, "switch wifi:$code")
                view?.hideLoading()
                // Only a failure with code 6 goes to onSwitchWifiFailed; any other result, even a
                // failed one, falls through to the real connection check.
                if (!success && code == 6) {
                    view?.onSwitchWifiFailed()
                    return
                }
                val hostname = if (hapMode) "HAP_$deviceId" else "HAP_" + configInfo.ssid
                // Success is judged by the SSID actually joined, recomputed exactly as above, not
                // by the callback's flag.
                if (WifiBizUtil.isConnectedToWifi(hostname)) {
                    startSearch()
                } else {
                    view?.showConnectFailed()
                    connectState = 0
                }
            }

            override fun onConnectStart() {
                view?.showLoadingMessage(context.getString(R.string.hc_add_configuring_now_wait))
            }
        })
    }

    /**
     * Both request helpers return Any?, so a single when can sort null, Exception and Response
     * into emitter calls.
     */
    protected fun configWifi2(deviceInfo: ApDeviceInfo, securityInfo: ApWifiListResp.SecurityInfo, context: Context) {
        val ob = Observable.create(ObservableOnSubscribe<ApWifiConfigResp> { emitter ->
            val result: Any? = if (hapMode) {
                // hap模式需要向AP设备发送登录指令
                requestPortalAuth(this)
            } else {
                // 普通模式发送配网指令
                requestWifiConfig(deviceInfo, securityInfo)
            }
            when (result) {
                // null comes from requestWifiConfig when the device has no IP.
                null -> emitter.onError(YSNetSDKException())
                is Exception -> emitter.onError(result)
                is Response -> {
                    val respBodyStr = result.body()?.string()
                    LogUtil.info(TAG, "configWifi() Response:${respBodyStr}")
                    val wifiConfigResp = JsonUtil.fromJson(respBodyStr, ApWifiConfigResp::class.java)
                    // An unparseable body becomes an error, not an empty item.
                    if (wifiConfigResp == null) {
                        emitter.onError(YSNetSDKException())
                    } else {
                        emitter.onNext(wifiConfigResp)
                    }
                }
            }
            emitter.onComplete()
        })

        addToComposite(ob, object : DefaultObserver<ApWifiConfigResp>() {
            override fun onComplete() {

            }

            override fun onNext(resp: ApWifiConfigResp) {
                view?.hideLoading()
                // On success connectState is left as it is, so connectApWifi stays blocked.
                if (resp.statusCode == 1) {
                    view?.onConfigSuccess()
                } else {
                    connectState = 0
                    // statusCode 4 with any errorCode other than 0x4000800B shows the generic
                    // Wi-Fi error; every other status, or 4 with that code, shows the raw error
                    // code.
                    if (resp.statusCode == 4 && resp.errorCode != 0x4000800B) {
                        view?.showWifiConfigError()
                    } else {
                        view?.showErrorCode(resp.errorCode)
                    }
                }
            }

            override fun onError(e: Throwable) {
                LogUtil.warn(TAG, "configWifi() error response:" + JsonUtil.toJson(e))
                // Covers null results, returned exceptions, unparseable bodies and anything thrown
                // by execute().
                connectState = 0
                view?.showToast(R.string.hc_public_operational_fail)
                view?.hideLoading()
            }
        })
    }

    /**
     * Example: a password of "01" gives "Hik01"; the method is open so subclasses can change the
     * pattern.
     */
    open fun buildSsid(info: ApConfigInfo): String {
        return "Hik${info.password}"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any SADP device search still running when the presenter is destroyed.
        SadpSearchHelper.stopSearch()
    }

    /**
     * Request body for requestPortalAuth, which serialises it with JsonUtils.toJson; it holds only
     * the nested bean. Being an inner class, it needs a presenter instance to be created.
     */
    inner class PortalAuthRequestBean(name: String?, pwd: String?) {
        private var bean: PortalAuthBean = PortalAuthBean(name, pwd)
    }

    inner class PortalAuthBean(ssid: String?, password: String?) {
        private var ssid: String? = ssid
        private var password: String? = password
    }

    companion object {

        private const val TAG = "BaseApConnectPresenter"

        @JvmStatic
        fun requestWifiConfig(deviceInfo: ApDeviceInfo, securityInfo: ApWifiListResp.SecurityInfo): Any? {
            // The value used as the AP name for encryption is taken from the boot block's password
            // field.
            val apName = ApBootBlock.configInfo!!.password

            val deviceIp = deviceInfo.ipV4Address
            if (deviceIp.isNullOrBlank()) {
                return null
            }
            // The target network's credentials come from the cache, not from the presenter's
            // configInfo.
            val configInfo = ApConfigDataCacheUtil.getWifiInfo()
            val ssid = configInfo.ssid
            val password = configInfo.password

            val config = ApConfigReq()

            // 加密
            val encryptResp = ApConfigUtil.encrypt(
                apName, securityInfo.salt,
                ssid, password, securityInfo.iterations, securityInfo.challenge
            ) ?: return Exception()
            config.authorization = encryptResp.authorization
            config.WifiInfo = ApConfigReq.WifiInfo()
            config.WifiInfo.ssid = ssid
            // Only the password is sent encrypted; the ssid goes in plain form, with the iv in the
            // query and the authorization in both the header and the body.
            config.WifiInfo.password = encryptResp.encryptedPassword
            val jsonBody = JsonUtil.toJson(config)
            // 请求
            val port = deviceInfo.httpPort
            val reqBody = RequestBody.create(MediaType.parse("application/json;utf-8"), jsonBody)
            val request = Request.Builder()
                .url("http://$deviceIp:$port/PreNetwork/WifiConfig?format=json&iv=${encryptResp.iv}")
                .put(reqBody)
                .addHeader("Authorization", encryptResp.authorization)
                .build()
            return APHttpClient.getClient().newCall(request).execute()
        }

        @JvmStatic
        fun requestPortalAuth(presenter: BaseApConnectPresenter): Any? {
            val configInfo = ApConfigDataCacheUtil.getWifiInfo()
            val ssid = configInfo.ssid
            val password = configInfo.password

            val req = presenter.PortalAuthRequestBean(ssid, password)
            val authInfoRequestJson = JsonUtils.toJson(req)
            val reqBody = RequestBody.create(MediaType.parse("application/json;utf-8"), authInfoRequestJson)
            val request = Request.Builder()
                .url("http://${presenter.apDevice?.ipV4Address}:${presenter.apDevice?.httpPort}/PreNetwork/AccessPoint/PortalAuth?format=json")
                .put(reqBody)
                .build()
            // Exceptions from execute() propagate out of the emitter lambda and reach
            // configWifi2's onError.
            return APHttpClient.getClient().newCall(request).execute()
        }
    }
}
