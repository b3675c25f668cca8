/*
 * Drives device setup over ISAPI: startSearch finds the device at the fixed IP and fills apDevice
 * with its address and platform flags, and activateDeviceAuto then sets the device password.
 * Activation sends a fresh RSA public key to get a challenge, decrypts the reply with the private
 * key, encrypts the password with the result and posts it, retrying on errors. Activation reads
 * configInfo.ipPort, which a successful search overwrites with the found address. Results and
 * errors go back through the view, which may be null at any point.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import com.hikvision.ezviz.lib.encypt.Base64
import com.hikvision.ezviz.lib.lang.ByteArrayUtil
import com.hikvision.hikconnect.add.component.activate.ActivateContract
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.ys.LogUtil
import com.hikvision.ys.XmlUtil
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.ap.FIXED_IP
import com.hikvision.ys.pub.encrypt.AESUtils
import com.hikvision.ys.pub.encrypt.RSAUtils
import com.hikvision.ys.pub.http.APHttpClient
import com.hikvision.ys.pub.utils.IsapiSearchHelper
import com.hikvision.ys.pub.utils.IsapiSearchResultListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shares configInfo, apDevice, connectState and view with BaseApConnectPresenter; every view call
 * is null-safe because the view can be gone when an async callback fires.
 */
class NewApConnectDeviceWifiISAPIPresenter(view: ApConnectWifiContract.View, apConfigInfo: ApConfigInfo) : BaseApConnectPresenter(view, apConfigInfo) {

    /**
     * Left empty; the only cancel hook in this class is the listener's isCanceled, which turns
     * true once the view is null.
     */
    override fun stopSearch() {
        //do nothing
    }

    override fun startSearch() {
        markConnectDone()
        // A device record is built only for HIK_PRIVATE_ISAPI with ipPort already set, taking its
        // serial from configInfo.ssid and its verify code from configInfo.password; any other case
        // falls to the error branch below.
        var apDeviceInfo: ApDeviceInfo? =
            if (configInfo.apType == AP_TYPE.HIK_PRIVATE_ISAPI && configInfo.ipPort != null) {
                ApDeviceInfo().apply {
                    deviceSerialNo = configInfo.ssid
                    verifyCode = configInfo.password
                }
            } else {
                null
            }
        if (apDeviceInfo != null) {
            apDevice = apDeviceInfo
            view?.showLoading()
            // fixedIp must be non-null here or the !! throws.
            IsapiSearchHelper.search(configInfo.fixedIp!!, object : IsapiSearchResultListener {
                override fun isCanceled(): Boolean {
                    return view == null
                }

                override fun onSearchStart() {
                    view?.showLoading()
                }

                override fun onSearchSuccess(aDeviceInfo: ApDeviceInfo, ipPort: FIXED_IP.IP_PORT) {
                    view?.hideLoading()
                    // Both branches store the found address in configInfo.ipPort for
                    // activateDeviceAuto. With a password required, the activation and platform
                    // flags come from the search result; otherwise both platform flags are forced
                    // to 1 and isActivated keeps its prior value.
                    if (configInfo.passwordRequired) {
                        configInfo.ipPort = ipPort
                        apDevice!!.ipV4Address = ipPort.ip
                        apDevice!!.httpPort = ipPort.port
                        apDevice!!.isActivated = aDeviceInfo.isActivated
                        apDevice!!.enableHCPlatform = aDeviceInfo.enableHCPlatform
                        apDevice!!.isOpenHCPlatform = aDeviceInfo.isOpenHCPlatform
                    } else {
                        configInfo.ipPort = ipPort
                        apDevice!!.ipV4Address = ipPort.ip
                        apDevice!!.httpPort = ipPort.port
                        apDevice!!.enableHCPlatform = 1
                        apDevice!!.isOpenHCPlatform = 1
                    }

                    view?.onDeviceFound(apDevice!!)
                }

                override fun onSearchFailed() {
                    view?.hideLoading()
                    // connectState is reset to 0 before the error is shown, here and in the
                    // no-device branch.
                    connectState = 0
                    view?.showError()
                }
            })
        } else {
            connectState = 0
            view?.showError()
        }
    }

    /**
     * Prefixes Hik to configInfo.password, e.g. ABC123 gives HikABC123.
     */
    override fun buildSsid(info: ApConfigInfo): String {
        return "Hik" + info.password
    }

