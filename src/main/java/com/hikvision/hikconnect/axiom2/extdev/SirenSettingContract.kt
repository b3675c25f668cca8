/*
 * Declares the siren settings screen's contract: the view shows siren info with its capability
 * response, both nullable, and the presenter must support renaming the siren.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo

/**
 * 喇叭设置Contract
 */
class SirenSettingContract {
    interface View:BaseContract.View {
        fun showSettings(sirenInfo: SirenInfo?, capResp: SirenCapResp?)
    }

    interface Presenter:BaseContract.Presenter {
        fun updateSirenName(name: String)
    }
}
