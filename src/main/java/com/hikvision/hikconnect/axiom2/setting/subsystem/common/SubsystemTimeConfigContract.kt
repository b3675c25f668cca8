/*
 * Defines the subsystem time-setting screen, whose view learns only whether a save succeeded.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.common

import com.hikvision.hikconnect.axiom2.base.BaseContract

/**
 * 设置-子系统布撤防设置-时间设置
 */
class SubsystemTimeConfigContract {

    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {

        fun onSaveResult(success: Boolean)
    }
}
