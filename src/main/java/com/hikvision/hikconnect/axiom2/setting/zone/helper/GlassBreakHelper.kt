/*
 * Edits the settings of a glass-break detector zone. Each row is identified by
 * zoneOptionItem.intValue: 803, 808, 805 and 806 are switches handled by applyOptionChange, while
 * 810, 804, 811, 801, 807 and 802 are pickers handled by showOptionPicker. Both paths take
 * presenter.glassBreakDetectorItem, call copy() on it, change one field of the result and pass it
 * with the option item to presenter.onGlassBreakItemChanged. For pickers, the choices come from
 * presenter.glassBreakDetectorCap, and onOptionSelect runs as the dialog callback. The option item
 * is shared state, and setOption replaces it for the next call.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * 玻璃破碎探测器设置项辅助类
 * 处理LED指示灯、灵敏度、与模式开关，以及距离、心跳间隔、触发间隔、触发次数上限、灵敏度级别选项
 */
class GlassBreakHelper(
    private val context: Context,
    private var zoneOptionItem: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {

    /**
     * Later calls read and write this replaced item, so the row must be set before its change or
     * picker call.
     */
    override fun setOption(option: ZoneOptionItem) {
        zoneOptionItem = option
    }

    override fun applyOptionChange() {
        if (presenter == null) return

        val baseItem = presenter.glassBreakDetectorItem ?: return
        val newItem = baseItem.copy()
        // The new state is the opposite of the current value, so any value other than "on"
        // switches on: "off" gives sw true and summary "on". Only summary is written here, and
        // value is left as it is.
        val sw = zoneOptionItem.value != "on"
        zoneOptionItem.summary = if (sw) "on" else "off"
        // An intValue not listed here still reaches the presenter, with the copied item unchanged.
        when (zoneOptionItem.intValue) {
            // LED 指示灯开关
            803 -> newItem.LEDEnabled = sw
            // 与模式开关
            808 -> {
                // And-mode is changed through the item's setter methods instead of a plain field.
                if (!sw) {
                    newItem.setAndModeFalse()
                } else {
                    newItem.setAndModeTrue()
                }
            }
            805 -> newItem.sensitivityEnabled = sw
            806 -> newItem.glassBreakSensitivityEnabled = sw
        }

        presenter.onGlassBreakItemChanged(newItem, zoneOptionItem)
    }

    override fun showOptionPicker() {
        // If the capability or its option list is null, the list stays empty and the dialog is
        // still requested. Only row 811 returns early.
        val itemInfoList = mutableListOf<ActionSheetListDialog.ItemInfo>()
        when (zoneOptionItem.intValue) {
            // 同一触发时间间隔
            810 -> {
                val sameTriggeredTimeInterval = presenter?.glassBreakDetectorCap?.sameTriggeredTimeInterval?.opt
                sameTriggeredTimeInterval?.forEach { item ->
                    val itemValue = StringUtils.formatDuration(item ?: 0)
                    // The label is the formatted duration, and the value is the raw number as
                    // text, which onOptionSelect later parses.
                    val itemInfo = ActionSheetListDialog.ItemInfo(itemValue, item.toString())
                    itemInfoList.add(itemInfo)
                }
            }

            // 心跳间隔
            804 -> {
                val heartBeatInterval = presenter?.glassBreakDetectorCap?.heartBeatInterval?.opt
                heartBeatInterval?.forEach { item ->
                    val itemValue = StringUtils.formatDuration(item ?: 0)
                    val itemInfo = ActionSheetListDialog.ItemInfo(itemValue, item.toString())
                    itemInfoList.add(itemInfo)
                }
            }

            // 触发次数上限
            811 -> {
                val triggerNumLimited =
                    presenter?.glassBreakDetectorCap?.triggerNumLimited ?: return
                // A missing bound counts as 0. For example, min 1 and max 3 give "1", "2" and "3",
                // and min greater than max gives no entries.
                val min = triggerNumLimited.min ?: 0
                val max = triggerNumLimited.max ?: 0
                for (item in min..max) {
                    val itemInfo = ActionSheetListDialog.ItemInfo(item.toString(), item.toString())
                    itemInfoList.add(itemInfo)
                }
            }

            // 灵敏度
            801 -> {
                val sensitivityLevel =
                    presenter?.glassBreakDetectorCap?.sensitivityLevel?.opt
                sensitivityLevel?.forEach { item ->
                    val level = presenter?.getResString(SensitivityLevelEnum.getType(item)?.resId)
                    val itemInfo = ActionSheetListDialog.ItemInfo(level, item)
                    itemInfoList.add(itemInfo)
                }
            }

            // 玻璃破碎灵敏度
            807 -> {
                val sensitivityLevel =
                    presenter?.glassBreakDetectorCap?.glassBreakSensitivityLevel?.opt
                sensitivityLevel?.forEach { item ->
                    val type = SensitivityLevelEnum.getTypeDesc(context, item)
                    val itemInfo = ActionSheetListDialog.ItemInfo(type, item)
                    itemInfoList.add(itemInfo)
                }
            }

            // 距离
            802 -> {
                val distance = presenter?.glassBreakDetectorCap?.distance?.opt
                distance?.forEach { item ->
                    val itemValue = context.getString(R.string.int_unit_meter, item)
                    val itemInfo = ActionSheetListDialog.ItemInfo(itemValue, item.toString())
                    itemInfoList.add(itemInfo)
                }
            }
        }

        // onOptionSelect takes the picked raw value from zoneOptionItem.summary, so the summary
        // must hold that value when the callback runs.
        presenter?.showActionSheetDialog(itemInfoList, zoneOptionItem, ::onOptionSelect)
    }

    // 选项选中后：写回探测器配置并把选中值转换为显示文字
    private fun onOptionSelect() {
        // This is null when there is no presenter or detector item. The summary is then still
        // converted, but nothing is sent.
        val newItem = presenter?.glassBreakDetectorItem?.copy()
        when (zoneOptionItem.intValue) {
            810 -> {
                if (newItem != null) {
                    // A summary that is not a number stores null.
                    newItem.sameTriggeredTimeInterval = zoneOptionItem.summary?.toIntOrNull()
                }
                // A summary that is not a whole number is shown as the formatted 0.
                zoneOptionItem.summary = StringUtils.formatDuration(zoneOptionItem.summary?.toIntOrNull() ?: 0)
            }

            804 -> {
                if (newItem != null) {
                    newItem.heartBeatInterval = zoneOptionItem.summary?.toIntOrNull()
                }
                // The display reads back from newItem, so it shows the formatted 0 when newItem is
                // null or parsing failed.
                zoneOptionItem.summary = StringUtils.formatDuration(newItem?.heartBeatInterval ?: 0)
            }

            // The summary stays as the raw count, which is already the display text.
            811 -> {
                if (newItem != null) {
                    newItem.triggerNumLimited = zoneOptionItem.summary?.toIntOrNull()
                }
            }

            801 -> {
                if (newItem != null) {
                    newItem.sensitivityLevel = zoneOptionItem.summary
                }
                // The raw level becomes its localized label. An unknown level gives a null resId
                // to getResString.
                zoneOptionItem.summary = presenter?.getResString(
                    SensitivityLevelEnum.getType(
                        zoneOptionItem.summary ?: ""
                    )?.resId
                )
            }

            807 -> {
                if (newItem != null) {
                    // The raw level is stored, then replaced in the summary by its description.
                    newItem.glassBreakSensitivityLevel = zoneOptionItem.summary
                }
                zoneOptionItem.summary = SensitivityLevelEnum.getTypeDesc(context, zoneOptionItem.summary)
            }

            802 -> {
                if (newItem != null) {
                    // For example, summary "5" stores distance 5 and then shows the meter text for
                    // 5.
                    newItem.distance = zoneOptionItem.summary?.toIntOrNull()
                }
                zoneOptionItem.summary =
                    context.getString(R.string.int_unit_meter, zoneOptionItem.summary?.toInt() ?: 0) ?: ""
            }
        }
        // Only a successful copy is sent, together with the option item that now holds the display
        // text.
        if (newItem != null) {
            presenter?.onGlassBreakItemChanged(newItem, zoneOptionItem)
        }
    }
}
