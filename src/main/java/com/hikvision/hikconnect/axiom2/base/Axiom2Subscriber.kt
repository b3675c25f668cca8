/*
 * Base RxJava observer that runs the shared onRequestFinished hook when a stream completes or
 * fails. On error it also passes the throwable, the optional view and the toast flag to the
 * Axiom2Service obtained through ARouter.
 */
package com.hikvision.hikconnect.axiom2.base

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import io.reactivex.observers.DefaultObserver

abstract class Axiom2Subscriber<T>(
    private val view: BaseContract.View? = null,
    private val showToast: Boolean = true
) : DefaultObserver<T>() {

    private val tag = Axiom2Subscriber::class.java.simpleName

    private val service: Axiom2Service = ARouter.getInstance().navigation(Axiom2Service::class.java)

    override fun onComplete() {
        onRequestFinished()
    }

    /**
     * onRequestFinished runs before the error handler, so subclass cleanup is done before the
     * error is shown.
     */
    override fun onError(e: Throwable) {
        onRequestFinished()
        service.handleISAPIError(
            e,
            view,
            showToast
        )
    }

    open fun onRequestFinished() {}
}
