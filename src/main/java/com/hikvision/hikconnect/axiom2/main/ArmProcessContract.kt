/*
 * Pairs a view that shows and updates a numeric time, shows status text and dismisses itself with
 * a presenter that adds nothing beyond the base contract.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.base.BaseContract

class ArmProcessContract {
    interface View : BaseContract.View {

        /**
         * 显示外观时间
         */
        fun showTime()

        /**
         * 更新外观时间
         */
        fun updateTime(time: Int)

        /**
         * 销毁view
         */
        fun dismissView()

        /**
         * 显示状态文字描述
         */
        fun showStatus(status: String)
    }

    interface Presenter : BaseContract.Presenter
}
