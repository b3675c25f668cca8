/*
 * Observer base for Axiom requests that turns a failed stream into user feedback. onError sorts
 * the throwable by type and pulls out an error code. When showToast is set, it asks the optional
 * view to toast the message ErrorHandler.getErrorMessage gives for that code. Base and Axiom
 * exceptions also go to ErrorHandler.handleError, while ISAPI codes are first remapped by
 * convertErrorCode and only toasted. Subclasses supply onNext, and onComplete does nothing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.content.Context

import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.isapi.ISAPIException
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.BaseAxiomException
import com.hikvision.hikconnect.sdk.util.LocalInfo

import io.reactivex.exceptions.CompositeException
import io.reactivex.observers.DefaultObserver

abstract class AxiomSubscriber<T>(
    private val view: BaseAxiomContract.View? = null,
    private val showToast: Boolean = false
) : DefaultObserver<T>() {
    private val TAG: String = AxiomSubscriber::class.java.simpleName

    /**
     * A toast needs all three of showToast, a non-null context from LocalInfo and a non-null view;
     * handleError runs whatever showToast is and may receive a null context.
     */
    override fun onError(e: Throwable) {
        if (e is BaseAxiomException) {
            val context = LocalInfo.getInstance().context
            if (showToast && context != null) {
                view?.showToast(ErrorHandler.getErrorMessage(context, e.errorCode))
            }
            ErrorHandler.handleError(e.errorCode, context)
        } else if (e is ISAPIException) {
            val errorCode = convertErrorCode(e.errorCode)
            val context = LocalInfo.getInstance().context
            if (showToast && context != null) {
                view?.showToast(ErrorHandler.getErrorMessage(context, errorCode))
            }
        } else if (e is BaseException) {
            val context = LocalInfo.getInstance().context
            if (showToast && context != null) {
                view?.showToast(ErrorHandler.getErrorMessage(context, e.errorCode))
            }
            ErrorHandler.handleError(e.errorCode, context)
        } else if (e is CompositeException) {
            // Only the first wrapped exception is examined; an empty list, or a first exception of
            // any other type, produces no toast and no handling.
            if (e.exceptions.isNotEmpty()) {
                when (val throwable = e.exceptions[0]) {
                    is BaseException -> {
                        val context = LocalInfo.getInstance().context
                        if (showToast && context != null) {
                            view?.showToast(
                                ErrorHandler.getErrorMessage(
                                    context,
                                    throwable.errorCode
                                )
                            )
                        }
                        ErrorHandler.handleError(throwable.errorCode, context)
                    }

                    is BaseAxiomException -> {
                        val context = LocalInfo.getInstance().context
                        if (showToast && context != null) {
                            view?.showToast(
                                ErrorHandler.getErrorMessage(
                                    context,
                                    throwable.errorCode
                                )
                            )
                        }
                        ErrorHandler.handleError(throwable.errorCode, context)
                    }

                    is ISAPIException -> {
                        val errorCode = convertErrorCode(throwable.errorCode)
                        val context = LocalInfo.getInstance().context
                        if (showToast && context != null) {
                            view?.showToast(ErrorHandler.getErrorMessage(context, errorCode))
                        }
                    }
                }
            }
        }
    }

    /**
     * Completion needs no handling here; subclasses override it when they need to react.
     */
    override fun onComplete() {}

    companion object {
        /**
         * 转化ISAPI返回的errorCode
         *
         * @param errorCode 原始errorCode
         * @return 转化后的errorCode
         */
        private fun convertErrorCode(errorCode: Int): Int {
            // Codes below 10000000, except 10148686, lose the largest of three offsets they
            // exceed; e.g. 1324300 exceeds 1324256, becomes 44 and, since the original is at least
            // 100000, returns 1000044.
            var converted = errorCode
            if (errorCode < 10000000 && errorCode != 10148686) {
                if (errorCode > 1324256) {
                    converted -= 1324256
                } else if (errorCode > 1259720) {
                    converted -= 1259720
                } else if (errorCode > 1064112) {
                    converted -= 1064112
                }
            }
            // 500 maps straight to 99995 before any base is added; other codes under 100000 get
            // 100000 added, so 404 returns 100404.
            if (errorCode == 500) {
                return 99995
            }
            return converted + if (errorCode >= 100000) 1000000 else 100000
        }
    }
}
