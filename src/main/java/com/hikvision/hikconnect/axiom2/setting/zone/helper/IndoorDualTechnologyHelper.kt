/*
 * Handles edits to a single indoor dual-technology detector option row for a
 * DefendZoneSettingListPresenter. Switch rows are flipped directly by applyOptionChange, while
 * value rows get a picker built from the presenter's capability lists. Both paths edit a copy of
 * the presenter's detector item and hand it, with the row, to onIndoorDualTechItemChanged.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class IndoorDualTechnologyHelper(
        private val context: Context, item: ZoneOptionItem,
        mPresenter: DefendZoneSettingListPresenter?
) : IDetectorHelper{
    /**
     * Mutable so a single helper can be reused for another row through setOption.
     */
    private var option: ZoneOptionItem = item
    private val presenter: DefendZoneSettingListPresenter? = mPresenter

    override fun setOption(item: ZoneOptionItem) {
        option = item
    }

    override fun applyOptionChange() {
        // Edits a copy, leaving the presenter's item unchanged here; does nothing when the
        // presenter or its item is absent.
        val item = presenter?.indoorDualTechnologyDetectorItem?.copy() ?: return
        // 切换后的开关状态
        val isOn = option.value != "on"
        option.summary = if (isOn) "on" else "off"
        when (option.intValue) {
            701 -> item.LEDEnabled = isOn // LED
            705 -> if (isOn) item.setAndModeTrue() else item.setAndModeFalse() // 与模式
        }
        presenter?.onIndoorDualTechItemChanged(item, option)
    }

    /**
     * Builds picker entries as display title plus raw value from the capability, then applies the
     * picked value in the callback.
     */
    override fun showOptionPicker() {
        val list = ArrayList<ActionSheetListDialog.ItemInfo> ()
        when(option.intValue){
            703 -> { // 灵敏度
                presenter?.indoorDualTechnologyDetectorCap?.sensitivityLevel?.opt?.forEach {
                    val title = presenter?.getResString(SensitivityLevelEnum.getType(it)?.resId)
                    list.add(ActionSheetListDialog.ItemInfo(title, it))
                }
            }
            704 -> { // 距离
                val opt = presenter?.indoorDualTechnologyDetectorCap?.distance?.opt
                opt?.forEach {
                    val title = context.getString(R.string.int_unit_meter, it)
                    list.add(ActionSheetListDialog.ItemInfo(title, it.toString()))
                }
            }
            702 -> { // 心跳间隔
                val opt = presenter?.indoorDualTechnologyDetectorCap?.heartBeatInterval?.opt
                opt?.forEach {
                    val title = StringUtils.formatDuration(it ?: 0)
                    list.add(ActionSheetListDialog.ItemInfo(title, it.toString()))
                }
            }
            707 -> { // 触发次数
                // Shows no picker at all when the capability has no trigger-count limits.
                val limited = presenter?.indoorDualTechnologyDetectorCap?.triggerNumLimited ?: return
                val min = limited.min ?: 0
                val max = limited.max ?: 0
                // The range is inclusive: min 1 and max 3 give "1", "2", "3"; with both null there
                // is a single "0" entry.
                for (i in min..max) {
                    val title = i.toString()
                    val value = i.toString()
                    list.add(ActionSheetListDialog.ItemInfo(title, value))
                }
            }
            706 -> { // 联动时间
                val opt = presenter?.indoorDualTechnologyDetectorCap?.combinedWithin?.opt
                opt?.forEach {
                    val title = StringUtils.formatDuration(it ?: 0)
                    list.add(ActionSheetListDialog.ItemInfo(title, it.toString()))
                }
            }
        }
        // In the callback, summary holds the picked raw value; it is parsed into the item, then
        // replaced with display text for 704, 703 and 702, while 706 and 707 keep the raw string.
        presenter?.showActionSheetDialog(list, option, {
            val item = presenter?.indoorDualTechnologyDetectorItem?.copy()
            when (option.intValue) {
                706 -> {
                    item?.combinedWithin = option.summary?.toIntOrNull()
                }
                704 -> {
                    item?.distance = option.summary?.toIntOrNull()
                    // For example, summary "10" sets distance 10 and then becomes the
                    // meter-formatted text.
                    option.summary = context.getString(R.string.int_unit_meter, option.summary?.toInt() ?: 0) ?: ""
                }
                703 -> {
                    item?.sensitivityLevel = option.summary
                    option.summary = presenter?.getResString(SensitivityLevelEnum.getType(option.summary ?: "")?.resId)
                }
                702 -> {
                    item?.heartBeatInterval = option.summary?.toIntOrNull()
                    option.summary = StringUtils.formatDuration(option.summary?.toInt() ?: 0)
                }
                707 -> {
                    item?.triggerNumLimited = option.summary?.toIntOrNull()
                }
            }
            // Nothing is sent when the presenter has no item to copy.
            if (item != null) presenter?.onIndoorDualTechItemChanged(item, option)
        })
    }
}
