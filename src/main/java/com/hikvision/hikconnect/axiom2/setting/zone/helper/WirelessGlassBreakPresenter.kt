/*
 * Drives the settings list for a wireless glass-break zone on top of
 * DefendZoneSettingListPresenter. loadAll queues an item config request, plus a capability request
 * only when CapabilityManager has none cached for the device. onResult stores each response in the
 * shared wirelessGlassBreakCap and wirelessGlassBreakItem fields, and onOptionsLoaded builds
 * ZoneOptionItem rows from them, keyed by integer ids. onWirelessGlassBreakItemChanged sends an
 * edited item back and, on success, patches the shown rows in place rather than rebuilding them.
 * That patching depends on the row order that onOptionsLoaded builds.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItem
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItemResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable

class WirelessGlassBreakPresenter constructor(
    mView: DefendZoneSettingListContract.View,
    mZoneId: Int,
    mConfig: Boolean
) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    /**
     * When false, only the LED, test and bypass rows are built; the detection, sensitivity,
     * external input and heartbeat rows are skipped.
     */
    private val isExpander: Boolean = mConfig

    override fun loadAll(sourceList: ArrayList<Observable<Any>>) {
        // On a cache hit only the item config is fetched, so onResult never sees a capability
        // response.
        wirelessGlassBreakCap = CapabilityManager.getInstance().getWirelessGlassBreakCap(deviceId)
        if (wirelessGlassBreakCap == null) {
            sourceList.add(Axiom2HttpUtil.getWirelessGlassBreakCap(deviceId) as Observable<Any>)
        }

        sourceList.add(Axiom2HttpUtil.getWirelessGlassBreakItemConfig(deviceId, getZoneId()) as Observable<Any>)
    }

    override fun onResult(result: Any) {
        when (result) {
            is WirelessGlassBreakCapResp -> {
                wirelessGlassBreakCap = result.wirelessGlassCap

                // Stores the capability so later loadAll calls for the same device skip the
                // request.
                CapabilityManager.getInstance().setWirelessGlassBreakCap(deviceId, wirelessGlassBreakCap)
            }
            is WirelessGlassBreakItemResp -> {
                wirelessGlassBreakItem = result.wirelessGlassBreak
            }
        }
    }

    override fun onOptionsLoaded(zoneOptionItemList: MutableList<ZoneOptionItem>) {
        // With no item config this whole block is skipped, so there is no LED row and last() is
        // not reached; test and bypass rows can still be added.
        wirelessGlassBreakItem?.apply {
            if (isExpander) {
                with(zoneOptionItemList) {
                    add(ZoneOptionItem.createBooleanItem(
                        1201, R.string.pir_glass_break_detection_label, glassBreakSensitivityEnabled))
                    // A null flag counts as off. The sensitivity row goes right after row 1201,
                    // which the insert or remove at index + 1 in onNext depends on.
                    if (glassBreakSensitivityEnabled == true) {
                        add(ZoneOptionItem.createStringItem(1202, R.string
                            .pir_glass_break_sensitivity_label, glassBreakSensitivityLevel))
                    }

                    // Position picks the ids: the first input gets 1203 and the second 1207, and
                    // any further inputs add no row. size - 1 is the index of the row just added.
                    inputList?.forEach {
                        when (inputList!!.indexOf(it)) {
                            0 -> {
                                add(ZoneOptionItem.createBooleanItem(1203, R.string.magnetic_external_contact_one, it.input?.enabled))
                                updateExternalInputOptions(zoneOptionItemList, zoneOptionItemList.size - 1, it.input, 1203)
                            }
                            1 -> {
                                add(ZoneOptionItem.createBooleanItem(1207, R.string.magnetic_external_contact_two, it.input?.enabled))
                                updateExternalInputOptions(zoneOptionItemList, zoneOptionItemList.size - 1, it.input, 1207)
                            }
                        }
                    }
                }
            }

            zoneOptionItemList.add(ZoneOptionItem.createBooleanItem(1211, R.string
                .led_title, LEDEnabled))

            if (isExpander) {
                // The capability only decides whether the row appears; the text is the item's own
                // heartBeatInterval, formatted as 0 when null, because inside apply that name
                // resolves to the item.
                wirelessGlassBreakCap?.heartBeatInterval?.let {
                    zoneOptionItemList.add(ZoneOptionItem.createStringItem(
                            1212, R.string.heart_beat_range_title,
                        StringUtils.formatDuration(heartBeatInterval ?: 0),
                        true))
                }
            }

            // Marks the last row added so far as the section end; the LED row guarantees the list
            // is not empty here.
            zoneOptionItemList.last().showBottom = true
        }

        wirelessGlassBreakCap?.apply {
            // Test rows depend only on the capability, so they appear even when no item config
            // loaded.
            addTestOptions(zoneOptionItemList, isSupportSignalTest, isSupportZoneTest, isSupportFindMe)
        }

        addBypassOption(zoneOptionItemList)
    }

    /**
     * data is the row the user touched; its summary holds the pending display value.
     */
    override fun onWirelessGlassBreakItemChanged(glassBreakItem: WirelessGlassBreakItem, data: ZoneOptionItem) {
        view.showLoadingDefault()

        val req = WirelessGlassBreakItemResp()
        req.wirelessGlassBreak = glassBreakItem

        subscribe2(Axiom2HttpUtil.setWirelessGlassBreakItemConfig(deviceId, getZoneId(), req), object : Axiom2Subscriber<Any>(view) {
            override fun onRequestFinished() {
                super.onRequestFinished()

                view.hideLoading()
            }

            override fun onNext(t: Any) {
                // The local item is replaced only after the device accepts, so a failed request
                // keeps the previous state.
                wirelessGlassBreakItem = glassBreakItem

                // Commits the pending summary as the row's value, or an empty string when summary
                // is null.
                data.value = data.summary ?: ""
                val zoneOptionItems = view.zoneOptionItems
                val index = zoneOptionItems.indexOf(data)
                // Branches on the row id held in intValue to refresh rows that depend on the
                // changed one.
                when (data.intValue) {
                    1203 -> updateExternalInputOptions(zoneOptionItems, index, wirelessGlassBreakItem?.inputList?.get(0)?.input, 1203)
                    1207 -> updateExternalInputOptions(zoneOptionItems, index, wirelessGlassBreakItem?.inputList?.get(1)?.input, 1207)

                    // alarm type rows sit directly below their input row
                    1204 -> updateExternalInputOptions(zoneOptionItems, index - 1, wirelessGlassBreakItem?.inputList?.get(0)?.input, 1203)
                    1208 -> updateExternalInputOptions(zoneOptionItems, index - 1, wirelessGlassBreakItem?.inputList?.get(1)?.input, 1207)

                    1201 -> {
                        // Example: with row 1201 at index 4, switching on inserts row 1202 at 5,
                        // and switching off removes whatever sits at 5, which is expected to be
                        // that sensitivity row.
                        if (data.isOn) {
                            zoneOptionItems.add(index + 1, ZoneOptionItem.createStringItem(1202, R.string.pir_glass_break_sensitivity_label,
                                wirelessGlassBreakItem?.glassBreakSensitivityLevel))
                        } else {
                            zoneOptionItems.removeAt(index + 1)
                        }
                    }
                }

                view.showLoading()
            }
        })
    }

}
