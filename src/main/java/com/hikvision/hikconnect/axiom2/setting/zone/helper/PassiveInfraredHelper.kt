/*
 * Turns taps on passive infrared detector rows into saved changes, using the presenter's current
 * detector item and capability. Toggle rows go through applyOptionChange, which flips the row's
 * state and sends an edited copy of the item. Picker rows go through showOptionPicker, which
 * builds choices from the capability and opens an action sheet. Its callback, onOptionSelect,
 * writes the chosen key into a copy and sends it. Both paths act on the row set by setOption, so
 * it must point at the row being edited.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class PassiveInfraredHelper(
    private val context: Context,
    private var zoneItem: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {

    override fun setOption(zoneItem: ZoneOptionItem) {
        this.zoneItem = zoneItem
    }

    override fun applyOptionChange() {
        val itemInfo = presenter?.passiveInfraredDetectorItem ?: return
        // Edits a copy, so the presenter's stored item is not modified directly here.
        val newItem = itemInfo.copy()
        // Flips the row: a value of "on" gives false, and anything else, including null, gives
        // true; summary records the new state as "on" or "off".
        val isChecked = zoneItem.value != "on"
        zoneItem.summary = if (isChecked) "on" else "off"
        // An id not listed here leaves the copy unchanged, but the copy is still sent.
        when (zoneItem.intValue) {
            502 -> newItem.LEDEnabled = isChecked
            504 -> newItem.pirDetection = isChecked
            505 -> newItem.glassBreakDetection =
                isChecked
            507 -> newItem.andMode = isChecked
        }
        presenter?.onPassiveInfraredItemChanged(newItem, zoneItem)
    }

    override fun showOptionPicker() {
        val optionList = ArrayList<ActionSheetListDialog.ItemInfo>()
        when (zoneItem.intValue) {
            501 -> {
                // Each option shows its localized sensitivity name and keeps the raw option string
                // as its key.
                presenter?.passiveInfraredDetectorCap?.sensitivityLevel?.opt?.forEach {
                    optionList.add(
                        ActionSheetListDialog.ItemInfo(
                            presenter?.getResString(
                                SensitivityLevelEnum.getType(
                                    it
                                )?.resId
                            ), it
                        )
                    )
                }
            }
            506 -> {
                presenter?.passiveInfraredDetectorCap?.glassBreakSensitivityLevel?.opt?.forEach {
                    optionList.add(
                        ActionSheetListDialog.ItemInfo(
                            presenter?.getResString(
                                SensitivityLevelEnum.getType(
                                    it
                                )?.resId
                            ), it
                        )
                    )
                }
            }
            508 -> {
                presenter?.passiveInfraredDetectorCap?.combinedWithin?.opt?.forEach {
                    // Duration options show formatted text and keep the number as a string key,
                    // and onOptionSelect parses that key back.
                    optionList.add(
                        ActionSheetListDialog.ItemInfo(
                            StringUtils.formatDuration(it ?: 0),
                            it.toString()
                        )
                    )
                }
            }
            503 -> {
                presenter?.passiveInfraredDetectorCap?.heartBeatInterval?.opt?.forEach {
                    optionList.add(
                        ActionSheetListDialog.ItemInfo(
                            StringUtils.formatDuration(it ?: 0),
                            it.toString()
                        )
                    )
                }
            }
            509 -> {
                presenter ?: return
                val triggerNumLimit =
                    presenter?.passiveInfraredDetectorCap?.triggerNumLimited ?: return
                // Lists every count from min to max inclusive, so min 1 and max 3 gives 1, 2 and
                // 3; a missing bound counts as 0, and min above max yields no entries.
                for (num in (triggerNumLimit.min ?: 0)..(triggerNumLimit.max ?: 0)) {
                    optionList.add(ActionSheetListDialog.ItemInfo(num.toString(), num.toString()))
                }
            }
        }

        // onOptionSelect reads the chosen key from zoneItem.summary, so the picked key must be
        // stored there before the callback runs.
        presenter?.showActionSheetDialog(optionList, zoneItem, ::onOptionSelect)
    }

    private fun onOptionSelect() {
        // If the presenter holds no item, the copy is null and nothing is sent.
        val itemInfo = presenter?.passiveInfraredDetectorItem?.copy()
        when (zoneItem.intValue) {
            501 -> itemInfo?.sensitivityLevel =
                zoneItem.summary
            506 -> itemInfo?.glassBreakSensitivity =
                zoneItem.summary
            508 -> itemInfo?.combinedWithin =
                zoneItem.summary?.toIntOrNull()
            503 -> itemInfo?.heartBeatInterval =
                zoneItem.summary?.toIntOrNull()
            509 -> itemInfo?.triggerNumLimited =
                zoneItem.summary?.toIntOrNull()
        }

        // This must run after the assignments above because it overwrites the raw key with display
        // text: sensitivity names for 501 and 506, formatted durations for 503 and 508, and the
        // number unchanged for 509.
        zoneItem.summary = when (zoneItem.intValue) {
            501 -> presenter?.getResString(
                SensitivityLevelEnum.getType(zoneItem.summary ?: "")?.resId
            )
            506 -> presenter?.getResString(
                SensitivityLevelEnum.getType(zoneItem.summary ?: "")?.resId
            )
            508 -> StringUtils.formatDuration(itemInfo?.combinedWithin ?: 0)
            503 -> StringUtils.formatDuration(itemInfo?.heartBeatInterval ?: 0)
            509 -> zoneItem.summary
            else -> zoneItem.summary
        }

        itemInfo?.let {
            presenter?.onPassiveInfraredItemChanged(it, zoneItem)
        }
    }
}
