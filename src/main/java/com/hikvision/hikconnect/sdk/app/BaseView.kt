/*
 * Shared helper behind the base fragment and layout. It shows one blocking waiting dialog at a
 * time and shows long toasts. It keeps registered presenters as observers of the given lifecycle
 * until removePresenterObservers detaches them.
 */
package com.hikvision.hikconnect.sdk.app

import android.app.Activity
import android.content.Context
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.axiom2.widget.WaitDialog

class BaseView(private val context: Context, private val lifecycle: Lifecycle?) : BaseContract.View {

    private var waitDialog: WaitDialog? = null

    /**
     * Kept so the presenters can be detached from the lifecycle later; entries are never removed.
     */
    private var presenters: ArrayList<BaseContract.Presenter?> = ArrayList()

    @JvmField
    val debugMode: Boolean = Constant.FLAG_ENABLED

    override fun registerPresenter(presenter: BaseContract.Presenter) {
        presenters.add(presenter)
        lifecycle?.addObserver(presenter as LifecycleObserver)
    }

    override fun showWaitingDialog() {
        showWaitingDialog(null)
    }

    override fun showWaitingDialog(text: String?) {
        // Any open dialog is closed first, so at most one is tracked at a time.
        dismissWaitingDialog()
        Platform.isDebugBuild()
        waitDialog = WaitDialog(context).apply {
            setCancelable(false)
            setMessage(text)
            window?.setGravity(Gravity.CENTER)
            show()
        }
    }

    override fun dismissWaitingDialog() {
        waitDialog?.apply {
            // the host context is checked, not the dialog's own context
            if (this@BaseView.context is Activity && !(this@BaseView.context as Activity).isFinishing) {
                dismiss()
            }
        }

        // Cleared even when the dialog was not dismissed, such as when the host is finishing or is
        // not an Activity.
        waitDialog = null
    }

    override fun showToast(content: String) {
        Utils.showLongToast(context, content)
    }

    override fun showToast(@StringRes resId: Int) {
        Utils.showLongToastRes(context, resId)
    }

    fun removePresenterObservers() {
        // With a null lifecycle this does nothing.
        presenters.forEach {
            lifecycle?.removeObserver(it as LifecycleObserver)
        }
    }

}
