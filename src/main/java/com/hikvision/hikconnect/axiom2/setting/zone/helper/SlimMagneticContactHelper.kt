/*
 * Handles user edits for one option row of a slim magnetic contact zone. showOptionPicker offers
 * the capability's heart beat intervals for row 101, and a selection runs onOptionSelect, while
 * applyOptionChange toggles the LED row. Both work on a copy of the presenter's stored item and
 * pass it to onSlimMagneticContactItemChanged, so the stored item changes only when the presenter
 * replaces it after a successful request.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context

import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class SlimMagneticContactHelper(private val context: Context, private var item: ZoneOptionItem, private val mPresenter: DefendZoneSettingListPresenter?) :
        IDetectorHelper {

    private fun onOptionSelect() {
        val current = mPresenter?.slimMagneticContactItem?.copy()
        if(item.intValue == 101){
            // The picker leaves the raw number in summary. It is parsed into the item, and a
            // non-numeric summary gives null, which is then formatted as 0 for display.
            current?.heartBeatInterval = item.summary?.toIntOrNull()
            item.summary = StringUtils.formatDuration(current?.heartBeatInterval ?: 0)
        }
        current?.let {
            mPresenter?.onSlimMagneticContactItemChanged(it, item)
        }
    }

    override fun setOption(item: ZoneOptionItem) {
        this.item = item
    }

    override fun applyOptionChange() {
        if (mPresenter?.slimMagneticContactItem == null) {
            return
        }
        val current = mPresenter.slimMagneticContactItem!!.copy()
        // Toggles the row: a value of "on" gives false with summary "off", and any other value
        // gives true with summary "on".
        val switchOn = item.value != "on"
        item.summary = if (switchOn) "on" else "off"
        when (item.intValue) {
            102 -> {
                current.LEDEnabled = switchOn
            }
        }
        mPresenter.onSlimMagneticContactItemChanged(current, item)
    }

    override fun showOptionPicker() {
        val itemInfos = mutableListOf<ActionSheetListDialog.ItemInfo>()
        when (item.intValue) {
            101 -> {
                mPresenter?.slimMagneticContactCap?.heartBeatInterval?.opt?.forEach {
                    // Each entry shows formatted text and carries the raw number as its value,
                    // which onOptionSelect later parses.
                    itemInfos.add(ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it ?: 0), it.toString()))
                }
            }
        }
        mPresenter?.showActionSheetDialog(itemInfos, item, {
            onOptionSelect()
        })
    }

}
