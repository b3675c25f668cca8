/*
 * Presenter for the settings screen of one indoor dual-technology detector zone. loadAll queues
 * the capability and item-config requests, onResult stores their responses in the inherited
 * indoorDualTechnologyDetectorCap and indoorDualTechnologyDetectorItem fields, and onOptionsLoaded
 * turns those two fields into option rows. Rows appear only for features whose capability field is
 * present. onIndoorDualTechItemChanged posts an edited item and, on success, makes it the stored
 * item.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.Observable

import java.util.ArrayList

/**
 * 人体双鉴细节设置界面
 */
class IndoorDualTechnologyPresenter(
    private val mView: DefendZoneSettingListContract.View,
    private val mZoneId: Int,
    private val mConfig: Boolean
) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    /**
     * The capability request is queued only when CapabilityManager has no cached capability for
     * this device. The item config is requested on every load.
     */
    override fun loadAll(list: ArrayList<Observable<Any>>) {
        var cache: Observable<Any>
        indoorDualTechnologyDetectorCap =
            CapabilityManager.getInstance().getIndoorDualTechnologyDetectorCap(deviceId)
        // On a cache hit, no capability response arrives, so the cached object stays in the field.
        if (indoorDualTechnologyDetectorCap == null) {
            cache = Axiom2HttpUtil.getIndoorDualTechnologyDetectorCap(deviceId) as Observable<Any>
            list.add(cache)
        }
        cache = Axiom2HttpUtil.getIndoorDualTechnologyDetectorItemConfig(deviceId, mZoneId) as Observable<Any>
        list.add(cache)
    }

    /**
     * Returns without adding any rows while no item has been stored. Each row is shown only when
     * the matching capability field is non-null.
     */
    override fun onOptionsLoaded(list: MutableList<ZoneOptionItem>) {
        var item = this.indoorDualTechnologyDetectorItem
        if (item == null) { return }
        // With mConfig false, this block and the one further down are skipped, leaving only the
        // LED row among the detector-specific rows.
        if (mConfig) {
            // 灵敏度
            if (indoorDualTechnologyDetectorCap?.sensitivityLevel != null) {
                list.add(ZoneOptionItem.createStringItem(
                    703,
                    R.string.sensitivity_level_title,
                    getResString(SensitivityLevelEnum.getType(item.sensitivityLevel)?.resId)
                ))
            }

            // 微波幅度
            val cap =
                indoorDualTechnologyDetectorCap?.distance?.opt?.let { it.size } ?: 0
            if (cap > 0) {
                list.add(ZoneOptionItem.createStringItem(
                    704,
                    R.string.dt_microwave_sensitivity_label,
                    getFormattedString(R.string.int_unit_meter, item.distance ?: 0)
                ))
            }
            // 报警逻辑
            if (indoorDualTechnologyDetectorCap
                    ?.alarmLogic?.opt?.isNullOrEmpty() == false) {
                list.add(ZoneOptionItem.createBooleanItem(
                    705,
                    R.string.pir_and_mode_label,
                    item.andMode()
                ))
            }
        }
        // 是否启用LED灯
        if (indoorDualTechnologyDetectorCap?.LEDEnabled != null) {
            list.add(ZoneOptionItem.createBooleanItem(
                701,
                R.string.led_title,
                item.LEDEnabled
            ))
        }
        if (mConfig) {
            // 触发抓拍次数
            if (indoorDualTechnologyDetectorCap?.triggerNumLimited != null) {
                list.add(ZoneOptionItem.createStringItem(
                    707,
                    R.string.pircam_trigger_num,
                    item.triggerNumLimited?.toString() ?: ""
                ))
            }
            if (indoorDualTechnologyDetectorCap?.heartBeatInterval != null) {
                list.add(ZoneOptionItem.createStringItem(
                    702,
                    R.string.heart_beat_range_title,
                    StringUtils.formatDuration(item.heartBeatInterval ?: 0)
                ))
            }
        }
        // Flags whichever row is last at this point. The test and bypass rows added below come
        // after it.
        list.last().showBottom = true

        // Test options are added only when a capability object is known.
        indoorDualTechnologyDetectorCap?.also { cap ->
            addTestOptions(list, cap.isSupportSignalTest, cap.isSupportZoneTest, cap.isSupportFindMe)
        }
        addBypassOption(list)
    }

    /**
     * Wraps the edited item in a response object and sends it for this zone.
     */
    override fun onIndoorDualTechItemChanged(detectorItem: IndoorDualTechnologyDetectorItem,
                                             zoneOption: ZoneOptionItem) {
        mView.showLoadingDefault()
        val resp = IndoorDualTechnologyDetectorItemResp()
        resp.indoorDualTechnologyDetector = detectorItem
        subscribe2(Axiom2HttpUtil.setIndoorDualTechnologyDetectorItemConfig(deviceId, mZoneId, resp),
            object : Axiom2Subscriber<Any?>(mView) {
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    this@IndoorDualTechnologyPresenter.mView.hideLoading()
                }

                override fun onNext(t: Any) {
                    // The row's shown value takes its summary text, or empty when the summary is
                    // null. The stored item is replaced only after the request succeeds.
                    zoneOption.value = zoneOption.summary ?: ""
                    indoorDualTechnologyDetectorItem = detectorItem
                    this@IndoorDualTechnologyPresenter.mView.showLoading()
                }
            })
    }

    /**
     * Dispatches on the response type. A capability response is also written to CapabilityManager,
     * so later loadAll calls skip that request.
     */
    override fun onResult(t: Any) {
        when (t) {
            is IndoorDualTechnologyDetectorCapResp -> {
                indoorDualTechnologyDetectorCap = t.indoorDualTechnologyDetectorCap
                CapabilityManager.getInstance().setIndoorDualTechnologyDetectorCap(deviceId,
                    indoorDualTechnologyDetectorCap)
            }
            is IndoorDualTechnologyDetectorItemResp -> {
                indoorDualTechnologyDetectorItem = t.indoorDualTechnologyDetector
            }
        }

    }
}
