/*
 * Turns a PIR camera zone option, chosen by its intValue code, into edits of the presenter's
 * pircam configuration. showOptionPicker builds the choices from the presenter's capability ranges
 * and option lists. It then opens either a trigger-number dialog or an action sheet, and the sheet
 * calls back onOptionSelect. applyOptionChange handles the LED toggle directly, with no picker.
 * Every change edits a copy() of presenter.pircamItem and hands that copy, with the item, to
 * onPircamItemChanged; setOption swaps the item that later calls act on.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog.ItemInfo

class PircamHelper(private val context: Context, private var item: ZoneOptionItem, private val presenter: DefendZoneSettingListPresenter?) : IDetectorHelper {

    override fun setOption(optionItem: ZoneOptionItem) {
        item = optionItem
    }

    override fun applyOptionChange() {
        val presenter = presenter ?: return
        val pircamItemBak = presenter.pircamItem ?: return
        val pircamItem = pircamItemBak.copy()
        // The current value is inverted, so this toggles: "on" gives false and a summary of "off",
        // and any other value, null included, gives true and "on".
        val isOn = item.value != "on"
        item.summary = if (isOn) "on" else "off"
        // Only code 307 edits a field; other codes still send an unchanged copy and the flipped
        // summary to the presenter.
        when (item.intValue) {
            // LED switch
            307 -> {
                pircamItem.LEDEnable = isOn
            }
        }
        presenter.onPircamItemChanged(pircamItem, item)
    }

    override fun showOptionPicker() {
        when (item.intValue) {
            // alarm linked picture push
            301 -> {
                presenter?.getPictureDevicePush()
                // Returning here skips the action sheet, which codes 301 and 305 never use.
                return
            }
            // trigger number, picked in an options picker
            305 -> {
                presenter?.let {
                    val triggerNum = it.pircamCap?.triggerNum
                    if (triggerNum != null) {
                        val dataset: MutableList<String> = ArrayList()
                        // A missing bound counts as 0. For example, min 1 and max 3 give "1", "2",
                        // "3". If max is below min the list is empty, but the dialog is still
                        // shown.
                        for (i in (triggerNum.min ?: 0)..(triggerNum.max ?: 0)) {
                            dataset.add("$i")
                        }
                        it.showPircamTriggerNumSelectDialog(dataset, item)
                    }
                }
                return
            }
        }
        // Codes with no branch below fall through and show an empty sheet.
        val dataset = ArrayList<ItemInfo>()
        when (item.intValue) {
            // detection sensitivity
            302 -> {
                val opt = presenter?.pircamCap?.sensitivityLevel?.opt ?: emptyList<String>()
                // The label is the localized string for the sensitivity enum, while the value is
                // the raw level string that onOptionSelect later stores.
                opt.forEach { level ->
                    dataset.add(ItemInfo(presenter?.getResString(SensitivityLevelEnum.getType(level)?.resId), level))
                }
            }
            // picture resolution
            303 -> {
                presenter?.pircamCap?.picColorResolution?.opt?.forEach {
                    dataset.add(ItemInfo(it, it))
                }
            }
            // picture number, range depends on the resolution
            304 -> {
                val resConfig = presenter?.pircamItem?.picColorResolution
                val picNum = presenter?.pircamCap?.picNum
                // The current resolution is matched by substring, checked in the order 160, 320,
                // 640, and the first match wins. Any other resolution, or no range for it, returns
                // without showing a sheet.
                val jpegPicNum = when {
                    resConfig?.contains("160") == true -> {
                        picNum?.picNum160
                    }
                    resConfig?.contains("320") == true -> {
                        picNum?.picNum320
                    }
                    resConfig?.contains("640") == true -> {
                        picNum?.picNum640
                    }
                    else -> return
                }
                jpegPicNum ?: return
                for (i in (jpegPicNum.min ?: 0)..(jpegPicNum.max ?: 0)) {
                    dataset.add(ItemInfo("$i", "$i"))
                }
            }
            // maximum trigger time
            306 -> {
                presenter?.pircamCap?.triggerTime?.opt?.forEach {
                    dataset.add(ItemInfo(StringUtils.formatDuration(it), "$it"))
                }
            }
            // heartbeat interval
            308 -> {
                presenter?.pircamCap?.heartBeatInterval?.opt?.forEach {
                    dataset.add(ItemInfo(StringUtils.formatDuration(it ?: 0), "$it"))
                }
            }
        }
        // onOptionSelect runs after a choice and reads the chosen raw value from item.summary.
        presenter?.showActionSheetDialog(dataset, item, this::onOptionSelect)
    }

    private fun onOptionSelect() {
        val pircamItem = presenter?.pircamItem?.copy()
        when (item.intValue) {
            302 -> {
                // The raw value is stored first, then the summary is replaced with its display
                // text, so this order matters.
                pircamItem?.sensitivityLevel = item.summary
                item.summary = presenter?.getResString(SensitivityLevelEnum.getType(item.summary)?.resId)
            }
            303 -> {
                pircamItem?.picColorResolution = item.summary
                val resConfig = pircamItem?.picColorResolution
                val picNum = presenter?.pircamCap?.picNum
                val jpegPicNum = when {
                    resConfig?.contains("160") == true -> {
                        picNum?.picNum160
                    }
                    resConfig?.contains("320") == true -> {
                        picNum?.picNum320
                    }
                    resConfig?.contains("640") == true -> {
                        picNum?.picNum640
                    }
                    else -> null
                }
                // keep the picture number inside the range of the new resolution
                if (pircamItem != null) {
                    // The picture count is clamped into the new resolution's range. For example, a
                    // count of 8 with range 1..5 gives min(8,5)=5, then max(5,1)=5. A null count
                    // becomes 0 and is raised to the min. An unmatched resolution makes both
                    // bounds 0, so the count becomes 0.
                    pircamItem.picNum = Math.max(Math.min(pircamItem.picNum ?: 0, jpegPicNum?.max ?: 0), jpegPicNum?.min ?: 0)
                }
            }
            304 -> {
                // A summary that isn't a number stores null.
                pircamItem?.picNum = item.summary?.toIntOrNull()
            }
            306 -> {
                pircamItem?.triggerTime = item.summary?.toIntOrNull()
                val time = pircamItem?.triggerTime ?: 0
                item.summary = StringUtils.formatDuration(time)
            }
            308 -> {
                pircamItem?.heartBeatInterval = item.summary?.toIntOrNull()
                // The summary is parsed again for display; text that isn't a number shows as
                // formatDuration(0).
                item.summary = StringUtils.formatDuration(item.summary?.toIntOrNull() ?: 0)
            }
        }
        // If the presenter or its pircamItem is null, nothing is reported.
        pircamItem?.let {
            presenter?.onPircamItemChanged(pircamItem, item)
        }
    }
}
