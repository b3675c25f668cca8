/*
 * Base RxJava observer that turns request failures into a toast on the given view. onError picks
 * an error code by exception type: AcuSence, ISAPI (after remapping), base SDK, or the first
 * member of a CompositeException. It then shows ErrorHandler's text for that code, but only when a
 * context exists, showToast is true and view is non-null. Any other Throwable type shows nothing.
 * Completion does nothing, and onNext is left to subclasses.
 */
package com.hikvision.hikconnect.acusence.http

import com.hikvision.hikconnect.acusence.http.bean.BaseAcuSenceException
import com.hikvision.hikconnect.isapi.ISAPIException
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import io.reactivex.exceptions.CompositeException
import io.reactivex.observers.DefaultObserver

abstract class AcuSenceSubscirber(private val view: BaseContract.View?, private val showToast: Boolean = true) : DefaultObserver<Any?>() {
    private val TAG: String = AcuSenceSubscirber::class.java.simpleName

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        if (e is BaseAcuSenceException) {
            LocalInfo.getInstance().context?.let { context ->
                if (showToast) {
                    view?.showToast(ErrorHandler.getErrorDesc(context, e.errorCode))
                }
            }
        } else if (e is ISAPIException) {
            LocalInfo.getInstance().context?.let { context ->
                val errorCode = transferErrorCode(e.errorCode)
                if (showToast) {
                    view?.showToast(ErrorHandler.getErrorDesc(context, errorCode))
                }
            }
        } else if (e is BaseException) {
            LocalInfo.getInstance().context?.let { context ->
                if (showToast) {
                    view?.showToast(ErrorHandler.getErrorDesc(context, e.errorCode))
                }
            }
        } else if (e is CompositeException) {
            // Only the first inner exception decides the message. If that entry is none of the
            // three handled types, no toast is shown.
            val list = e.exceptions
            if (!list.isNullOrEmpty() && list[0] is BaseException) {
                LocalInfo.getInstance().context?.let { context ->
                    if (showToast) {
                        view?.showToast(ErrorHandler.getErrorDesc(context, (list[0] as BaseException).errorCode))
                    }
                }
            } else if (!list.isNullOrEmpty() && list[0] is BaseAcuSenceException) {
                LocalInfo.getInstance().context?.let { context ->
                    if (showToast) {
                        view?.showToast(ErrorHandler.getErrorDesc(context, (list[0] as BaseAcuSenceException).errorCode))
                    }
                }
            } else if(!list.isNullOrEmpty() && list[0] is ISAPIException){
                LocalInfo.getInstance().context?.let { context ->
                    val errorCode = transferErrorCode((list[0] as ISAPIException).errorCode)
                    if (showToast) {
                        view?.showToast(ErrorHandler.getErrorDesc(context, errorCode))
                    }
                }
            }
        }
    }

    /**
     * Example: 1324300 is above 1324256, so it drops to 44. Because the original value is at least
     * 100000, it then gains 1000000 and ends as 1000044. By contrast, 2009 matches no base and
     * ends as 102009.
     */
    private fun transferErrorCode(errorCode: Int): Int{
        var code = errorCode
        // codes below 10000000 (except 10148686) are reduced by the largest base they exceed
        if (errorCode < 10000000 && errorCode != 10148686) {
            if (errorCode > 1324256) {
                code -= 1324256
            } else if (errorCode > 1259720) {
                code -= 1259720
            } else if (errorCode > 1064112) {
                code -= 1064112
            }
        }
        // This tests the original errorCode, not the reduced one. Any input of 100000 or more
        // therefore gains 1000000, even after a base was subtracted, and codes from 10000000 up
        // only gain 1000000.
        if (errorCode >= 100000) {
            code += 1000000
        } else {
            code += 100000
        }
        // 500 overrides every earlier step and becomes 99995, which ErrorHandler maps to the
        // network anomaly text.
        if(errorCode == 500){
            code = 99995
        }
        return code
    }
}
