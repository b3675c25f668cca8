/*
 * Handles the result of a switch write. On success it closes the waiting dialog and moves the
 * switch to presenter.currentStatus with animation. On failure it closes the dialog and either
 * shows a failure toast or, for the not-authorized error code, opens the LINE Notify authorization
 * page through an ACTION_VIEW intent. When the user returns, the activity's onResume fetches the
 * state again.
 */
package com.hikvision.hikconnect.devicesetting.line

import android.content.Intent
import android.net.Uri
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.observers.DefaultObserver

class LineSwitchSetStatusObserver(private val presenter: LineSwitchPresenter) : DefaultObserver<Any>() {
    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        if (e is YSNetSDKException) {
            // Not yet authorized with LINE Notify: open the authorization page
            if (e.errorCode == 40000001) {
                val userId = AccountManager.getUserInfo()?.userId
                val domain = AreaDomainManager.getApiDomain2()
                val getTokenHostUrl = if (domain.startsWith("https://", true)) {
                    domain
                } else {
                    "https://".plus(domain)
                }
                // The redirect is the API domain plus the callback path. The state parameter joins
                // the user id, the device id and a fixed suffix with underscores; a null user id
                // appears as the text "null".
                val uri = Uri.parse("https://notify-bot.line.me/oauth/authorize?response_type=code&client_id=LINE_NOTIFY_CLIENT_ID&redirect_uri=$getTokenHostUrl/v3/line/v1/callback&scope=notify&state=${userId}_${presenter.deviceId}_alkamdvs")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                presenter.context.startActivity(intent)
            } else {
                presenter.view.showToast(R.string.settings_failure)
            }

        } else {
            presenter.view.showToast(R.string.settings_failure)
        }
    }

    override fun onComplete() {
    }

    override fun onNext(o: Any) {
        presenter.view.dismissWaitingDialog()
        // Shows the requested value, not one read back from the device.
        presenter.view.setSwitchStatus(presenter.currentStatus, true)
    }
}
