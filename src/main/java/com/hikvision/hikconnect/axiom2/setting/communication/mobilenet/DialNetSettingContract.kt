/*
 * Declares the contract between the mobile network settings screen and its presenter: the view
 * receives the capability set and the dial configuration and can hide or redraw its content. The
 * presenter adds nothing to the base presenter contract.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp

/**
 * 移动网络设置
 **/
class DialNetSettingContract {

    interface View : BaseContract.View {
        /**
         * 设置能力集
         * @param dialCap 能力集
         */
        fun setDialCap(dialCap: WirelessDialCap)

        /**
         * 显示无线拨号配置
         * @param dialResp 无线拨号配置
         */
        fun showDialConfig(dialResp: WirelessDialResp)

        /**
         * 隐藏内容
         */
        fun hideContent()

        /**
         * 刷新
         */
        fun refresh()
    }

    interface Presenter : BaseContract.Presenter
}
