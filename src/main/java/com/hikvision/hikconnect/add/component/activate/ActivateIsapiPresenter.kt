/*
 * Activates a device reached over its access point through ISAPI HTTP calls, then can enable its
 * HC server. Activation runs on a new thread: an RSA public key is sent to getChallenge, the
 * returned challenge is RSA-decrypted, encryptPassword turns it and the password into the activate
 * payload, and subStatusCode becomes an ActivateResult delivered on the main thread.
 * setHikServerState is a separate request that needs the activation password and sets
 * hikServerOpened on success.
 */
package com.hikvision.hikconnect.add.component.activate

import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.ezviz.lib.encypt.Base64
import com.hikvision.ezviz.lib.lang.ByteArrayUtil
import com.hikvision.ys.LogUtil
import com.hikvision.ys.XmlUtil
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.encrypt.AESUtils
import com.hikvision.ys.pub.encrypt.RSAUtils
import com.hikvision.ys.pub.http.APHttpClient
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ActivateIsapiPresenter(
    private val apDeviceInfo: ApDeviceInfo,
    view: ActivateContract.View) : ActivateContract.Presenter(view) {

    private val tag = "ActivateIsapiPresenter"

    /**
     * 激活
     * @param password 设置给设备的密码
     */
    override fun activateDevice(password: String) {
        getView()?.showWaitingDialog()
        // Counts attempts for retryWhen: each failure decrements it, so 3→2 and 2→1 resubscribe
        // after one second while 1→0 passes the error on, giving at most three runs of the whole
        // challenge and activation sequence with a fresh key pair each time.
        val count = AtomicInteger(3)
        subscribe(Observable
            .fromCallable(Callable<ActivateContract.ActivateResult> {
                var activateResult = ActivateContract.ActivateResult()
//                获取安全挑战字符串
                val keyPair = RSAUtils.genKeyPair()
                val publicKey = RSAUtils.getPublicKey(keyPair)
                val publicKeyBytes = RSAUtils.getPublicKeyBytes(keyPair)
                val privateKey = RSAUtils.getPrivateKey(keyPair)
                val publicKeyHex = ByteArrayUtil.toHex(publicKeyBytes)
                // The public key goes to the device as hex text, then Base64, the same encoding
                // the final password uses.
                val publicKeyBase64 = Base64.encode(publicKeyHex.toByteArray())
                LogUtil.info("HikTestActivity","publicKey:$publicKey")
                LogUtil.info("HikTestActivity","publicKeyBase64:$publicKeyBase64")
                LogUtil.info("HikTestActivity","-----获取挑战串-----")
                val response = APHttpClient.getChallenge(apDeviceInfo.ipV4Address,apDeviceInfo.httpPort,
                    publicKeyBase64)
                val xmlString = response?.body()?.string()
                // The key element is Base64; decoded, it is hex text that is turned back into
                // bytes and RSA-decrypted with the private key. A missing body throws on !! here
                // or below and, like any exception in this callable, leads to a retry.
                val cipher = Base64.decode(XmlUtil.getXmlValue(xmlString!!,"key"))
                val key = String(cipher)
                LogUtil.info("HikTestActivity","RSA 解密前的挑战串:$key")
//                解密挑战串
                val randomBytes = RSAUtils.decryptByPrivateKey(ByteArrayUtil.hexToBytes(key),privateKey)
//                加密密码
                LogUtil.info(tag, "-----开始激活-----")
                // The decrypted challenge supplies the AES material, and the returned string is
                // sent unchanged to activate.
                val passwordEncrypt = encryptPassword(this,randomBytes, password)
                LogUtil.info(tag, "passwordEncrypt:$passwordEncrypt")
//                开始激活的response
                val activateResponse = APHttpClient.activate(apDeviceInfo.ipV4Address,apDeviceInfo.httpPort,
                    passwordEncrypt)
//                解析激活的response，激活成功只需要解析subStatusCode的值为ok就表示激活成功
                val responseStr = activateResponse?.body()?.string()
                val subStatusCode = XmlUtil.getXmlValue(responseStr!!, "subStatusCode")
                // Only subStatusCode ok, in any letter case, counts as success; riskPassword must
                // match exactly and gives 2020, and anything else, including no value, leaves
                // errorCode 0 with success false.
                if ("ok" == subStatusCode?.toLowerCase()) {
                    activateResult.status = 1
                    activateResult.success = true

                } else if ("riskPassword" == subStatusCode) {
//                    风险密码
                    activateResult.errorCode = 2020
                } else {
                    activateResult.errorCode = 0
                }
                activateResult
            })
            .retryWhen { t ->
                t.flatMap(Function {
                    if (count.decrementAndGet() > 0) {
                        Observable.timer(1, TimeUnit.SECONDS)
                    }else{
                        Observable.error<Long>(it)
                    }
                },false)
            },object : DefaultObserver<ActivateContract.ActivateResult>(){
            override fun onComplete() {}

            override fun onNext(result: ActivateContract.ActivateResult) {
                getView()?.dismissLoading()
                getView()?.onActivateResult(result,password)
            }

            // Reached once retries run out; the failure is reported through onActivateResult with
            // errorCode 0, not onActivateError, so the view handles it like an unrecognised
            // response.
            override fun onError(e: Throwable) {
                getView()?.dismissLoading()
                var result = ActivateContract.ActivateResult()
                result.errorCode = 0
                getView()?.onActivateResult(result,password)
            }

        }, Schedulers.newThread(), AndroidSchedulers.mainThread())
    }

    /**
     * 输入原始密码加密
     */
    companion object {
        /**
         * The decrypted challenge is read as hex text to get the key bytes (32 hex characters give
         * 16 bytes), the challenge and the zero-filled password are each encrypted with
         * AES/CBC/NoPadding, and 16 bytes of the first result plus all of the second are returned
         * as hex then Base64.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun encryptPassword(
            presenter: ActivateIsapiPresenter,
            randomBytes: ByteArray,
            password: String
        ): String {
            //随机数
            val randomHex = String(randomBytes)
            val random = ByteArrayUtil.hexToBytes(randomHex)
            //对随机数进行AES加密
            val encryptRandom = AESUtils.encrypt(random, randomBytes, "AES/CBC/NoPadding")
            //输入原始密码加密;
            //用于填充的字节数组
            val passwordBytes = password.toByteArray()
            // NoPadding needs whole 16-byte blocks, so the password is zero-filled up to the next
            // multiple of 16, with at least one block: length 0 or 10 gives 16, 16 gives 16, 17
            // gives 32.
            val filledBytes = ByteArray(maxOf(16, (passwordBytes.size + 15) / 16 * 16))
            for (i in 0..15) {
                filledBytes[i] = 0
            }
            System.arraycopy(passwordBytes, 0, filledBytes, 0, passwordBytes.size)
            //对密码进行AES加密
            val encryptPsd = AESUtils.encrypt(random, filledBytes, "AES/CBC/NoPadding")
            //拼接字节数组
            val encrpytBytes = ByteArray(encryptPsd.size + 16)
            // encryptRandom must hold at least 16 bytes; for a 10-byte password the joined array
            // is 16 + 16 = 32 bytes, so 64 hex characters before Base64.
            System.arraycopy(encryptRandom, 0, encrpytBytes, 0, 16)
            System.arraycopy(encryptPsd, 0, encrpytBytes, 16, encryptPsd.size)
            //转成16进制
            val finalPwdHex = ByteArrayUtil.toHex(encrpytBytes)
            //转成Base64
            return Base64.encode(finalPwdHex.toByteArray())
        }
    }

    /**
     * 设置HCServer状态
     * @param verifyCode 验证码
     * @param password 设备密码
     */
    override fun setHikServerState(verifyCode: String, password: String) {
        // An empty password or verification code is rejected with onActivateError(0) before any
        // request or loading indicator.
        if (TextUtils.isEmpty(password)) {
            getView()?.onActivateError(0)
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            getView()?.onActivateError(0)
            return
        }
        getView()?.showLoading()
        Observable
            .create(object : ObservableOnSubscribe<Optional<String?>> {
                override fun subscribe(emitter: ObservableEmitter<Optional<String?>>) {
                    try {
                        // The request always passes the fixed user admin and the flag true, with
                        // the activation password and the verification code.
                        val response = APHttpClient.setHikConnectServer(apDeviceInfo.ipV4Address,
                            apDeviceInfo.httpPort,"admin", password,
                            true, verifyCode)
                        val xmlString = response?.body()?.string()
                        // Optional carries a missing body through onNext, since RxJava 2 does not
                        // accept null values.
                        emitter.onNext(Optional.fromNullable(xmlString))
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                    emitter.onComplete()
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<Optional<String?>>(){
                override fun onNext(stringOptional: Optional<String?>) {
                    getView()?.dismissLoading()
                    val result = stringOptional.orNull() ?: ""
                    val subStatusCode = XmlUtil.getXmlValue(result, "subStatusCode")
                    val strCode = XmlUtil.getXmlValue(result, "statusCode") ?: ""
                    var statusCode = 0
                    try {
                        // A missing or non-numeric statusCode leaves statusCode at 0.
                        statusCode = strCode.toInt()
                    } catch (e: NumberFormatException) {
                    }
                    // hikServerOpened is only ever set to true here; a later failed call does not
                    // clear it.
                    val opened = "ok" == subStatusCode?.toLowerCase()
                    if (opened) {
                        hikServerOpened = true
                    }
                    getView()?.onSetHikServerResult(opened, statusCode)
                    LogUtil.info("HikTestActivity","开启HC服务结果：")
                    LogUtil.info("HikTestActivity",result)
                }

                // Request failures go to onActivateError(0), not onSetHikServerResult.
                override fun onError(e: Throwable) {
                    getView()?.dismissLoading()
                    getView()?.onActivateError(0)
                    LogUtil.info("HikTestActivity",e.localizedMessage)
                }

                override fun onComplete() {
                }

            })

    }

}
