/*
 * Declares the view and presenter pair for the main screen. The view shows partitions, zones or an
 * empty page, reports the filter's selected index, dismisses its waiting dialog and shows
 * messages. The presenter adds nothing to the base presenter.
 */
package com.hikvision.hikconnect.acusence.main

import com.hikvision.hikconnect.acusence.main.model.SubsysInfo
import com.hikvision.hikconnect.acusence.main.model.ZoneInfo
import com.hikvision.hikconnect.sdk.app.BaseContract

interface AcuSenceMainContract {

    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        /**
         * 显示分区
         */
        fun showSubsys(subsysList: List<SubsysInfo>)

        /**
         * 获取过滤器选中的下标
         */
        fun getFilterIndex(): Int

        /**
         * 显示防区
         */
        fun showZone(zoneList: List<ZoneInfo>)

        /**
         * 显示空页面
         */
        fun showEmpty()

        /**
         * 取消等待对话框
         */
        fun dismissLoading()

        /**
         * 显示提示
         */
        fun showMessage(message: String)
    }
}
