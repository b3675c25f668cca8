/*
 * A test screen that drives a device's HTTP interface through APHttpClient, using the ip and port
 * fields kept current by text watchers. Most buttons start one request inside an Observable that
 * runs on an io thread. The reply body is handed back on the main thread, where it is logged,
 * parts are pulled out with XmlUtil, and the text is appended to the log_out view. Every
 * subscription is added to disposables, which onDestroy clears. Activation takes two steps:
 * startActivate sends a fresh RSA public key and decrypts the returned challenge, then
 * activateWithRandom AES-encrypts the password with the result and sends it.
 */
package com.hikvision.hikconnect.test.activate

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.hikvision.ezviz.lib.encypt.Base64
import com.hikvision.ezviz.lib.lang.ByteArrayUtil
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.ys.XmlUtil
import com.hikvision.ys.pub.encrypt.AESUtils
import com.hikvision.ys.pub.encrypt.RSAUtils
import com.hikvision.ys.pub.http.APHttpClient
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class HikTestActivateActivity : BaseActivity() {
    /**
     * Used for every request until the ip field is edited.
     */
    private var ip = "192.168.8.253"
    /**
     * Every request uses this port; it reverts to 80 whenever the port field's text is not a valid
     * integer.
     */
    private var port = 80

    /**
     * Holds the subscription of every request started on this screen, so onDestroy can cancel the
     * ones still pending.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        // Disposing here stops results of pending requests from reaching the views of a destroyed
        // activity; clear leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Locked to portrait, so a rotation cannot recreate the activity, which would dispose
        // requests still in flight.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hik_test_activate_activity)

        //设置ip
        (findViewById(R.id.ip_address) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is stored as typed, including empty or malformed input, and nothing
                // checks it before a request.
                ip = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        //设置端口,默认80
        (findViewById(R.id.http_port) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any text that does not parse, including an empty field, falls back to 80: "8o"
                // gives 80 and "8080" gives 8080.
                port = try {
                    s.toString().toInt()
                } catch (e: Exception) {
                    80
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //获取激活状态
        (findViewById(R.id.activate_state) as Button).setOnClickListener {
            getActivateState()
        }
        //支持的能力集
        (findViewById(R.id.support_btn) as Button).setOnClickListener {
            getCapabilities()
        }
        //获取加密能力
        (findViewById(R.id.support_security_btn) as Button).setOnClickListener {
            getSecurityCapabilities()
        }
        //开始激活
        (findViewById(R.id.activate_test) as Button).setOnClickListener {
            startActivate()
        }
        //清除日志
        (findViewById(R.id.clear_log) as Button).setOnClickListener {
            clearLog()
        }
        //获取萤石服务状态
        (findViewById(R.id.hc_server_state) as Button).setOnClickListener {
            getHikServerState()
        }
        //开启萤石云服务
        (findViewById(R.id.hc_server_set) as Button).setOnClickListener {
            setHikServerState()
        }
    }

    /**
     * Rebuilds the whole text on each call and puts two line breaks before every message, so the
     * log grows until clearLog empties it.
     */
    private fun appendLog(msg: String) {
        (findViewById(R.id.log_out) as TextView).text = (findViewById(R.id.log_out) as TextView).text.toString() + "\n\n" + msg
    }

    /**
     * 获取激活状态
     */
    private fun getActivateState() {
        // The waiting dialog stays up until onNext or onError dismisses it.
        showWaitingDialog()
        // The reply body is read as a string on the io thread. A null response or body makes the
        // !! throw, which the catch turns into onError.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                val response = APHttpClient.getActivateStatus(ip, port)
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            // After an error this call has no effect, because the emitter has already terminated.
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        // The observer is typed Any, so each handler casts the value back to the
                        // String that the emitter sent.
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", "激活状态：")
                        LogUtil.debug("HikTestActivity", value)
                        // The Activated element's text is shown directly after the label in both
                        // the toast and the log.
                        val xmlValue = XmlUtil.getXmlValue(value, "Activated")
                        showToast("激活状态$xmlValue")
                        appendLog("激活状态$xmlValue")
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        showToast(throwable.localizedMessage)
                    }

                    // Nothing to do on completion; the dialog is already closed by onNext or
                    // onError.
                    override fun onComplete() {
                    }
                })
    }


    /**
     * 获取能力状态
     */
    private fun getCapabilities() {
        showWaitingDialog()
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                val response = APHttpClient.getCapabilities(ip, port)
                // Only the raw body is passed on; status codes are not checked, so an error page
                // still reaches onNext as text.
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", "能力状态：")
                        LogUtil.debug("HikTestActivity", value)
                        // One flag element is extracted before the full body is logged for
                        // inspection.
                        val xmlValue = XmlUtil.getXmlValue(value, "EZVIZEnabled")
                        appendLog("EZVIZEnabled：$xmlValue")
                        appendLog("能力状态：")
                        appendLog(value)
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        showToast(throwable.localizedMessage)
                    }

                    override fun onComplete() {
                    }
                })
    }


    /**
     * 获取加密能力集
     */
    private fun getSecurityCapabilities() {
        // Needs the password field filled in. If it is empty, the field gets focus and no request
        // is sent.
        val pass = (findViewById(R.id.activate_pwd) as EditText).text.toString()
        if (TextUtils.isEmpty(pass)) {
            showToast("请先输入激活密码")
            (findViewById(R.id.activate_pwd) as EditText).requestFocus()
            return
        }
        showWaitingDialog()
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                // The user name is fixed to admin; only the password comes from the screen.
                val response = APHttpClient.getSecurityCapabilities(ip, port, "admin", pass)
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", "能力状态：")
                        LogUtil.debug("HikTestActivity", value)
                        // keyIterateNum is read as a single element, while securityVersion is read
                        // through the nested path given to getXmlValueByPath.
                        val xmlValue = XmlUtil.getXmlValue(value, "keyIterateNum")
                        appendLog("keyIterateNum：$xmlValue")
                        val xmlValueByPath = XmlUtil.getXmlValueByPath(value, "securityVersion", "opt")
                        appendLog("securityVersion：$xmlValueByPath")
                        appendLog("能力状态：")
                        appendLog(value)
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        showToast(throwable.localizedMessage)
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * 开始激活
     */
    private fun startActivate() {
        // Unlike the other credentialed calls, nothing checks the password field here;
        // activateWithRandom reads it only after the challenge arrives.
        showWaitingDialog()
        //生成密钥对
        val genKey = RSAUtils.genKeyPair()
        //获取RSA公钥
        val publicKey = RSAUtils.getPublicKey(genKey)
        //获取公钥的byte数组
        val publicKeyBytes = RSAUtils.getPublicKeyBytes(genKey)
        //获取rsa私钥
        val privateKey = RSAUtils.getPrivateKey(genKey)
        //将公钥的byte数组转换成hex
        val publicKeyHex = ByteArrayUtil.toHex(publicKeyBytes)
        //再将hex的byte数组使用base64编码
        val publicKeyBase64 = Base64.encode(publicKeyHex.toByteArray(charset("utf-8")))

        appendLog("privateKey:$privateKey")
        LogUtil.debug("HikTestActivity", "publicKey:$publicKey")
        appendLog("publicKey:$publicKey")
        LogUtil.debug("HikTestActivity", "publicKeyBase64:$publicKeyBase64")
        appendLog("publicKeyBase64:$publicKeyBase64")

        LogUtil.debug("HikTestActivity", "-----获取挑战串-----")
        // A new key pair is made on each tap. The private key lives only in this call and is
        // captured by the onNext closure below.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                //请求挑战串
                val response = APHttpClient.getChallenge(ip, port, publicKeyBase64)
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", value)
                        appendLog("-----挑战串结果-----")
                        appendLog(value)

                        // The key element holds Base64 of hex text. It is decoded to bytes, read
                        // as a UTF-8 hex string, and converted to raw bytes before RSA decryption.
                        val rsaKeyBase64 = XmlUtil.getXmlValue(value, "key")
                        val keyBytes = Base64.decode(rsaKeyBase64)
                        LogUtil.debug("HikTestActivity", "keyBytes size ${keyBytes.size}")
                        val keyString = keyBytes.toString(charset("utf-8"))
                        LogUtil.debug("HikTestActivity", "keyString:$keyString")
                        appendLog("RSA 解密前的挑战串:$keyString")

                        // This is decrypted with the private key from this same call, so a reply
                        // to an earlier tap cannot be decrypted here.
                        val decryptRsa = RSAUtils.decryptByPrivateKey(ByteArrayUtil.hexToBytes(keyString), privateKey)

                        //激活设备
                        activateWithRandom(decryptRsa)
                    }

                    override fun onError(throwable: Throwable) {
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        showToast(throwable.localizedMessage)
                        // Here the dialog is closed after the toast. The order makes no difference
                        // because both run on the main thread.
                        dismissWaitingDialog()
                    }

                    override fun onComplete() {
                    }

                })

    }

    /**
     * After clearing, the next appendLog still starts with two line breaks.
     */
    private fun clearLog() {
        (findViewById(R.id.log_out) as TextView).text = ""
    }

    /**
     * 获取萤石云服务状态
     */
    private fun getHikServerState() {
        val pass = (findViewById(R.id.activate_pwd) as EditText).text.toString()
        // Same password check as getSecurityCapabilities: an empty field gets focus and no request
        // is sent.
        if (TextUtils.isEmpty(pass)) {
            showToast("请先输入激活密码")
            (findViewById(R.id.activate_pwd) as EditText).requestFocus()
            return
        }
        showWaitingDialog()
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                // The full body is logged unparsed; the toast only points the user to the log.
                val response = APHttpClient.getHikServerState(ip, port, "admin", pass)
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", "萤石服务状态：")
                        LogUtil.debug("HikTestActivity", value)

                        showToast("请看下方日志")

                        appendLog("萤石服务状态：")
                        appendLog(value)
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        showToast(throwable.localizedMessage)
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * 设置萤石云服务状态
     */
    private fun setHikServerState() {
        val pass = (findViewById(R.id.activate_pwd) as EditText).text.toString()
        val operateCode = (findViewById(R.id.operate_code) as EditText).text.toString()
        // The password is checked before the operation code, so only the first missing field is
        // reported and focused.
        if (TextUtils.isEmpty(pass)) {
            showToast("请先输入激活密码")
            (findViewById(R.id.activate_pwd) as EditText).requestFocus()
            return
        }
        if (TextUtils.isEmpty(operateCode)) {
            showToast("请先输入操作码")
            (findViewById(R.id.operate_code) as EditText).requestFocus()
            return
        }
        showWaitingDialog()
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                // The checkbox is read when the emitter runs, so its state at that moment is sent
                // as the open flag.
                val checkBox = findViewById(R.id.is_open_server) as CheckBox
                val response = APHttpClient.setHikConnectServer(ip, port, "admin", pass, checkBox.isChecked, operateCode)
                // The reply is shown unparsed, just as in getHikServerState.
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", "开启HC服务结果：")
                        LogUtil.debug("HikTestActivity", value)

                        showToast("请看下方日志")

                        appendLog("开启HC服务结果：")
                        appendLog(value)
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        showToast(throwable.localizedMessage)
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * 激活设备
     *
     * @param decryptRsa 解密后的挑战串byte数组
     */
    private fun activateWithRandom(decryptRsa: ByteArray) {
        // The password is read when this runs, after the challenge reply, not when the activate
        // button was tapped.
        val pass = (findViewById(R.id.activate_pwd) as EditText).text.toString()
        LogUtil.debug("HikTestActivity", "-----开始激活-----")

        // The decrypted challenge is itself hex text. Its string form is logged, and its raw bytes
        // become decryptRsaBytes, the first argument of both AESUtils.encrypt calls below.
        val decryptRsaString = decryptRsa.toString(charset("utf-8"))
        LogUtil.debug("HikTestActivity", "randomHex:$decryptRsaString")
        appendLog("randomHex（解密后的随机串Hex格式）:\n$decryptRsaString")
        val decryptRsaBytes = ByteArrayUtil.hexToBytes(decryptRsaString)

        // Encrypts the hex text form of the challenge, using the mode text from the aes_mode
        // field; only the first 16 bytes of the result are used.
        val aesKeyByte = AESUtils.encrypt(decryptRsaBytes, decryptRsa, (findViewById(R.id.aes_mode) as EditText).text.toString())

        val checkBox = findViewById(R.id.is_add_zero) as CheckBox

        val userPwd: ByteArray
        // When the box is checked, the password is placed at the start of a buffer of 16 bytes (or
        // the next multiple of 16 for longer passwords) and the rest stays zero. For example, a
        // 6-character ASCII password gives 6 password bytes and 10 zero bytes.
        if (checkBox.isChecked) {
            val srcUserPwd = pass.toByteArray(charset("utf-8"))
            // A 20-byte password gives (20 + 15) / 16 * 16 = 32 bytes, and an empty password gives
            // 16 zero bytes.
            userPwd = ByteArray(maxOf(16, (srcUserPwd.size + 15) / 16 * 16))
            for (i in 0 until userPwd.size) {
                userPwd[i] = 0
            }
            // The copy length is the byte count of the encoded password, which always fits in the
            // buffer.
            System.arraycopy(srcUserPwd, 0, userPwd, 0, srcUserPwd.size)
        } else {
            // Unchecked, the password bytes are passed on at their exact length with no padding
            // added here.
            userPwd = pass.toByteArray(charset("utf-8"))
        }
        // Uses the same first argument and mode text as the key encryption above, so both parts
        // are encrypted the same way.
        val aesPwdByte = AESUtils.encrypt(decryptRsaBytes, userPwd, (findViewById(R.id.aes_mode) as EditText).text.toString())
        // Layout is 16 bytes from aesKeyByte followed by all of aesPwdByte; a 32-byte aesPwdByte
        // gives 48 bytes, or 96 hex characters. aesKeyByte must have at least 16 bytes, or the
        // first copy throws.
        val finalPwdByte = ByteArray(aesPwdByte.size + 16)
        System.arraycopy(aesKeyByte, 0, finalPwdByte, 0, 16)
        System.arraycopy(aesPwdByte, 0, finalPwdByte, 16, aesPwdByte.size)

        val finalPwdHex = ByteArrayUtil.toHex(finalPwdByte)
        appendLog("finalPwdHex:$finalPwdHex")

        // Uses the same hex-then-Base64 encoding as the public key sent in startActivate.
        val finalPwdBase64 = Base64.encode(finalPwdHex.toByteArray(charset("utf-8")))
        appendLog("finalPwdBase64:$finalPwdBase64")

        LogUtil.debug("HikTestActivity", "passwordEncrypt:$finalPwdBase64")

        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                // This result is only logged; nothing on this screen reads the device's activation
                // state again afterwards.
                val response = APHttpClient.activate(ip, port, finalPwdBase64)
                emitter.onNext(response?.body()?.string()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }

            // As in the other requests, this has no effect after an error has already ended the
            // stream.
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(value: Any) {
                        val value = value as String
                        dismissWaitingDialog()
                        LogUtil.debug("HikTestActivity", "-----激活结果-----")
                        appendLog("-----激活结果-----")
                        LogUtil.debug("HikTestActivity", value)
                        // The full reply is appended to the log so the outcome can be read on
                        // screen.
                        appendLog(value)
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        LogUtil.debugWithThrowable("HikTestActivity", throwable.localizedMessage, throwable)
                        // Both failure paths leave the screen usable for a new attempt, which
                        // starts again with a fresh key pair in startActivate.
                        showToast(throwable.localizedMessage)
                    }

                    override fun onComplete() {
                    }

                })
    }
}
