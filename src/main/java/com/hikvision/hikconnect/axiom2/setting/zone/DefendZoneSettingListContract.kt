/*
 * Declares the contract between the zone settings list screen and its presenter. The presenter
 * collects requests for one detector kind with loadAll, takes each response in onResult and adds
 * that kind's rows through onOptionsLoaded. The view keeps the mutable row list, shows or hides
 * loading, and renders zone config and status. It also refreshes either the whole list or a single
 * row.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItem
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItem
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItem
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItem
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItem
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItem
import com.hikvision.hikconnect.axiom2.http.bean.PircamItem
import io.reactivex.Observable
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
     * loadAll adds to a list the caller owns instead of returning one, so several detector kinds
     * can contribute requests to the same zone load.
     */
    interface Presenter : BaseContract.Presenter {
        /** Adds the requests of one detector kind to the zone's load. */
        fun loadAll(observableList: ArrayList<Observable<Any>>)
        /** Takes one response of those requests. */
        fun onResult(result: Any)
        /**
         * Lets presenter code reach the screen it drives.
         */
        fun getView(): View
        /** Adds the detector kind's rows once everything is loaded. */
        fun onOptionsLoaded(optionList: MutableList<ZoneOptionItem>)
        fun getZoneId(): Int
        /**
         * Each on...ItemChanged method takes one detector kind's item together with the option row
         * it belongs to, one method per kind.
         */
        fun onPircamItemChanged(item: PircamItem, option: ZoneOptionItem)
        fun onPanicButtonItemChanged(item: PanicButtonItem, option: ZoneOptionItem)
        fun onMagneticContactItemChanged(item: MagneticContactItem, option: ZoneOptionItem)
        fun onSlimMagneticContactItemChanged(item: SlimMagneticContactItem, option: ZoneOptionItem)
        fun onPassiveInfraredItemChanged(item: PassiveInfraredDetectorItem, option: ZoneOptionItem)
        fun onCurtainInfraredItemChanged(item: CurtainInfraredDetectorItem, option: ZoneOptionItem)
        fun onIndoorDualTechItemChanged(item: IndoorDualTechnologyDetectorItem, option: ZoneOptionItem)
        fun onGlassBreakItemChanged(item: GlassBreakDetectorItem, option: ZoneOptionItem)
        fun onMagnetShockItemChanged(item: MagnetShockItem, option: ZoneOptionItem)
        fun onWaterLeakItemChanged(item: WaterLeakItem, option: ZoneOptionItem)
        fun onWirelessSmokeItemChanged(item: WirelessSmokeItem, option: ZoneOptionItem)
        fun onWirelessGlassBreakItemChanged(item: WirelessGlassBreakItem, option: ZoneOptionItem)
    }

    /**
     * zoneOptionItems is exposed as a mutable list, so rows can be changed in place and then
     * redrawn with refreshList or refreshOptionItem.
     */
    interface View : BaseContract.View {

        /**
         * 获取列表项
         */
        val zoneOptionItems: MutableList<ZoneOptionItem>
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
         * The result is nullable, so null is a third answer besides true and false and callers
         * must handle it separately.
         */
        fun getRelateDetector(): Boolean?
    }

}
