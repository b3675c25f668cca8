/*
 * Turns the result of a share request into UI feedback through the presenter's view. Both onNext
 * and onError dismiss the waiting dialog first. On success a confirmation dialog appears, errors
 * show a toast or dialog chosen by error code, and onComplete does nothing.
 */
package com.hikvision.hikconnect.share

import android.app.AlertDialog
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.google.common.base.Optional
import com.ys.ezdatasource.Null
import io.reactivex.observers.DefaultObserver

class RequestShareDeviceObserver(private val presenter: RequestShareDevicePresenter) : DefaultObserver<Optional<Null>>() {

    override fun onComplete() {
    }

    /**
     * The waiting dialog is dismissed before any branch, so it closes even for errors that are not
     * YSNetSDKException, which show the generic failure text.
     */
    override fun onError(throwable: Throwable) {
        presenter.view.dismissWaitingDialog()
        if (throwable is YSNetSDKException) {
            val e = throwable as YSNetSDKException?
            when (e!!.errorCode) {
                120004 -> presenter.view.showToast(R.string.friends_not_in_your_area)
                120006 -> presenter.view.showToast(R.string.share_count_over_limit)
                120103 -> {
                    val dialog = AlertDialog.Builder(presenter.view.context).setTitle(R.string.request_share_sucess)
                            .setMessage(R.string.device_has_shared)
                            .setPositiveButton(R.string.hc_public_certain) { _, _ -> }.create()
                    dialog.show()
                }
                120101 -> presenter.view.showToast(R.string.unable_to_share_without_added)
                120102 -> presenter.view.showToast(R.string.unable_to_share_for_added)
                else -> {
                    // Unlisted codes show the generic failure text with the code in parentheses;
                    // for example, code 123 gives the failure text followed by "(123)".
                    presenter.view.showToast(presenter.view.context.getString(R.string
                            .hc_public_operational_fail)
                            .toString() + "(" + e.errorCode + ")")
                }
            }
        } else {
            presenter.view.showToast(R.string.hc_public_operational_fail)
        }
    }

    override fun onNext(o: Optional<Null>) {
        presenter.view.dismissWaitingDialog()
        // The positive button's listener is empty, so pressing it only closes the dialog.
        val dialog = AlertDialog.Builder(presenter.view.context).setTitle(R.string.request_share_sucess)
                .setMessage(R.string.device_has_shared)
                .setPositiveButton(R.string.hc_public_certain) { _, _ -> }.create()

        dialog.show()
    }
}
