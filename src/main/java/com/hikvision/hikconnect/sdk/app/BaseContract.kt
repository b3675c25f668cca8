/*
 * Defines the roles shared by the base screens. A View shows waiting dialogs and toasts and
 * accepts a presenter. A Presenter is a LifecycleObserver whose six callbacks are bound by
 * @OnLifecycleEvent, so once it is added to a Lifecycle each callback fires on the matching event
 * with no manual forwarding.
 */
package com.hikvision.hikconnect.sdk.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface BaseContract {

    interface View {

        fun registerPresenter(presenter: Presenter)

        fun showWaitingDialog()

        fun showWaitingDialog(text: String?)

        fun dismissWaitingDialog()

        fun showToast(content: String)

        fun showToast(resId: Int)

    }

    interface Presenter : LifecycleObserver {

        @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
        fun onCreate()

        @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
        fun onStart()

        @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
        fun onResume()

        @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
        fun onPause()

        @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
        fun onStop()

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        fun onDestroy()

    }

}
