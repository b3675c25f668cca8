/*
 * Pairs the find-me test screen's two view callbacks with a presenter that adds nothing.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import com.hikvision.hikconnect.axiom2.base.BaseContract

class FindMeTestContract {

    interface View: BaseContract.View {
        fun showTestStarted(seconds: Int)

        fun showTestStopped()
    }

    interface Presenter: BaseContract.Presenter
}
