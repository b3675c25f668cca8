/*
 * Edits a wireless glass break detector's settings for one zone row, chosen by the row's integer
 * code. applyOptionChange flips a boolean setting. showOptionPicker builds choices from the
 * presenter's capability lists, and its dialog callback writes the chosen value into a copy of the
 * presenter's current item. Both paths hand the edited copy and the updated row back through
 * onWirelessGlassBreakItemChanged.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItem
import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import java.util.ArrayList

/**
 * Handles switching and picking the options of a wireless glass break detector zone.
 */
class WirelessGlassBreakHelper(private val context: Context,
                               private var zoneItem: ZoneOptionItem,
                               private val presenter: DefendZoneSettingListPresenter?) : IDetectorHelper {

    /**
     * Replaces the row that later applyOptionChange and showOptionPicker calls read and write.
     */
    override fun setOption(zoneItem: ZoneOptionItem) {
        this.zoneItem = zoneItem
    }

    override fun applyOptionChange() {
        // Without a presenter there is no current item, so the toggle does nothing.
        val wirelessGlassBreakItem = presenter?.wirelessGlassBreakItem ?: return
        val wirelessGlassBreakItemNew = wirelessGlassBreakItem.copy()

        // the switch is toggled: a current "on" turns it off
        val enabled = zoneItem.value != "on"
        // Example: value "on" gives enabled false and summary "off". Any other value, including
        // null, gives enabled true and summary "on". zoneItem.value itself is left unchanged.
        zoneItem.summary = if (!enabled) "off" else "on"

        when (zoneItem.intValue) {
            1201 -> wirelessGlassBreakItemNew.glassBreakSensitivityEnabled = enabled
            // Codes 1203 and 1207 address the first and second input entries. get(1) needs at
            // least two entries, while a null inputList or input skips the write.
            1203 -> wirelessGlassBreakItemNew.inputList?.get(0)?.input?.enabled = enabled
            1207 -> wirelessGlassBreakItemNew.inputList?.get(1)?.input?.enabled = enabled
            1211 -> wirelessGlassBreakItemNew.LEDEnabled = enabled
        }
        // presenter is non-null here because of the early return above. Codes that match no branch
        // still report an unchanged copy.
        presenter.onWirelessGlassBreakItemChanged(wirelessGlassBreakItemNew, zoneItem)
    }

    override fun showOptionPicker() {
        // Each ItemInfo pairs a display label with the value string used once an option is chosen.
        val strings = ArrayList<ActionSheetListDialog.ItemInfo>()
        when (zoneItem.intValue) {
            1204, 1208 -> {
                 // Mode codes get a localized label through InputModeEnum, and 1204 and 1208 share
                 // one capability list.
                 presenter?.wirelessGlassBreakCap?.inputList?.input?.mode?.opt?.forEach { option ->
                     val name = presenter?.getResString(InputModeEnum.getType(option)?.resId)
                     strings.add(ActionSheetListDialog.ItemInfo(name, option))
                 }
            }
            1205, 1209 -> {
                presenter?.wirelessGlassBreakCap?.inputList?.input?.pulseNum?.opt?.forEach { option ->
                    strings.add(ActionSheetListDialog.ItemInfo(option.toString(), option.toString()))
                }
            }
            1206, 1210 -> {
                presenter?.wirelessGlassBreakCap?.inputList?.input?.timeout?.opt
                        ?.forEach {
                            val name = StringUtils.formatDuration(it)
                            // The label is a formatted duration, but the value is plain integer
                            // text so the callback can parse it back.
                            strings.add(ActionSheetListDialog.ItemInfo(name, it.toString()))
                        }
            }
            1212 -> {
                presenter?.wirelessGlassBreakCap?.heartBeatInterval?.opt
                        ?.forEach {
                            // Null entries are labelled as a zero duration.
                            val name = StringUtils.formatDuration(it ?: 0)
                            strings.add(ActionSheetListDialog.ItemInfo(name, it.toString()))
                        }
            }
            1202 -> {
                presenter?.wirelessGlassBreakCap?.glassBreakSensitivityLevel?.opt?.forEach { option ->
                    strings.add(ActionSheetListDialog.ItemInfo(option, option))
                }
            }
        }
        // If any capability lookup is null, the list stays empty and the dialog is still
        // requested.
        presenter?.showActionSheetDialog(strings, zoneItem, {
            // The copy is taken when the callback runs, not when the picker opened.
            val wirelessGlassBreakItemNew:WirelessGlassBreakItem? = presenter?.wirelessGlassBreakItem?.copy()
            var inputList: List<WirelessGlassBreakItem.Input>?
            inputList = wirelessGlassBreakItemNew?.inputList
            // Each branch reads zoneItem.summary as the raw chosen value and stores it in the
            // copy. For modes and durations it then rewrites summary as display text. Example:
            // summary "60" under 1206 sets timeout 60, and summary becomes formatDuration(60).
            when (zoneItem.intValue) {
                1204 -> {
                    inputList?.get(0)?.input?.mode = zoneItem.summary
                    zoneItem.summary = presenter?.getResString(InputModeEnum.getType(zoneItem.summary)?.resId)
                }
                1205 -> {
                    // Non-numeric text is stored as null because of toIntOrNull.
                    inputList?.get(0)?.input?.pulseNum = zoneItem.summary?.toIntOrNull()
                }
                1206 -> {
                    inputList?.get(0)?.input?.timeout = zoneItem.summary?.toIntOrNull()
                    zoneItem.summary = StringUtils.formatDuration(inputList?.get(0)?.input?.timeout ?: 0)
                }
                1208 -> {
                    inputList?.get(1)?.input?.mode = zoneItem.summary
                    zoneItem.summary = presenter?.getResString(InputModeEnum.getType(zoneItem.summary)?.resId)
                }
                1209 -> {
                    inputList?.get(1)?.input?.pulseNum = zoneItem.summary?.toIntOrNull()
                }
                1210 -> {
                    inputList?.get(1)?.input?.timeout = zoneItem.summary?.toIntOrNull()
                    zoneItem.summary = StringUtils.formatDuration(inputList?.get(1)?.input?.timeout ?: 0)
                }
                1212 -> {
                    wirelessGlassBreakItemNew?.heartBeatInterval = zoneItem.summary?.toIntOrNull()
                    zoneItem.summary = StringUtils.formatDuration(wirelessGlassBreakItemNew?.heartBeatInterval ?: 0)
                }
                1202 -> {
                    wirelessGlassBreakItemNew?.glassBreakSensitivityLevel = zoneItem.summary
                }
            }
            // With no current item nothing is reported, even though summary may already have been
            // rewritten.
            if (wirelessGlassBreakItemNew != null) {
                presenter?.onWirelessGlassBreakItemChanged(wirelessGlassBreakItemNew, zoneItem)
            }
        })
    }

}
