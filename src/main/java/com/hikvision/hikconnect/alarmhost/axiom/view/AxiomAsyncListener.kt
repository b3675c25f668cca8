/*
 * A base async callback for Axiom requests that optionally counts requests still in flight.
 * Listeners without a view share one global counter; listeners with a view share a counter keyed
 * by `view.toString()`. Counting happens in the constructor and is undone in `releaseRequest` on
 * either result or failure. When the relevant counter reaches zero, `onFinished` runs. Every
 * completion restarts the auto-logout timer, and failures turn error codes into toasts on the
 * view.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.isapi.ISAPIException
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.BaseAxiomException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import java.util.concurrent.atomic.AtomicInteger

/**
 * Base AsyncListener for Axiom requests: counts pending requests (globally or per view),
 * shows error toasts and restarts the auto-logout timer; subclasses implement onSuccess()
 *
 */
abstract class AxiomAsyncListener<Result, Error : Throwable?> : AsyncListener<Result, Error> {

    private val tag = AxiomAsyncListener::class.java.simpleName
    /**
     * Also used for counting, where its `toString()` is the key; two views with equal strings
     * share one counter.
     */
    private var view: BaseAxiomContract.View? = null

    private var toastEnabled: Boolean = true
    /**
     * False unless the two- or three-argument constructor enables it; the one-argument constructor
     * never touches any counter.
     */
    private var countEnabled: Boolean = false

    constructor(view: BaseAxiomContract.View?) {
        this.view = view
    }

    /**
     * Counts the request at construction time, so it must be balanced by exactly one `onResult` or
     * `onFailure` to reach zero again.
     */
    constructor(view: BaseAxiomContract.View?, countEnabled: Boolean) {
        this.view = view
        this.countEnabled = countEnabled
        if (countEnabled) {
            if (view == null) {
                globalRequestCount.incrementAndGet()
            } else {
                val key = view.toString()
                val countHolder = requestCountByView[key]
                if (countHolder == null) {
                    val newCountHolder = AtomicInteger()
                    newCountHolder.incrementAndGet()
                    requestCountByView[key] = newCountHolder
                } else {
                    countHolder.incrementAndGet()
                }
            }
        }
    }

    /**
     * 与两参构造相同，但出错时不弹出Toast
     */
    constructor(view: BaseAxiomContract.View?, countEnabled: Boolean, silent: Byte) : this(view, countEnabled) {
        // The `Byte` argument only selects this overload; its value is never read.
        toastEnabled = false
    }

    /**
     * Goes through the `Any?` overload, so a subclass overriding that one sees every error before
     * `onFailure`.
     */
    override fun onError(error: Error) {
        onError(error as Any?)
    }

    open fun onError(exception: Any?) {
        this.onFailure(exception as Error)
    }

    /**
     * The counter is released before `onSuccess` and checked after it. That way `onFinished` fires
     * once the last pending request for this view, or the global pool, has delivered its result.
     */
    override fun onResult(result: Result, from: From) {
        releaseRequest()
        LogoutManager.getInstance().scheduleAutoLogout()
        onSuccess(result)
        finishIfIdle()
    }

    private fun releaseRequest() {
        if (countEnabled) {
            // The `> 0` check keeps the global counter from dropping below zero.
            if (view == null && globalRequestCount.get() > 0) {
                globalRequestCount.decrementAndGet()
                LogUtil.i(tag, "当前剩余Request：" + globalRequestCount.get())
            }
            // A listener with a view leaves the global count alone,
            // since it never incremented it.
            releaseViewRequest(view)
        }
    }

    private fun releaseViewRequest(view: BaseAxiomContract.View?) {
        if (view == null) {
            return
        }
        val key = view.toString()
        // A missing entry, for example one removed by `removeViewCount`, means nothing is
        // decremented.
        val countHolder = requestCountByView[key] ?: return
        if (countHolder.get() > 0) {
            countHolder.decrementAndGet()
        }
        LogUtil.i(tag, "当前剩余Request：" + countHolder.get())
    }

