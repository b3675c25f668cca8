/*
 * Shows a dialog that can't be cancelled, with a progress bar that polls the transfer percentage
 * for the current session and reports completion or failure. requestPercent fetches the value on
 * an IO thread and handles it on the main thread. Below 100, the bar shows the value and another
 * request is posted 3 s later. At 100 or above, the dialog waits 1.5 s, calls onComplete and
 * dismisses. An error waits 1.5 s, dismisses, then calls onFailure. onDestroyView disposes the
 * latest request and clears pending posts, which ends the polling chain.
 */
package com.hikvision.hikconnect.sdk.widget

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.ILoginBiz
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ScheduledThreadPoolExecutor

import kotlinx.android.synthetic.main.dialog_user_transferring.*

class UserTransferringDialog : DialogFragment() {

    companion object {

        /**
         * The callback lives only in a field, so an instance the system recreates from saved state
         * has a null callback, and its ?. calls do nothing.
         */
        fun show(activity: FragmentActivity, callback: OnTransferringCallback) {
            val dialog = UserTransferringDialog().also {
                it.callback = callback
            }
            dialog.show(activity.supportFragmentManager, "show user transferring")
        }


    }

    var callback: OnTransferringCallback? = null
    
    private val executor = ScheduledThreadPoolExecutor(1)

    private val handler = Handler()

    // Replaced on every poll; only the most recent subscription is disposed in onDestroyView.
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.NormalFragmetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature is requested before the content view is attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return LayoutInflater.from(context).inflate(R.layout.dialog_user_transferring, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        transferring_progress.progress = 0
        // The bar stays indeterminate until the first percentage arrives.
        transferring_progress.isIndeterminate = true
        requestPercent()
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside touches can't close it, so only the success and failure paths
        // dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        // The dialog is centred with a total horizontal margin of 50 dp, about 25 dp on each side.
        lp?.width = Utils.getScreenWidth(context) - Utils.dpToPx(context, 50f)
        window?.attributes = lp
    }

    private fun requestPercent() {
        val sessionId = AccountManager.getSessionId()
        disposable = BizFactory.create(ILoginBiz::class.java).getTransPercent(sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                executor.shutdown()
                handlePercent(it)

            }, Consumer {
                executor.shutdown()
                if (it is YSNetSDKException) {
                    handlePercentFailed(it.errorCode)
                } else {
                    // Errors that aren't YSNetSDKException are passed on with code 99996.
                    handlePercentFailed(99996)
                }
            })
    }

    private fun handlePercent(percent: Int) {
        if (percent >= 100) {
            // The bar returns to indeterminate during the 1.5 s pause before completion.
            transferring_progress.isIndeterminate = true
            // 延时1.5秒
            handler.postDelayed({
                callback?.onComplete()
                dismissAllowingStateLoss()
            }, 1500)
        } else {
            transferring_progress.isIndeterminate = false
            transferring_progress.progress = percent

            // 3秒后再次查询进度
            handler.postDelayed({
                // The next poll is scheduled only after a result arrives, so requests never
                // overlap.
                requestPercent()
            }, 3000)
        }
    }

    private fun handlePercentFailed(errorCode: Int) {
        // Uses the handler field and dismisses before calling onFailure.
        handler.postDelayed({
            transferring_progress.isIndeterminate = false
            dismissAllowingStateLoss()
            callback?.onFailure()
        }, 1500)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        // Removes any pending poll and any pending complete or failure post, so the callback isn't
        // invoked after the view is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    interface OnTransferringCallback {

        fun onFailure()

        fun onComplete()

    }

}
