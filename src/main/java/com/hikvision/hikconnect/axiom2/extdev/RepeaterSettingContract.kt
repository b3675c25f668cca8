/*
 * Declares the repeater settings screen's contract: the view shows repeater info and capabilities,
 * both nullable, and the presenter adds nothing to the base contract.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo

/**
 * 中继器设置Contract
 */
class RepeaterSettingContract {

    interface View:BaseContract.View {
        fun showSettings(repeaterInfo: RepeaterInfo?, repeaterCapResp: RepeaterCapResp?)
    }

    interface Presenter: BaseContract.Presenter {

    }
}
