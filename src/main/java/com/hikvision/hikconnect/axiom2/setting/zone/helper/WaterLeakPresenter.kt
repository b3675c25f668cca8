/*
 * Loads, shows and saves the settings of one water leak zone on top of the shared zone settings
 * presenter. loadAll queues the capability request only when CapabilityManager has none cached,
 * and always queues the zone's item request. onResult stores each response, and onOptionsLoaded
 * then builds the option rows from the item and the capability. onWaterLeakItemChanged sends items
 * edited by the helper and keeps the new item only on success.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItem
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItemResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.Observable

import java.util.ArrayList

class WaterLeakPresenter(mView: DefendZoneSettingListContract.View, mZoneId: Int, private val showHeartBeat: Boolean)
    : DefendZoneSettingListPresenter(mView, mZoneId, showHeartBeat) {

    override fun loadAll(queryList: ArrayList<Observable<Any>>) {
        waterLeakCap = CapabilityManager.getInstance().getWaterLeakCap(deviceId)
        if (waterLeakCap == null) {
            queryList.add(Axiom2HttpUtil.getWaterLeakCap(deviceId) as Observable<Any>)
        }
        queryList.add(Axiom2HttpUtil.getWaterLeakItemConfig(deviceId, getZoneId()) as Observable<Any>)
    }

    override fun onOptionsLoaded(options: MutableList<ZoneOptionItem>) {
        val item = waterLeakItem
        val cap = waterLeakCap
        if (item != null) {
            // A row appears only when the capability reports its field, and with no item loaded
            // neither the LED row nor the heartbeat row is added.
            if (cap?.LEDEnabled != null) {
                options.add(
                    ZoneOptionItem.createBooleanItem(
                        1001, R.string.led_title, item.LEDEnabled
                    )
                )
            }
            if (showHeartBeat && cap?.heartBeatInterval != null) {
                options.add(
                    ZoneOptionItem.createStringItem(
                        1002,
                        R.string.heart_beat_range_title,
                        StringUtils.formatDuration(item.heartBeatInterval ?: 0)
                    )
                )
            }
        }
        // Marks the last row added so far, before the test and bypass rows are appended.
        options.last().showBottom = true
        if (cap != null) {
            addTestOptions(options, cap.isSupportSignalTest, cap.isSupportZoneTest, cap.isSupportFindMe)
        }
        addBypassOption(options)
    }

    override fun onWaterLeakItemChanged(item: WaterLeakItem, optionItem: ZoneOptionItem) {
        view.showLoadingDefault()
        val resp = WaterLeakItemResp()
        resp.waterLeakItem = item
        subscribe2(Axiom2HttpUtil.setWaterLeakItemConfig(deviceId, getZoneId(), resp),
                object : Axiom2Subscriber<Any?>(view) {
                    override fun onNext(t: Any) {
                        // Only after the device accepts the change does the option's value take
                        // its summary and the stored item become the new one, so a failed save
                        // leaves both as they were.
                        optionItem.value = optionItem.summary ?: ""
                        waterLeakItem = item
                        view.showLoading()
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
    }

    override fun onResult(result: Any) {
        when (result) {
            is WaterLeakCapResp -> {
                waterLeakCap = result.waterLeakCap
                // Caches the capability per device so that later loads for this device skip its
                // request.
                CapabilityManager.getInstance().setWaterLeakCap(deviceId, waterLeakCap)
            }
            is WaterLeakItemResp -> {
                // Replaces the item that onOptionsLoaded reads and that the helper's edits start
                // from.
                waterLeakItem = result.waterLeakItem
            }
        }
    }
}
