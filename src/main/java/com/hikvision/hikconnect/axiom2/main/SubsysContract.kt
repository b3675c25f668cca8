/*
 * Pairs the subsystem view and presenter interfaces, adding nothing to the base contract.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.base.BaseContract

/**
 * 子系统设置 交互
 *
 */
class SubsysContract {
    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter

}
