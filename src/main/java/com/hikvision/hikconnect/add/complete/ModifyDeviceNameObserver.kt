/*
 * Delivers the rename outcome to the presenter's view, dismissing the waiting dialog first on both
 * success and error.
 */
package com.hikvision.hikconnect.add.complete

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.observers.DefaultObserver

class ModifyDeviceNameObserver(private val presenter: ModifyAliasNamePresenter) :
    DefaultObserver<Int>() {
    override fun onNext(o: Int) {
        presenter.view.dismissWaitingDialog()
        presenter.view.onAliasSaved()
    }

    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        // 非 YSNetSDKException 时不回调错误码
        val errorCode = if (e is YSNetSDKException) {
            e.errorCode
        } else {
            // Any other throwable gets code 100000, which is then suppressed, so the view only
            // sees onSaveFailed for SDK errors carrying a different code.
            100000
        }
        if (errorCode != 100000) {
            presenter.view.onSaveFailed(errorCode)
        }
    }

    override fun onComplete() {
    }

}
