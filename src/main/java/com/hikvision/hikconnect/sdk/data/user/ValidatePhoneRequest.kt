/*
 * Checks an SMS verification code for a phone number as a single BaseDataRequest. Every
 * synchronous and asynchronous read calls validatePhone, which adds the area code to the account
 * and sends phone, checkcode, account and bizType through the repository's data source. Async
 * reads run on mExecutor and report the result or the YSNetSDKException on the UI thread.
 */
package com.hikvision.hikconnect.sdk.data.user

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.user.impl.SmsRemoteDataSource
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

/**
 * 短信验证码校验
 *
 * @param areaCode 区号
 * @param account 手机号(不带区号)
 * @param bizType 短信验证码业务类型
 * @param phone 手机号
 * @param checkcode 验证码
 */
internal class ValidatePhoneRequest internal constructor(
    private val areaCode: String?, private val account: String,
    private val bizType: String, private val phone: String,
    private val checkcode: String
) : BaseDataRequest<BaseRespV3, YSNetSDKException>() {

    @Throws(YSNetSDKException::class)
    override fun remoteLocal(): BaseRespV3 = wrap(validatePhone())

    @Throws(YSNetSDKException::class)
    override fun remote(): BaseRespV3? = super.remote()

    @Throws(YSNetSDKException::class)
    fun remoteSync(): BaseRespV3? = super.remote() as BaseRespV3?

    @Throws(YSNetSDKException::class)
    override fun rawRemote(localValue: Any?): BaseRespV3 = validatePhone()

    /**
     * Builds a new data source around the SmsRepository singleton and calls execute() on the
     * current thread.
     */
    @Throws(YSNetSDKException::class)
    protected fun validatePhone(): BaseRespV3 {
        val dataSource = SmsRemoteDataSource(SmsRepository.repository)
        var accountFormat = this.account
        // A null or empty areaCode sends the account as is; otherwise the code is prefixed unless
        // already present. Example: "44" and "7700900123" send "447700900123".
        if (!TextUtils.isEmpty(areaCode)) {
            if (!accountFormat.startsWith(areaCode!!)) {
                accountFormat = areaCode + accountFormat
            }
        }
        // phone is sent separately from the formatted account, with checkcode and bizType
        // unchanged.
        return dataSource.userApi.validatePhoneCodeV3(this.phone, this.checkcode, accountFormat, this.bizType).execute()
    }

    @Throws(YSNetSDKException::class)
    override fun get(): BaseRespV3 {
        return loadWrapped()
    }

    @Throws(YSNetSDKException::class)
    override fun localRemote(): BaseRespV3 {
        return loadWrapped()
    }

    /**
     * Both branches wrap the response identically, so a null result is handled like any other.
     */
    @Throws(YSNetSDKException::class)
    private fun loadWrapped(): BaseRespV3 {
        val ok = validatePhone()
        return if (ok != null) {
            wrap(ok)
        } else {
            wrap(ok)
        }
    }

    /**
     * The qualified this@ValidatePhoneRequest calls reach the request's own members from the
     * lambda. The base class's remote result, possibly null, or the YSNetSDKException goes to the
     * UI thread.
     */
    override fun asyncRemote(listener: AsyncListener<BaseRespV3, YSNetSDKException>?) {
        mExecutor.execute {
            try {
                val ok = this@ValidatePhoneRequest.remoteSync()
                if (listener != null) {
                    runOnUiThread { listener.onResult(ok, From.REMOTE) }
                }
            } catch (e: YSNetSDKException) {
                if (listener != null) {
                    runOnUiThread { listener.onError(e) }
                }
            }
        }
    }

    /**
     * Calls validatePhone directly; wrap is evaluated inside the UI-thread lambda.
     */
    override fun asyncGet(listener: AsyncListener<BaseRespV3, YSNetSDKException>?) {
        mExecutor.execute {
            try {
                val ok = this@ValidatePhoneRequest.validatePhone()
                if (ok != null) {
                    if (listener != null) {
                        runOnUiThread { listener.onResult(this@ValidatePhoneRequest.wrap(ok), From.REMOTE) }
                    }
                } else {
                    if (listener != null) {
                        runOnUiThread { listener.onResult(this@ValidatePhoneRequest.wrap(ok), From.REMOTE) }
                    }
                }
            } catch (e: YSNetSDKException) {
                if (listener != null) {
                    runOnUiThread { listener.onError(e) }
                }
            }
        }
    }

    /**
     * Flow variant: only onRemote and onError are used.
     */
    override fun asyncGet(listener: AsyncFlowListener<BaseRespV3, YSNetSDKException>?) {
        mExecutor.execute {
            try {
                val ok = this@ValidatePhoneRequest.validatePhone()
                if (listener != null) {
                    runOnUiThread { listener.onRemote(this@ValidatePhoneRequest.wrap(ok)) }
                }
            } catch (e: YSNetSDKException) {
                if (listener != null) {
                    runOnUiThread { listener.onError(e) }
                }
            }

        }
    }


}
