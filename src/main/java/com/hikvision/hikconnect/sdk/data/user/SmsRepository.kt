/*
 * Builds SMS verification-code and captcha requests for the user API. Each factory returns a
 * one-off BaseDataRequest, and every read path of that request ends in the same network call. That
 * call builds a fresh SmsRemoteDataSource around the lazily created repository singleton and calls
 * execute() on its userApi request. Synchronous reads run on the caller's thread and throw
 * YSNetSDKException. Async reads run the call on the base class's mExecutor and post the result or
 * the YSNetSDKException back through runOnUiThread. The two not-logged-in code requests prefix the
 * account with the area code, and the captcha request decodes the response body into a Drawable.
 */
package com.hikvision.hikconnect.sdk.data.user

import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.user.impl.SmsRemoteDataSource
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RequestCodeMtRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.BaseRepository
import com.ys.ezdatasource.DataRequest
import com.ys.ezdatasource.From

/**
 * The constructor is private, so the only instance is the one the companion creates lazily; every
 * fetch below hands that instance to SmsRemoteDataSource.
 */
class SmsRepository private constructor() : BaseRepository() {

    companion object {
        /**
         * Backing field for the singleton; the custom getter creates it on first read, so a read
         * through this property never yields null.
         */
        private var instance: SmsRepository? = null
            get() {
                // The first check skips the lock once the instance exists. The second check,
                // inside the lock, stops two threads that both saw null from each building a
                // repository.
                if (field == null) {
                    synchronized(SmsRepository::class.java) {
                        if (field == null) {
                            field = SmsRepository()
                        }
                    }
                }
                return field
            }

        /**
         * The !! cannot fire because the instance getter assigns the field before returning it;
         * every request factory below reaches the singleton through this property.
         */
        @JvmStatic
        val repository: SmsRepository
            get() = instance!!

        /**
         * Requests a verification code for bizType. Nothing is sent when this returns; each later
         * read of the returned request sends a new request.
         */
        @JvmStatic
        fun requestVerifyCode(bizType: String): DataRequest<VerifyCodeRespV3, YSNetSDKException> {
            return object : BaseDataRequest<VerifyCodeRespV3, YSNetSDKException>() {

                /**
                 * There is no local step, so this and get and localRemote all resolve to a fresh
                 * fetch() result passed through the base class's wrap.
                 */
                @Throws(YSNetSDKException::class)
                override fun remoteLocal(): VerifyCodeRespV3 = wrap(fetch())

                /**
                 * remote and remoteSync both defer to the base class's remote rather than calling
                 * fetch themselves.
                 */
                @Throws(YSNetSDKException::class)
                override fun remote(): VerifyCodeRespV3? = super.remote()

                /**
                 * The cast keeps a null from the base class as null, and asyncRemote hands that
                 * null to its listener unchanged.
                 */
                @Throws(YSNetSDKException::class)
                fun remoteSync(): VerifyCodeRespV3? = super.remote() as VerifyCodeRespV3?

                @Throws(YSNetSDKException::class)
                override fun rawRemote(localValue: Any?): VerifyCodeRespV3 = fetch()

                /**
                 * Builds a new data source on every call and calls execute() on the current
                 * thread; the async methods below call this only from inside mExecutor tasks.
                 */
                @Throws(YSNetSDKException::class)
                private fun fetch(): VerifyCodeRespV3 {
                    val dataSource = SmsRemoteDataSource(SmsRepository.repository)
                    return dataSource.userApi.requestVerifyCode(bizType).execute()
                }

                /**
                 * get and localRemote share loadWrapped, so neither reads any stored value before
                 * fetching.
                 */
                @Throws(YSNetSDKException::class)
                override fun get(): VerifyCodeRespV3 {
                    return loadWrapped()
                }

                @Throws(YSNetSDKException::class)
                override fun localRemote(): VerifyCodeRespV3 {
                    return loadWrapped()
                }

                /**
                 * Both branches pass the fetched response to wrap, so a null response and a real
                 * one are treated alike.
                 */
                @Throws(YSNetSDKException::class)
                private fun loadWrapped(): VerifyCodeRespV3 {
                    val ok = fetch()
                    return if (ok != null) {
                        wrap(ok)
                    } else {
                        wrap(ok)
                    }
                }

                /**
                 * Runs remoteSync on mExecutor, then posts the result (tagged From.REMOTE,
                 * possibly null) or the YSNetSDKException to the UI thread. With a null listener
                 * the call still runs and nothing is reported; other exception types are not
                 * caught here.
                 */
                override fun asyncRemote(listener: AsyncListener<VerifyCodeRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = remoteSync()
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
                 * Unlike asyncRemote, this calls fetch directly and delivers the wrapped response,
                 * the same value get() would return.
                 */
                override fun asyncGet(listener: AsyncListener<VerifyCodeRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            // wrap(ok) is evaluated inside the posted lambda, so wrap runs on the
                            // UI thread, not on mExecutor; both branches deliver it as a REMOTE
                            // result.
                            if (ok != null) {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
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
                 * Flow variant: only onRemote and onError are used, and wrap again runs inside the
                 * UI-thread lambda.
                 */
                override fun asyncGet(listener: AsyncFlowListener<VerifyCodeRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (listener != null) {
                                runOnUiThread { listener.onRemote(wrap(ok)) }
                            }
                        } catch (e: YSNetSDKException) {
                            if (listener != null) {
                                runOnUiThread { listener.onError(e) }
                            }
                        }

                    }
                }
            }
        }

        /**
         * 功能: 校验验证码
         * @param bizType 业务类型
         * @param checkcode 验证码
         */
        @JvmStatic
        fun checkVerifyCode(
            bizType: String,
            checkcode: String
        ): DataRequest<BaseRespV3, YSNetSDKException> {
            // Same request shape as requestVerifyCode, but it sends bizType with checkcode and
            // yields the base response. Every read sends the check again.
            return object : BaseDataRequest<BaseRespV3, YSNetSDKException>() {

                /**
                 * No local step, so an earlier check's outcome is never reused; each read path
                 * calls fetch().
                 */
                @Throws(YSNetSDKException::class)
                override fun remoteLocal(): BaseRespV3 = wrap(fetch())

                /**
                 * Defers to the base class, as in requestVerifyCode.
                 */
                @Throws(YSNetSDKException::class)
                override fun remote(): BaseRespV3? = super.remote()

                @Throws(YSNetSDKException::class)
                fun remoteSync(): BaseRespV3? = super.remote() as BaseRespV3?

                @Throws(YSNetSDKException::class)
                override fun rawRemote(localValue: Any?): BaseRespV3 = fetch()

                /**
                 * bizType and checkcode are sent exactly as given; nothing here trims or checks
                 * them.
                 */
                @Throws(YSNetSDKException::class)
                private fun fetch(): BaseRespV3 {
                    val dataSource = SmsRemoteDataSource(SmsRepository.repository)
                    return dataSource.userApi.checkVerifyCode(bizType, checkcode).execute()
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
                 * Same rule as above: both branches call wrap on whatever fetch returned.
                 */
                @Throws(YSNetSDKException::class)
                private fun loadWrapped(): BaseRespV3 {
                    val ok = fetch()
                    return if (ok != null) {
                        wrap(ok)
                    } else {
                        wrap(ok)
                    }
                }

                /**
                 * Posts the base class's remote result or the YSNetSDKException to the UI thread;
                 * a null listener silences both.
                 */
                override fun asyncRemote(listener: AsyncListener<BaseRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = remoteSync()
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
                 * Delivers wrap(fetch()) tagged From.REMOTE; wrap is evaluated on the UI thread
                 * inside the posted lambda.
                 */
                override fun asyncGet(listener: AsyncListener<BaseRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (ok != null) {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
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
                 * Reports only through onRemote or onError; there is no local stage to report
                 * first.
                 */
                override fun asyncGet(listener: AsyncFlowListener<BaseRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (listener != null) {
                                runOnUiThread { listener.onRemote(wrap(ok)) }
                            }
                        } catch (e: YSNetSDKException) {
                            if (listener != null) {
                                runOnUiThread { listener.onError(e) }
                            }
                        }

                    }
                }
            }
        }

        /**
         * 获取验证码
         * @param areaCode 手机号所在区
         * @param account 当前账号
         * @param bizType 业务类型
         */
        @JvmStatic
        fun requestNotLoginVerifyCode(
            areaCode: String?,
            account: String,
            bizType: String
        ): DataRequest<VerifyCodeRespV3, YSNetSDKException> {
            // Not-logged-in variant. After the area-code handling in fetch, the account string is
            // what the server receives along with bizType.
            return object : BaseDataRequest<VerifyCodeRespV3, YSNetSDKException>() {

                @Throws(YSNetSDKException::class)
                override fun remoteLocal(): VerifyCodeRespV3 = wrap(fetch())

                @Throws(YSNetSDKException::class)
                override fun remote(): VerifyCodeRespV3? = super.remote()

                @Throws(YSNetSDKException::class)
                fun remoteSync(): VerifyCodeRespV3? = super.remote() as VerifyCodeRespV3?

                @Throws(YSNetSDKException::class)
                override fun rawRemote(localValue: Any?): VerifyCodeRespV3 = fetch()

                @Throws(YSNetSDKException::class)
                private fun fetch(): VerifyCodeRespV3 {
                    // Each call builds its own data source around the singleton, as in the other
                    // factories.
                    val dataSource = SmsRemoteDataSource(SmsRepository.repository)
                    var accountFormat = account
                    // A null or empty areaCode leaves the account as is; otherwise the code is
                    // prefixed unless the account already starts with it. Example: areaCode "44"
                    // and account "7700900123" send "447700900123", while account "447700900123"
                    // is sent unchanged.
                    if (!TextUtils.isEmpty(areaCode)) {
                        // The isEmpty check above is true for null, so !! is reached only with a
                        // non-empty code. startsWith compares literal characters, so any account
                        // that begins with the same characters is left unprefixed.
                        if (!accountFormat.startsWith(areaCode!!)) {
                            accountFormat = areaCode + accountFormat
                        }
                    }
                    // Only the formatted account and bizType are sent; areaCode is not passed as a
                    // separate field.
                    return dataSource.userApi.requestNotLoginVerifyCode(accountFormat, bizType).execute()
                }

                /**
                 * Like the other factories, get and localRemote go through loadWrapped and always
                 * fetch.
                 */
                @Throws(YSNetSDKException::class)
                override fun get(): VerifyCodeRespV3 {
                    return loadWrapped()
                }

                @Throws(YSNetSDKException::class)
                override fun localRemote(): VerifyCodeRespV3 {
                    return loadWrapped()
                }

                @Throws(YSNetSDKException::class)
                private fun loadWrapped(): VerifyCodeRespV3 {
                    val ok = fetch()
                    return if (ok != null) {
                        wrap(ok)
                    } else {
                        wrap(ok)
                    }
                }

                /**
                 * Same async pattern: remoteSync on mExecutor, with the result or
                 * YSNetSDKException posted to the UI thread.
                 */
                override fun asyncRemote(listener: AsyncListener<VerifyCodeRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = remoteSync()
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
                 * Calls fetch directly, so the area-code handling applies here as well.
                 */
                override fun asyncGet(listener: AsyncListener<VerifyCodeRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (ok != null) {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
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
                 * Flow variant: wrap runs inside the UI-thread lambda, and only onRemote and
                 * onError are used.
                 */
                override fun asyncGet(listener: AsyncFlowListener<VerifyCodeRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (listener != null) {
                                runOnUiThread { listener.onRemote(wrap(ok)) }
                            }
                        } catch (e: YSNetSDKException) {
                            if (listener != null) {
                                runOnUiThread { listener.onError(e) }
                            }
                        }

                    }
                }
            }
        }

        /**
         * 获取验证码 - mt
         * @param areaCode 手机号所在区
         * @param account 当前账号
         * @param bizType 业务类型
         */
        @JvmStatic
        fun requestNotLoginVerifyCodeMt(
            areaCode: String?,
            account: String,
            bizType: String
        ): DataRequest<RequestCodeMtRespV3, YSNetSDKException> {
            // Same flow and area-code handling as requestNotLoginVerifyCode, but it calls the Mt
            // endpoint and yields a RequestCodeMtRespV3.
            return object : BaseDataRequest<RequestCodeMtRespV3, YSNetSDKException>() {

                @Throws(YSNetSDKException::class)
                override fun remoteLocal(): RequestCodeMtRespV3 = wrap(fetch())

                @Throws(YSNetSDKException::class)
                override fun remote(): RequestCodeMtRespV3? = super.remote()

                @Throws(YSNetSDKException::class)
                fun remoteSync(): RequestCodeMtRespV3? = super.remote() as RequestCodeMtRespV3?

                @Throws(YSNetSDKException::class)
                override fun rawRemote(localValue: Any?): RequestCodeMtRespV3 = fetch()

                @Throws(YSNetSDKException::class)
                private fun fetch(): RequestCodeMtRespV3 {
                    val dataSource = SmsRemoteDataSource(SmsRepository.repository)
                    var accountFormat = account
                    // Same prefix rule: areaCode "1" and account "2025550100" send "12025550100";
                    // a null or empty areaCode sends "2025550100" unchanged.
                    if (!TextUtils.isEmpty(areaCode)) {
                        if (!accountFormat.startsWith(areaCode!!)) {
                            accountFormat = areaCode + accountFormat
                        }
                    }
                    // The formatted account and bizType go to the Mt endpoint; execute() runs on
                    // whichever thread called fetch.
                    return dataSource.userApi.requestNotLoginVerifyCodeMt(accountFormat, bizType).execute()
                }

                @Throws(YSNetSDKException::class)
                override fun get(): RequestCodeMtRespV3 {
                    return loadWrapped()
                }

                @Throws(YSNetSDKException::class)
                override fun localRemote(): RequestCodeMtRespV3 {
                    return loadWrapped()
                }

                /**
                 * Every read path ends here or in fetch, so no Mt response is cached between
                 * reads.
                 */
                @Throws(YSNetSDKException::class)
                private fun loadWrapped(): RequestCodeMtRespV3 {
                    val ok = fetch()
                    return if (ok != null) {
                        wrap(ok)
                    } else {
                        wrap(ok)
                    }
                }

                /**
                 * Posts the base class's remote result, possibly null, or the YSNetSDKException to
                 * the UI thread.
                 */
                override fun asyncRemote(listener: AsyncListener<RequestCodeMtRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = remoteSync()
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
                 * Delivers wrap(fetch()) as a REMOTE result, with wrap evaluated on the UI thread.
                 */
                override fun asyncGet(listener: AsyncListener<RequestCodeMtRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (ok != null) {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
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
                override fun asyncGet(listener: AsyncFlowListener<RequestCodeMtRespV3, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (listener != null) {
                                runOnUiThread { listener.onRemote(wrap(ok)) }
                            }
                        } catch (e: YSNetSDKException) {
                            if (listener != null) {
                                runOnUiThread { listener.onError(e) }
                            }
                        }

                    }
                }
            }
        }

        /**
         * 功能: 获取图片验证码
         * @param account 当前账号
         */
        @JvmStatic
        fun getCaptchaImage(account: String): DataRequest<Drawable, YSNetSDKException> {
            // Fetches a captcha image for account and decodes it into a Drawable. Nothing is
            // cached, so each read downloads a new image.
            return object : BaseDataRequest<Drawable, YSNetSDKException>() {

                @Throws(YSNetSDKException::class)
                override fun remoteLocal(): Drawable = wrap(fetch())

                @Throws(YSNetSDKException::class)
                override fun remote(): Drawable? = super.remote()

                @Throws(YSNetSDKException::class)
                fun remoteSync(): Drawable? = super.remote() as Drawable?

                @Throws(YSNetSDKException::class)
                override fun rawRemote(localValue: Any?): Drawable = fetch()

                @Throws(YSNetSDKException::class)
                private fun fetch(): Drawable {
                    val dataSource = SmsRemoteDataSource(SmsRepository.repository)
                    // The device hardware code from LocalInfo is sent along with the account.
                    val responseBody = dataSource.userApi.getCaptcha(account, LocalInfo.getInstance().hardwareCode)
                            .execute()
                    // use closes the response body after decoding, even when decoding throws. A
                    // null body makes !! throw a NullPointerException, and the async methods route
                    // only YSNetSDKException to onError. "image.png" is only the source name
                    // handed to createFromStream; no file is read.
                    return responseBody!!.use { body ->
                        Drawable.createFromStream(body.byteStream(), "image.png")
                    }
                }

                @Throws(YSNetSDKException::class)
                override fun get(): Drawable {
                    return loadWrapped()
                }

                @Throws(YSNetSDKException::class)
                override fun localRemote(): Drawable {
                    return loadWrapped()
                }

                /**
                 * Both branches wrap the decoded Drawable the same way.
                 */
                @Throws(YSNetSDKException::class)
                private fun loadWrapped(): Drawable {
                    val ok = fetch()
                    return if (ok != null) {
                        wrap(ok)
                    } else {
                        wrap(ok)
                    }
                }

                /**
                 * remoteSync runs on mExecutor, and the Drawable or the YSNetSDKException is
                 * posted to the UI thread.
                 */
                override fun asyncRemote(listener: AsyncListener<Drawable, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = remoteSync()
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
                 * Downloads and decodes on mExecutor; only wrap and the listener call run on the
                 * UI thread.
                 */
                override fun asyncGet(listener: AsyncListener<Drawable, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (ok != null) {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread { listener.onResult(wrap(ok), From.REMOTE) }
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
                 * Flow variant: onRemote receives the wrapped Drawable, and onError receives the
                 * YSNetSDKException.
                 */
                override fun asyncGet(listener: AsyncFlowListener<Drawable, YSNetSDKException>?) {
                    mExecutor.execute {
                        try {
                            val ok = fetch()
                            if (listener != null) {
                                runOnUiThread { listener.onRemote(wrap(ok)) }
                            }
                        } catch (e: YSNetSDKException) {
                            if (listener != null) {
                                runOnUiThread { listener.onError(e) }
                            }
                        }

                    }
                }
            }
        }
    }

}
