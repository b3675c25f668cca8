/*
 * Defines the link between the signal test screen and its presenter. The view starts and stops the
 * test display, shows fetched strength and exposes its Activity; the presenter side adds nothing.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.app.Activity
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp
import com.hikvision.hikconnect.axiom2.http.bean.SignalStrengthResp

class SignalTestContract {


    interface View : BaseContract.View {

        fun getActivity(): Activity

        fun startTesting(resp: DetectionResp)

        fun stopTesting(resp: DetectionResp?, finishActivity: Boolean)

        fun showSignalStrength(resp: SignalStrengthResp?)


    }

    interface Presenter : BaseContract.Presenter {

    }
}
