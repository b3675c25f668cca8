/*
 * Reports the outcome of a share-device request through the search presenter's view. Every value
 * and every error first dismisses the waiting dialog. A value, or the specific error code 120103,
 * opens the same "request shared" dialog, whose only button just closes it. Other listed error
 * codes each map to their own toast string.
 */
package com.hikvision.hikconnect.add.search

import android.app.AlertDialog
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.observers.DefaultObserver

/**
 * 请求分享设备Observer
 *
 */
class ShareDeviceObserver
/**
 * 传递presenter
 *
 * @param presenter
 */
    internal constructor(private val presenter: SerialNumSearchPresenter) : DefaultObserver<Any>() {

    // The waiting dialog is dismissed for every error; YSNetSDKException codes produce specific
    // messages and other errors show the generic failure text.
    override fun onError(throwable: Throwable) {
        presenter.view.dismissWaitingDialog()
        if (throwable is YSNetSDKException) {
            when (throwable.getErrorCode()) {
                120004 -> {
                    presenter.view.showToast(R.string.friends_not_in_your_area)
                }
                120102 -> {
                    presenter.view.showToast(R.string.unable_to_share_for_added)
                }
                120101 -> {
                    presenter.view.showToast(R.string.unable_to_share_without_added)
                }
                120006 -> {
                    presenter.view.showToast(R.string.share_count_over_limit)
                }
                // This error code is handled like a success and shows the same dialog as onNext.
                120103 ->{
                    AlertDialog.Builder(presenter.view.getContext())
                            .setTitle(R.string.request_share_sucess)
                            .setMessage(R.string.device_has_shared)
                            .setPositiveButton(R.string.hc_public_certain) { _, _ ->

                            }
                            .create()
                            .show()
                }
                else -> {
                    // Unlisted codes append the code in brackets to the failure text, for example
                    // 99999 gives "<failure text>(99999)".
                    presenter.view.showToast(presenter.view.getContext().getString(R.string.hc_public_operational_fail).toString()
                            + "(" + throwable.getErrorCode() + ")")
                }
            }
        } else {
            // Non-SDK errors show the failure text with no code.
            presenter.view.showToast(R.string.hc_public_operational_fail)
        }
    }

    // The emitted value is never read; any emission counts as a successful share.
    override fun onNext(o: Any) {
        presenter.view.dismissWaitingDialog()
        AlertDialog.Builder(presenter.view.getContext())
                .setTitle(R.string.request_share_sucess)
                .setMessage(R.string.device_has_shared)
                .setPositiveButton(R.string.hc_public_certain) { _, _ ->

                }
                .create()
                .show()

    }

    // Completion needs no extra work because onNext already updated the view.
    override fun onComplete() {

    }


}
