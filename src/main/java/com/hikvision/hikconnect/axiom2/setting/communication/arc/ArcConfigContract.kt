/*
 * Pairs a view that hides loading and shows ArcConfigInfo lists with a presenter that adds nothing
 * to the base contract.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp

class ArcConfigContract {

    interface View : BaseContract.View {
        fun hideLoading3()
        fun showArcConfigs(configs: List<ArcConfigListResp.ArcConfigInfo>)
    }

    interface Presenter : BaseContract.Presenter
}