    override fun activateDeviceAuto(password: String) {
        // One counter serves both retryWhen and onError, so at most three attempts run: errors
        // take it to 2 and 1, each retried after one second; the third takes it to 0, so retryWhen
        // forwards the error, and onError takes it to -1 and reports errorCode 0.
        val retryCount = AtomicInteger(3)
        val activateResultConsumer = object : DefaultObserver<ActivateContract.ActivateResult>() {
            override fun onNext(result: ActivateContract.ActivateResult) {
                view?.hideLoading()
                view?.showActivateResult(result)
            }

            override fun onError(e: Throwable) {
                if (retryCount.decrementAndGet() <= 0) {
                    view?.hideLoading()
                    view?.showActivateResult(ActivateContract.ActivateResult().apply { errorCode = 0 })
                }
            }

            override fun onComplete() {
            }
        }
        // The whole exchange runs synchronously inside fromCallable, so any exception, including a
        // !! on a null ipPort or response body, becomes an error that retryWhen sees.
        val observable = Observable.fromCallable<ActivateContract.ActivateResult> {
            val activateResult = ActivateContract.ActivateResult()
            val keyPair = RSAUtils.genKeyPair()
            val publicKey = RSAUtils.getPublicKey(keyPair)
            val publicKeyBytes = RSAUtils.getPublicKeyBytes(keyPair)
            val privateKeyBytes = RSAUtils.getPrivateKey(keyPair)
            // The public key goes out as Base64 of its hex text, the same wrapping used for the
            // encrypted password.
            val publicKeyBase64 = Base64.encode(ByteArrayUtil.toHex(publicKeyBytes).toByteArray())
            LogUtil.info("HikTestActivity", "publicKey:$publicKey")
            LogUtil.info("HikTestActivity", "publicKeyBase64:$publicKeyBase64")
            LogUtil.info("HikTestActivity", "-----获取挑战串-----")
            val challengeResponse = APHttpClient.getChallenge(configInfo.ipPort!!.ip, configInfo.ipPort!!.port, publicKeyBase64)
            val challengeResultXml = challengeResponse?.body()?.string()
            val challenge = XmlUtil.getXmlValue(challengeResultXml!!, "key")
            // The challenge arrives as Base64 of hex text; removing both layers yields RSA
            // ciphertext for this attempt's private key. Each retry makes a new key pair and so
            // fetches a new challenge.
            val challengeDecrypt = String(Base64.decode(challenge), Charsets.UTF_8)
            LogUtil.info("HikTestActivity", "RSA 解密前的挑战串:" + challengeDecrypt)
            val realChallenge = RSAUtils.decryptByPrivateKey(ByteArrayUtil.hexToBytes(challengeDecrypt), privateKeyBytes)

            LogUtil.info(TAG, "-----开始激活-----")
            val finalPassword = encryptPassword(realChallenge, password)
            LogUtil.info(TAG, "passwordEncrypt:$finalPassword")
            val response = APHttpClient.activate(configInfo.ipPort!!.ip, configInfo.ipPort!!.port, finalPassword)
            val resultXml = response?.body()?.string()
            val subStatusCode = XmlUtil.getXmlValue(resultXml!!, "subStatusCode")
            // Only the ok check ignores case. riskPassword must match exactly and sets errorCode
            // 2020; any other value, or a missing code, sets errorCode 0 without setting success.
            val status = subStatusCode?.lowercase(Locale.getDefault())
            if ("ok" == status) {
                activateResult.status = 1
                activateResult.success = true
            } else if ("riskPassword" == subStatusCode) {
                activateResult.errorCode = 2020
            } else {
                activateResult.errorCode = 0
            }
            activateResult
        }
            .retryWhen { objectFlowable: Observable<Throwable> ->
                objectFlowable.flatMap(Function<Throwable, Observable<*>?> { throwable: Throwable? ->
                    return@Function if (retryCount.decrementAndGet() > 0) {
                        Observable.timer(1, TimeUnit.SECONDS)
                    } else {
                        Observable.error<Throwable>(throwable)
                    }
                }, false)
            }
        // Hands the chain to subscribe with a new-thread scheduler for the network work and the
        // Android main-thread scheduler for the observer.
        subscribe(observable, activateResultConsumer, Schedulers.newThread(), AndroidSchedulers.mainThread())
    }

    companion object {
        private const val TAG = "NewApConnectDeviceWifiISAPIPresenter"

        /**
         * 根据 通过公钥加密获取的数据  以及用户输入的密码 进行加密
         *
         * @param randomStr    通过公钥进行加密的数据
         */
        @Throws(Exception::class)
        private fun encryptPassword(randomStr: ByteArray, password: String): String {
            // randomStr is read as hex text. Its decoded bytes and its raw bytes both go to
            // AESUtils.encrypt, and only the first 16 bytes of that output are kept.
            val randomHex = String(randomStr)
            val iv = ByteArrayUtil.hexToBytes(randomHex)
            val firstBlock = AESUtils.encrypt(iv, randomStr, "AES/CBC/NoPadding")
            val pwd = password.toByteArray()
            // Zero-pads the password to a multiple of 16 bytes, at least 16, so the NoPadding
            // cipher gets whole blocks: 5 bytes give 16, 20 bytes give (20+15)/16*16 = 32, and an
            // empty password still gives one zero block.
            val raw = ByteArray(maxOf(16, (pwd.size + 15) / 16 * 16))
            Arrays.fill(raw, 0.toByte())
            System.arraycopy(pwd, 0, raw, 0, pwd.size)
            val second = AESUtils.encrypt(iv, raw, "AES/CBC/NoPadding")
            // The 16-byte first block comes before the encrypted password, e.g. 16 + 32 = 48 bytes
            // for a 20-byte password, and the result is returned as Base64 of its hex text.
            val data = ByteArray(second.size + 16)
            System.arraycopy(firstBlock, 0, data, 0, 16)
            System.arraycopy(second, 0, data, 16, second.size)
            val hex = ByteArrayUtil.toHex(data)
            return Base64.encode(hex.toByteArray())
        }
    }

}
