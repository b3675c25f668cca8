package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem

/**
 * @ClassName DefendZoneSettingListContract
 * @Description 防区详情列表契约约束类
 */
class DefendZoneSettingListContract {

    /**
     * The presenter adds nothing beyond the base contract; the activity calls it through its
     * concrete type.
     */
    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

        /**
         * 获取列表项
         */
        fun getZoneOptionItems(): MutableList<ZoneOptionItem?>
        /**
         * 显示Loading
         */
        fun showLoading()
        /**
         * 隐藏Loading
         */
        fun dismissLoading()

        /**
         * 显示设置防区
         */
        fun showZoneConfig(zone: ZoneConfigResp?)

        /**
         * 显示设置防区状态
         */
        fun showZoneStatus(zoneStatus: ZoneStatusResp?)

        /**
         * 显示选中项
         */
        fun showOptionItem(optionItem: ZoneOptionItem)
        /**
         * 刷新列表
         */
        fun refreshList()

        /**
         * 刷新列表项
         */
        fun refreshOptionItem(optionItem: ZoneOptionItem)

        /**
         * 显示更新设置防区
         */
        fun showZoneConfigUpdate(updateZone: ZoneConfigResp, optionItem: ZoneOptionItem?)

        /**
         * Returns null when the relation to a detector is not known yet, as opposed to false.
         */
        fun getRelateDetector(): Boolean?
    }

}
