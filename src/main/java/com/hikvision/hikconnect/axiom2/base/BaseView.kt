/*
 * Concrete BaseContract.View that the activity, dialog and fragment bases forward to. It keeps
 * presenters as observers of the given lifecycle, shows at most one blocking WaitDialog, and shows
 * toasts through Utils.
 */
package com.hikvision.hikconnect.axiom2.base

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import com.hikvision.hikconnect.axiom2.util.Utils
import com.hikvision.hikconnect.axiom2.widget.WaitDialog

class BaseView(private val context: Context, private val lifecycle: Lifecycle?) :
    BaseContract.View {

    /**
     * Kept so detachPresenters can remove each one from the lifecycle; entries are never removed
     * from this list.
     */
    private val presenters: MutableList<BaseContract.Presenter> = mutableListOf()
    private var waitDialog: WaitDialog? = null
    var autoDismiss: Boolean = false

    override fun attachPresenter(presenter: BaseContract.Presenter) {
        presenters.add(presenter)
        lifecycle?.addObserver(presenter)
    }

    override fun showLoadingDefault() {
        showLoading(null)
    }

    override fun showLoading(s: String?) {
        // Any earlier dialog is hidden first, so repeated calls leave a single dialog open.
        hideLoading()
        waitDialog = WaitDialog(context)
        waitDialog!!.setCancelable(false)
        waitDialog!!.setMessage(s)
        waitDialog!!.show()
    }

    override fun hideLoading() {
        if (waitDialog != null) {
            // dismiss is skipped for a non-Activity context or a finishing Activity, but the
            // reference is cleared either way.
            if (context is Activity && !context.isFinishing) {
                waitDialog!!.dismiss()
            }
        }
        waitDialog = null
    }

    override fun showToast(s: String) {
        Utils.showToast(context, s)
    }

    override fun showToastRes(res: Int) {
        Utils.showToastRes(context, res)
    }

    override fun getContext2(): Context? = null

    fun detachPresenters() {
        for (presenter: BaseContract.Presenter in presenters) {
            lifecycle?.removeObserver(presenter)
        }

    }

}
