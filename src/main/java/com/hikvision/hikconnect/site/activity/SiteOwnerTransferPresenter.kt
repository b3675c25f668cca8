/*
 * Sends the user's answer to the message held in messageInfo to the server and reports the outcome
 * to the view. acceptSite and rejectSite both go through consume, passing 1 or 0. A waiting dialog
 * covers the request and is dismissed on success and on error alike, before the view is told.
 */
package com.hikvision.hikconnect.site.activity

import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.TenantSiteConsumeRequest
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.site.common.BaseSiteAuthPresenter
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Presenter of the site message screen: accepts or refuses the shown message on the server.
 */
class SiteOwnerTransferPresenter(private val transferView: SiteOwnerTransferContract.View) :
    BaseSiteAuthPresenter(transferView), SiteOwnerTransferContract.Presenter {

    var messageInfo: SaasMessageInfo? = null

    fun acceptSite() {
        consume(1)
    }

    fun rejectSite() {
        consume(0)
    }

    /**
     * Acceptance 1 accepts the message, 0 refuses it; the view hears of it once the server answered.
     */
    private fun consume(acceptance: Int) {
        // Without a message or an id, nothing is sent and no dialog is shown, so the view gets no
        // callback at all.
        val msgId = messageInfo?.id ?: return
        transferView.showWaitingDialog()
        HikConvergenceRepository.setSaasMessageConsume(msgId, acceptance, TenantSiteConsumeRequest())
            .asyncRemote(object : AsyncListener<Any?, YSNetSDKException?>() {
                override fun onResult(value: Any?, from: From?) {
                    transferView.dismissWaitingDialog()
                    // The branch uses the acceptance passed in, not the server's reply; the
                    // returned value is ignored.
                    if (acceptance == 1) {
                        transferView.onAccepted()
                    } else {
                        transferView.onRejected()
                    }
                }

                override fun onError(error: YSNetSDKException?) {
                    transferView.dismissWaitingDialog()
                    // A null exception is reported as code 0.
                    transferView.showErrorMessage(error?.errorCode ?: 0)
                }
            })
    }
}
