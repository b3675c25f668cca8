/*
 * Builds and updates the settings rows for a glass-break detector zone. loadAll queues the
 * requests: the capability is requested only when CapabilityManager has no cached copy, and the
 * zone's item config is always requested. onResult stores each response and caches the capability.
 * onOptionsLoaded then turns the item and capability into ZoneOptionItem rows, most of them only
 * when isConfig is set. onGlassBreakItemChanged saves an edited item and, once the save succeeds,
 * inserts or removes the row that depends on a toggled switch, directly after that switch.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable

/**
 * 类描述：玻璃破碎探测器设置
 */
class GlassBreakPresenter(
        mView: DefendZoneSettingListContract.View, mZoneId: Int, mConfig: Boolean
) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    private val settingView = mView
    private val zoneId = mZoneId
    private val isConfig = mConfig

    override fun getView(): DefendZoneSettingListContract.View = settingView
    override fun getZoneId(): Int = zoneId
    /**
     * Adds request observables to the caller's list; their responses come back one by one through
     * onResult.
     */
    override fun loadAll(list: ArrayList<Observable<Any>>) {
        // 先看本地是否有缓存数据，没有的话去拿服务端的
        glassBreakDetectorCap = CapabilityManager.getInstance().getGlassBreakDetectorCap(deviceId)
        // With a cached capability only one request is queued, so onResult then receives only the
        // item response.
        if (glassBreakDetectorCap == null) {
            list.add(Axiom2HttpUtil.getGlassBreakDetectorCap(deviceId) as Observable<Any>)
        }
        list.add(Axiom2HttpUtil.getGlassBreakDetectorItemConfig(deviceId, zoneId) as Observable<Any>)
    }

    /**
     * Adds no rows until the item has loaded; a null capability just skips every row gated on it.
     */
    override fun onOptionsLoaded(list: MutableList<ZoneOptionItem>) {
        val cap = glassBreakDetectorCap
        val item = glassBreakDetectorItem ?: return
        if (isConfig) {
            // Each switch (805, 806, 808) is followed directly by its dependent row (801, 807,
            // 810) when enabled; onGlassBreakItemChanged relies on that position.
            list.add(ZoneOptionItem.createBooleanItem(805,
                    R.string.pir_detection_label, item.sensitivityEnabled))
            if (item.sensitivityEnabled == true) {
                val type = SensitivityLevelEnum.getType(item.sensitivityLevel)
                list.add(ZoneOptionItem.createStringItem(801, R.string.sensitivity_level_title, getResString(type?.resId)))
            }
            list.add(ZoneOptionItem.createBooleanItem(806,
                    R.string.pir_glass_break_detection_label, item.glassBreakSensitivityEnabled))
            if (item.glassBreakSensitivityEnabled == true) {
                list.add(ZoneOptionItem.createStringItem(807,
                        R.string.pir_glass_break_sensitivity_label,
                        SensitivityLevelEnum.getTypeDesc(settingView.getContext2(), item.glassBreakSensitivityLevel)))
            }
            // The distance row appears only when the capability offers at least one distance, e.g.
            // a distance of 5 shown through int_unit_meter.
            val count = cap?.distance?.opt?.size ?: 0
            if (count > 0) {
                list.add(ZoneOptionItem.createStringItem(802, R.string.zone_glass_break_distance_title, getFormattedString(R.string.int_unit_meter, item.distance ?: 0), false))
            }
            // And-mode rows appear only when the capability lists alarm-logic options; the
            // combined-within row follows only while and-mode is on.
            if (cap?.alarmLogic?.opt?.isNotEmpty() == true) {
                list.add(ZoneOptionItem.createBooleanItem(808,
                        R.string.pir_and_mode_label, item.andMode()))
                if (item.andMode()) {
                    list.add(ZoneOptionItem.createStringItem(810,
                            R.string.pir_combined_within_label,
                            StringUtils.formatDuration(item.sameTriggeredTimeInterval ?: 0)))
                }
            }
        }
        if (isConfig) {
            if (cap?.triggerNumLimited != null) {
                list.add(ZoneOptionItem.createStringItem(811, R.string.pircam_trigger_num, item.triggerNumLimited?.toString() ?: ""))
            }
        }
        if (cap?.LEDEnabled != null) {
            list.add(ZoneOptionItem.createBooleanItem(803,
                    R.string.led_title, item.LEDEnabled))
        }
        if (isConfig) {
            if (cap?.heartBeatInterval != null) {
                list.add(ZoneOptionItem.createStringItem(804,
                        R.string.heart_beat_range_title, StringUtils.formatDuration(item.heartBeatInterval ?: 0)))
            }
        }
        // This runs before the test and bypass rows are appended, so it marks the last detector
        // setting rather than the true end of the list.
        list.last().showBottom = true // 最后一项修改图标样式
        // 在最后加上测试选项
        if (cap != null) addTestOptions(list, cap.isSupportSignalTest, cap.isSupportZoneTest, cap.isSupportFindMe)
        // 添加旁路选项
        addBypassOption(list)
    }

    /**
     * Writing the capability to CapabilityManager lets a later loadAll skip the capability
     * request.
     */
    override fun onResult(result: Any) {
        if (result is GlassBreakDetectorCapResp) {
            glassBreakDetectorCap = result.glassBreakDetectorCap
            CapabilityManager.getInstance().setGlassBreakDetectorCap(deviceId, glassBreakDetectorCap)
        } else if (result is GlassBreakDetectorItemResp) {
            glassBreakDetectorItem = result.glassBreakDetector
        }
    }

    /**
     * Sends the whole edited item, not just the changed field, wrapped in a response object.
     */
    override fun onGlassBreakItemChanged(detectorItem: GlassBreakDetectorItem, item: ZoneOptionItem) {
        settingView.showLoadingDefault()
        val resp = GlassBreakDetectorItemResp()
        resp.glassBreakDetector = detectorItem
        subscribe2(Axiom2HttpUtil.setGlassBreakDetectorItemConfig(deviceId, zoneId, resp),
                object : Axiom2Subscriber<Any>(settingView) {
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        settingView.hideLoading()
                    }

                    // Runs only after a successful save, so the row value and the presenter's item
                    // change only once the device has accepted them.
                    override fun onNext(t: Any) {
                        // Copies summary into value, which commits the toggled state the helper
                        // wrote into summary.
                        item.value = item.summary ?: ""
                        this@GlassBreakPresenter.glassBreakDetectorItem = detectorItem
                        val list = settingView.zoneOptionItems
                        // The dependent row sits at index + 1; for example, a switch at 3 gets its
                        // row inserted at or removed from 4.
                        var index = list.indexOf(item)
                        when (item.intValue) {
                            805 -> {
                                // Builds the new row from the item just saved, so it shows the
                                // saved level.
                                if (item.isOn) {
                                    index += 1
                                    // 开关打开
                                    list.add(index, ZoneOptionItem.createStringItem(801, R.string.sensitivity_level_title, getResString(SensitivityLevelEnum.getType(glassBreakDetectorItem?.sensitivityLevel)?.resId)))
                                } else {
                                    // Turning off assumes the dependent row is currently present
                                    // right after the switch, as onOptionsLoaded placed it.
                                    index += 1
                                    list.removeAt(index)
                                }
                            }
                            806->{
                                if (item.isOn) {
                                    index += 1
                                    // 开关打开
                                    list.add(index, ZoneOptionItem.createStringItem(807, R.string.pir_glass_break_sensitivity_label, SensitivityLevelEnum.getTypeDesc(settingView.getContext2(), glassBreakDetectorItem?.glassBreakSensitivityLevel)))
                                } else {
                                    index += 1
                                    list.removeAt(index)
                                }
                            }
                            808->{
                                if (item.isOn){
                                    index++
                                    list.add(index, ZoneOptionItem.createStringItem(810, R.string.pir_combined_within_label, StringUtils.formatDuration(glassBreakDetectorItem?.sameTriggeredTimeInterval
                                            ?: 0)))
                                } else {
                                    index++
                                    list.removeAt(index)
                                }
                            }
                        }
                        settingView.showLoading()
                    }
                })
    }
}
