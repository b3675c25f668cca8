/*
 * Forwards the results of the user-transferring dialog to LoadingActivity's static handlers. On
 * failure it shows the transferring-error toast before calling onTransferringFailed.
 */
package com.hikvision.hikconnect.login

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog

class LoadingTransferringCallback(private val activity: LoadingActivity) : UserTransferringDialog.OnTransferringCallback {
    override fun onComplete() {
        LoadingActivity.onTransferringCompleted(activity)
    }

    override fun onFailure() {
        activity.showToast(R.string.user_transferring_error)
        LoadingActivity.onTransferringFailed(activity)
    }
}
