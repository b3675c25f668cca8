/*
 * Turns edits of a water leak zone's options into updated item values and passes them to the
 * presenter to save. setOption picks the option that applyOptionChange and showOptionPicker then
 * act on, and both branch on its intValue: 1001 for LED and 1002 for heartbeat interval.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context

import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

import java.util.ArrayList

class WaterLeakHelper(
    private val context: Context,
    private var zoneOptionItem: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {


    override fun setOption(zoneOptionItem: ZoneOptionItem) {
        this.zoneOptionItem = zoneOptionItem
    }


    override fun applyOptionChange() {
        val item = presenter?.waterLeakItem ?: return
        val newItem = item.copy()
        // Inverts the stored value: "on" gives false and summary "off", and anything else gives
        // true and "on".
        val boolValue = zoneOptionItem.value != "on"
        zoneOptionItem.summary = if (boolValue) {
            "on"
        } else {
            "off"
        }
        when (zoneOptionItem.intValue) {
            // LED option
            1001 -> newItem.LEDEnabled = boolValue
        }
        // The option's value is left alone here; the presenter sets it from summary once the save
        // succeeds.
        presenter.onWaterLeakItemChanged(newItem, zoneOptionItem)
    }

    override fun showOptionPicker() {
        val items = ArrayList<ActionSheetListDialog.ItemInfo>()
        when (zoneOptionItem.intValue) {
            // heart beat interval option
            1002 -> {
                // Each offered interval is labelled by its formatted duration and carries the raw
                // number as text.
                presenter?.waterLeakCap?.heartBeatInterval?.opt?.forEach {
                    items.add(
                        ActionSheetListDialog.ItemInfo(
                            StringUtils.formatDuration(it ?: 0), it.toString()
                        )
                    )
                }
            }
        }
        if (presenter != null) {
            presenter.showActionSheetDialog(items, zoneOptionItem, {
                val newItem = presenter.waterLeakItem?.copy()
                when (zoneOptionItem.intValue) {
                    1002 -> {
                        // The picked number is read back from summary; text that is not an integer
                        // leaves the interval null, which shows as 0.
                        newItem?.heartBeatInterval = zoneOptionItem.summary?.toIntOrNull()
                        zoneOptionItem.summary = StringUtils.formatDuration(newItem?.heartBeatInterval ?: 0)
                    }
                }
                if (newItem != null) {
                    presenter.onWaterLeakItemChanged(newItem, zoneOptionItem)
                }
            })
        }
    }
}
