/*
 * Turns taps on curtain infrared zone options into device edits. showOptionPicker fills an action
 * sheet from the presenter's capability: heartbeat choices for 602 and a trigger count range for
 * 603. Its callback, onOptionSelect, reads the chosen number from item.summary. applyOptionChange
 * flips on/off options such as the LED switch (601). Both paths edit copy() of the presenter's
 * detector item and pass it to onCurtainInfraredItemChanged.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class CurtainInfraredHelper(
    private val context: Context,
    private var item: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {

    override fun showOptionPicker() {
        val data = ArrayList<ActionSheetListDialog.ItemInfo>()
        when (item.intValue) {
            // heartbeat interval
            602 -> {
                presenter?.curtainInfraredDetectorCap?.heartBeatInterval?.opt?.forEach {
                    data.add(
                        ActionSheetListDialog.ItemInfo(
                            StringUtils.formatDuration(it ?: 0),
                            it.toString()
                        )
                    )
                }
            }
            // trigger count
            603 -> {
                presenter?.curtainInfraredDetectorCap?.triggerNumLimited?.let { range ->
                    for (i in (range.min ?: 0)..(range.max ?: 0)) {
                        data.add(ActionSheetListDialog.ItemInfo(i.toString(), i.toString()))
                    }
                }
            }
        }

        presenter?.showActionSheetDialog(data, item, { onOptionSelect() })
    }

    override fun applyOptionChange() {
        val newItem: CurtainInfraredDetectorItem = presenter?.curtainInfraredDetectorItem?.copy() ?: return

        // The toggle works from the committed value. A value of "on" gives isChecked false,
        // summary "off" and LEDEnabled false. The value itself is left alone here and is updated
        // by the presenter only when the request succeeds.
        val isChecked = item.value != "on"
        item.summary = if (isChecked) "on" else "off"

        // LED switch
        if (item.intValue == 601) {
            newItem.LEDEnabled = isChecked
        }

        presenter?.onCurtainInfraredItemChanged(newItem, item)
    }

    override fun setOption(item: ZoneOptionItem) {
        this.item = item
    }

    private fun onOptionSelect() {
        val newItem: CurtainInfraredDetectorItem? = presenter?.curtainInfraredDetectorItem?.copy()
        when (item.intValue) {
            // heartbeat interval
            602 -> {
                newItem?.heartBeatInterval = item.summary?.toIntOrNull()
                // The summary holds the picked number only until this point, when it is replaced
                // by its formatted duration. A non-numeric summary becomes a null interval and is
                // shown as formatDuration(0).
                item.summary =
                    StringUtils.formatDuration(newItem?.heartBeatInterval ?: 0)
            }
            // trigger count
            603 -> {
                newItem?.triggerNumLimited = item.summary?.toIntOrNull()
            }
        }

        newItem?.let {
            presenter?.onCurtainInfraredItemChanged(it, item)
        }
    }
}
