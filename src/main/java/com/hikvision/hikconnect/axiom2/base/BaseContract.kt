/*
 * Declares the view and presenter contract. Views expose loading, toast and context operations
 * plus presenter attachment. Presenters are lifecycle observers whose six callbacks each map to
 * one lifecycle event once they are added to a Lifecycle.
 */
package com.hikvision.hikconnect.axiom2.base

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface BaseContract {

    interface View {
        fun attachPresenter(presenter: Presenter)
        fun showLoadingDefault()
        fun showLoading(s: String?)
        fun hideLoading()
        fun showToast(s: String)
        fun showToastRes(i: Int)
        /**
         * Implementations may return null, as BaseView does.
         */
        fun getContext2(): Context?
    }

    interface Presenter : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        abstract fun onCreate()

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        abstract fun onStart()

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        abstract fun onResume()

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        abstract fun onPause()

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        abstract fun onStop()

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        abstract fun onDestroy()
    }
}
