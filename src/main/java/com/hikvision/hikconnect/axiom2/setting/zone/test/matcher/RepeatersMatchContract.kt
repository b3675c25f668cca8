/*
 * Contract for the repeater pairing screen: the presenter starts a pairing run, and the view
 * receives progress snapshots and the results of start operations, with flags for a countdown
 * restart or for closing the page.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.matcher

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchResultResp

class RepeatersMatchContract {

    interface Presenter : BaseContract.Presenter {
        fun startRepeatersMatch()
    }

    interface View:BaseContract.View {
        fun onProgress(progress: RepeatersMatchProgressResp.RepeatersMatchProgress?)
        fun onOperateResult(useRetry:Boolean,result: RepeatersMatchResultResp.RepeatersMatchResult?, finishPage: Boolean)

    }
}