    abstract fun onSuccess(result: Result)

    /**
     * Releases the count first, then maps the error code by exception type. Like `onResult`, it
     * ends by restarting auto-logout and checking for idle.
     */
    open fun onFailure(exception: Error) {
        releaseRequest()
        if (exception is BaseException) {
            val localInfo = LocalInfo.getInstance()
            val context = localInfo.context
            val errorCode = exception.errorCode
            if (toastEnabled && context != null && view != null) {
                view!!.showToast(ErrorHandler.getErrorMessage(context, errorCode))
            }
            ErrorHandler.handleError(errorCode, context!!)
        } else if (exception is BaseAxiomException) {
            val localInfo = LocalInfo.getInstance()
            val context = localInfo.context
            val errorCode = exception.errorCode
            if (toastEnabled && context != null && view != null) {
                view!!.showToast(ErrorHandler.getErrorMessage(context, errorCode))
            }
            ErrorHandler.handleError(errorCode, context!!)
        } else if (exception is ISAPIException) {
            val localInfo = LocalInfo.getInstance()
            val context = localInfo.context
            var errorCode = exception.errorCode
            // Range checks use the raw code. For example, 1324300 exceeds 1324256 and becomes 44,
            // then 1000000 is added because the raw code is at least 100000, giving 1000044. A raw
            // code of 404 matches no range and becomes 100404.
            if (exception.errorCode >= 10000000) {
                errorCode = exception.errorCode
            } else if (exception.errorCode == 10148686) {
                errorCode = exception.errorCode
            } else if (exception.errorCode > 1324256) {
                errorCode = exception.errorCode - 1324256
            } else if (exception.errorCode > 1259720) {
                errorCode = exception.errorCode - 1259720
            } else if (exception.errorCode > 1064112) {
                errorCode = exception.errorCode - 1064112
            }
            if (exception.errorCode >= 100000) {
                errorCode += 1000000
            } else {
                errorCode += 100000
            }
            // A raw code of 500 overrides all earlier arithmetic with 99995.
            if (exception.errorCode == 500) {
                errorCode = 99995
            }
            // Unlike the other two exception branches, this one only shows a toast and does not
            // call `ErrorHandler.handleError`.
            if (toastEnabled && context != null && view != null) {
                view!!.showToast(ErrorHandler.getErrorMessage(context, errorCode))
            }
        }

        LogoutManager.getInstance().scheduleAutoLogout()
        finishIfIdle()
    }

    /**
     * `onFinished` runs only when the matching counter is exactly zero. A view with no map entry
     * never triggers it. A listener with counting disabled still triggers it whenever the shared
     * counter happens to be zero.
     */
    private fun finishIfIdle() {
        if (view == null) {
            if (globalRequestCount.get() == 0) {
                onFinished()
            }
        } else {
            val key = view!!.toString()
            val countHolder = requestCountByView[key]
            if (countHolder != null) {
                if (countHolder.get() == 0) {
                    onFinished()
                }
            }
        }
    }

    open fun onFinished() {
    }

    companion object {

        /**
         * Counts requests from listeners created with a null view.
         */
        private val globalRequestCount = AtomicInteger()

        /**
         * Maps `view.toString()` to that view's pending-request counter; an entry is created
         * lazily on the view's first counted request.
         */
        private val requestCountByView = HashMap<String, AtomicInteger>()

        /**
         * Exposes the same map instance, not a copy.
         */
        val requestCounts: HashMap<String, AtomicInteger>
            get() = requestCountByView

        /**
         * 当view被释放时可调用该方法清理维护的request数量Map
         *
         * @param view 不使用的View
         */
        fun removeViewCount(view: BaseAxiomContract.View) {
            requestCounts.remove(view.toString())
        }
    }
}
