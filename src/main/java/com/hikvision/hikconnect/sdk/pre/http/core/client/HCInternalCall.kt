/*
 * Wraps a Retrofit Call so that synchronous and asynchronous requests end either in a checked
 * Response or in a YSNetSDKException carrying a numeric error code. executeRequest prepares the
 * SaaS request and runs doExecute, which executes the call and passes the result to checkResponse;
 * enqueue does the same check through an InternalCallback subclass. checkResponse turns the HTTP
 * status and the resultCode or meta.code of BaseResp/BaseRespV3 bodies into codes, while
 * handleThrowable maps transport and parse failures. On both paths, code 99997 triggers one
 * session refresh through LoginRepository and a single retry.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client

import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaSAPI
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * Holds the Retrofit call plus the method annotations that SaaSAPI.reconfigureSaaSRequest reads.
 * retrofit is only carried along so copy can build an equivalent wrapper. call is a var because
 * doExecute swaps in a clone.
 */
class HCInternalCall<T>(
    private var call: Call<T>?,
    private val annotations: Array<Annotation>,
    private val retrofit: Retrofit
) : Cloneable {
    /**
     * 内部回调定义，完成错误码的提取以及错误码的映射
     * 将相关错误码回调给客户端
     */
    private open inner class InternalCallback(
        private var delegate: Callback<T>?
    ) : Callback<T> {

        /**
         * A response that passes checkResponse is forwarded unchanged. Any coded failure goes to
         * delegate.onFailure without a session refresh, including a 401 mapped to 99997, so a
         * retried call that gets 99997 again ends at the caller's callback.
         */
        override fun onResponse(call: Call<T>, response: Response<T>) {
            try {
                checkResponse(response)
                if (delegate != null) {
                    delegate!!.onResponse(call, response)
                }
            } catch (ex: YSNetSDKException) {
                if (delegate != null) {
                    delegate!!.onFailure(call, ex)
                }
            }
        }

        /**
         * handleThrowable always throws, so the delegate receives the mapped exception. For
         * example, an IOException arrives as YSNetSDKException code 99991, while unlisted
         * throwables are passed on as they are.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            try {
                handleThrowable(t)
            } catch (ex: Throwable) {
                if (delegate != null) {
                    delegate!!.onFailure(call, ex)
                }
            }
        }
    }

    /**
     * Returns an independent wrapper around a cloned call, so it can be executed even after this
     * one has been.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return copy()
    }

    /**
     * 进行请求的发送
     * 这里主要进行SaaS请求的配置
     */
    @Throws(YSNetSDKException::class)
    fun executeRequest(): Response<T>? {
        // For URLs containing "pagelist", an empty cached session id is treated like a 401 (code
        // 99997). The refresh branch below then runs before any request is sent.
        try {
            if (call?.request()?.url()?.toString()!!.contains("pagelist")) {
                if (AccountManager.getCachedSessionId()!!.isEmpty() ) throw YSNetSDKException("", 99997)
            }
            SaaSAPI.reconfigureSaaSRequest(call!!, annotations)
            return doExecute()
        } catch (ex: YSNetSDKException) {
            // Only 99997 gets special handling: the session is refreshed synchronously and, if
            // that returns a result, the request is sent once more. The second doExecute is
            // outside this try, so a repeated failure propagates instead of looping.
            when (ex.errorCode) {
                99997 -> {
                    val resp = LoginRepository.refreshSession().remote()
                    if (resp != null) {
                        return doExecute()
                    }
                    // A null refresh result rethrows the original 99997 exception.
                    throw ex
                }
                else -> throw ex
            }
        }
    }

    @Throws(YSNetSDKException::class)
    private fun doExecute(): Response<T>? {

        try {
            // A Retrofit Call can be executed only once, so a used or cancelled call is replaced
            // by a clone before sending; this is what lets executeRequest retry.
            if (call!!.isExecuted || call!!.isCanceled) {
                call = call!!.clone()
            }

            val resp = call!!.execute()
            checkResponse(resp)
            return resp
        } catch (t: Exception) {
            // Failures from execute and from checkResponse both land here. handleThrowable
            // converts I/O, state, argument and JSON parse errors to coded exceptions and rethrows
            // everything else.
            try {
                handleThrowable(t)
                return null
            } catch (e: YSNetSDKException) {
                throw e
            } catch (e: RuntimeException) {
                throw e
            } catch (e: Throwable) {
                // 确保所有异常都能被捕获,避免crash
                LogUtil.debugThrowable(TAG, e)

                // A throwable that is neither coded nor a runtime exception becomes code 99996
                // with the original as its cause. initCause throws if a cause is already set; that
                // is ignored so the coded exception is still thrown.
                val ysException = YSNetSDKException("unknown error", 99996)
                try {
                    ysException.initCause(t)
                } catch (ignored: IllegalStateException) {
                    // ignored
                } catch (ignored: IllegalArgumentException) {
                    // ignored
                }

                throw ysException
            }
        }

    }

    /**
     * okHttp3异步回调处理
     *
     * @param callback Retrofit提供的Callback回调
     */
    fun enqueue(callback: Callback<T>?) {
        // This path checks the response in the overriding onResponse, while transport failures
        // still go through the inherited InternalCallback.onFailure. It calls neither
        // SaaSAPI.reconfigureSaaSRequest nor the pagelist session check that executeRequest
        // applies.
        call!!.enqueue(object:InternalCallback(callback){
            override fun onResponse(call: Call<T>, response: Response<T>) {
                try {
                    checkResponse(response)
                    if (callback != null) {
                        callback.onResponse(call, response)
                    }
                } catch (ex: YSNetSDKException) {
                    when (ex.errorCode) {
                        99997 -> {
                            // On 99997 the session is refreshed asynchronously, and the user
                            // callback is not invoked until the refresh finishes.
                            LoginRepository.refreshSession()
                                    .asyncRemote(object : AsyncListener<RefreshRespV3, YSNetSDKException>() {
                                        override fun onError(throwable: YSNetSDKException) {
                                            if (callback != null) {
                                                callback.onFailure(call, throwable)
                                            }
                                        }

                                        override fun onResult(data: RefreshRespV3?, from: From?) {
                                            // With a refresh result, the request is sent again, on
                                            // a clone if the call was already used, through the
                                            // plain InternalCallback; a second 99997 is therefore
                                            // reported rather than refreshed again. A null result
                                            // reports the original 99997 exception.
                                            if (data != null) {
                                                (if (call.isExecuted || call.isCanceled) call.clone() else call)
                                                        .enqueue(InternalCallback(callback))
                                            } else if (callback != null) {
                                                callback.onFailure(call, ex)
                                            }
                                        }
                                    })
                        }
                        else -> if (callback != null) {
                            callback.onFailure(call, ex)
                        }
                    }
                }
            }

        })


    }

    fun cancel() {
        // Cancels whichever call is current; after doExecute has swapped in a clone, that is the
        // clone.
        call!!.cancel()
    }


    fun copy(): HCInternalCall<T> {
        // The copy shares annotations and retrofit with this wrapper but starts with an unexecuted
        // call.
        return HCInternalCall(call!!.clone(), annotations, retrofit)
    }

    companion object {

        private val TAG = "HCInternalCall"
        /**
         * Never returns normally. IOException, IllegalStateException and IllegalArgumentException
         * become 99991, Gson's JsonParseException becomes 99993, and any other throwable is
         * rethrown unchanged.
         */
        @Throws(Throwable::class)
        private fun handleThrowable(t: Throwable) {
            if (t is IOException ||
                    t is IllegalStateException ||
                    t is IllegalArgumentException) {
                throw YSNetSDKException("Server Exception", 99991)
            } else if (t is com.google.gson.JsonParseException) {
                throw YSNetSDKException("Server Exception", 99993)
            } else {
                throw t
            }
        }

        /**
         * Returning normally means success; every error case throws. A successful response whose
         * body is non-null but neither BaseResp nor BaseRespV3 passes without inspection.
         */
        @Throws(YSNetSDKException::class)
        private fun checkResponse(response: Response<*>?) {
            if (response == null) {
                throw YSNetSDKException("Server Exception", 99995)
            }

            if (response.isSuccessful) {
                if (response.body() is BaseResp) {
                    val resp = response.body() as BaseResp
                    // A resultCode of 0 means success.
                    if (resp.resultCode != 0) {
                        val resultDes = resp.resultDes
                        var innerErrorCode = resp.resultCode
                        // 10148686 is passed through unmapped, checked before the reduction below
                        // would change it.
                        if (innerErrorCode == 10148686) {
                            throw YSNetSDKException(
                                    "Server Exception", innerErrorCode, resultDes)
                        }

                        // A code above one of the three thresholds is reduced by the largest one
                        // it exceeds. The result then gets 100000 added if it is under 100000,
                        // otherwise 1000000. For example, 1324300 becomes 44 and then 100044,
                        // while 150000 exceeds no threshold and becomes 1150000.
                        if (innerErrorCode > 1324256) {
                            innerErrorCode -= 1324256
                        } else if (innerErrorCode > 1259720) {
                            innerErrorCode -= 1259720
                        } else if (innerErrorCode > 1064112) {
                            innerErrorCode -= 1064112
                        }

                        if (innerErrorCode >= 100000) {
                            innerErrorCode += 1000000
                        } else {
                            innerErrorCode += 100000
                        }
                        throw YSNetSDKException(
                                "Server Exception", innerErrorCode, resultDes, 1, resp)
                    }
                } else if (response.body() is BaseRespV3) {
                    // Records the HTTP status on the body before it is checked or attached to an
                    // exception.
                    val respV3 = response.body() as BaseRespV3?
                    respV3!!.httpCode = response.code()
                    if (respV3.meta != null) {
                        var innerErrorCode = respV3.meta.code

                        // A meta.code of 200 means success.
                        if (innerErrorCode != 200) {
                            val innerMessage = respV3.meta.message
                            // Codes of eight or more digits are passed through as they are.
                            if (innerErrorCode >= 10000000) {
                                throw YSNetSDKException(
                                        "Server Exception", respV3.meta.code, respV3.meta.message, 1, respV3)
                            }

                            if (innerErrorCode == 10148686) {
                                throw YSNetSDKException(
                                        "Server Exception", respV3.meta.code, respV3.meta.message, 1, respV3)
                            }

                            if (innerErrorCode > 1324256) {
                                innerErrorCode -= 1324256
                            } else if (innerErrorCode > 1259720) {
                                innerErrorCode -= 1259720
                            } else if (innerErrorCode > 1064112) {
                                innerErrorCode -= 1064112
                            }
                            if (innerErrorCode >= 100000) {
                                innerErrorCode += 1000000
                            } else {
                                innerErrorCode += 100000
                            }
                            // A meta.code of 500 is reported as 99995 regardless of the mapping
                            // above. 99995 is the same code used for a null response, a null body
                            // and unmatched HTTP statuses.
                            innerErrorCode = if (respV3.meta.code == 500) 99995 else innerErrorCode

                            throw YSNetSDKException(
                                    "Server Exception", innerErrorCode, innerMessage, 1, respV3)
                        }
                    } else {
                        // A V3 body without meta is reported as code -1.
                        throw YSNetSDKException("Server Exception", -1)
                    }
                } else if (response.body() == null) {
                    throw YSNetSDKException("Server Exception", 99995)
                }
            } else {
                var innerErrorCode: Int
                // Unsuccessful HTTP statuses map to fixed codes: 400 to 99994, 401 to 99997 (which
                // drives the session refresh), 403 to 99990 and any other status to 99995.
                innerErrorCode = when (response.code()) {
                    400 -> 99994
                    401 -> 99997
                    403 -> 99990
                    else -> 99995
                }
                // When the body is one of the known response types, its message and the body
                // object are attached to the exception.
                if (response.body() is BaseResp) {
                    val resp = response.body() as BaseResp?
                    throw YSNetSDKException("Server Exception", innerErrorCode, resp!!.resultDes, 1, resp)
                } else if (response.body() is BaseRespV3) {
                    val respV3 = response.body() as BaseRespV3?
                    respV3!!.httpCode = response.code()
                    throw YSNetSDKException("Server Exception", innerErrorCode, respV3.meta.message, 1, respV3)
                } else {
                    throw YSNetSDKException("Server Exception", innerErrorCode)
                }
            }
        }
    }
}
