/*
 * Turns a tapped magnetic contact row into a changed copy of the presenter's magneticContactItem
 * and hands it back to the presenter to save. Switch rows are flipped by applyOptionChange. Picker
 * rows go through showOptionPicker, which builds choices from magneticContactCap and calls
 * onOptionSelect when the dialog finishes. Both paths put the pending value in option.summary, and
 * the presenter copies it into value only after the device accepts the change.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class MagneticContactHelper(
    private val context: Context,
    private var option: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {
    override fun setOption(item: ZoneOptionItem) {
        option = item
    }

    override fun applyOptionChange() {
        val magneticContactItem = presenter?.magneticContactItem ?: return
        val item = magneticContactItem.copy()
        // value still holds the last saved state, so the new state is its opposite: a saved "on"
        // gives enable false and summary "off", and any other value gives enable true.
        val enable = !option.value.equals("on")
        option.summary = if (enable) "on" else "off"
        // Index 0 of inputList is external contact one and index 1 is contact two; a code not
        // listed here leaves the copy unchanged, but the copy is still sent.
        when (option.intValue) {
            // external contact one switch
            201 -> item.inputList?.get(0)?.input?.enabled =
                enable
            // external contact two switch
            206 -> item.inputList?.get(1)?.input?.enabled =
                enable
            // LED switch
            210 -> item.ledEnabled = enable
            // primary contact switch
            212 -> item.magneticEnabled = enable
        }
        presenter.onMagneticContactItemChanged(item, option)
    }

    override fun showOptionPicker() {
        // Each entry pairs its display text with the raw value string that onOptionSelect later
        // parses.
        val itemList = ArrayList<ActionSheetListDialog.ItemInfo>()
        when (option.intValue) {
            // alarm type of external contact one / two
            202, 207 -> presenter?.magneticContactCap?.inputList?.input?.mode?.opt?.forEach { item ->
                val desc = presenter?.run{ getResString(InputModeEnum.getType(item)?.resId) }
                itemList.add(ActionSheetListDialog.ItemInfo(desc, item))
            }
            // pulse count of external contact one / two
            203, 208 -> {
                presenter?.magneticContactCap?.inputList?.input?.pulseNum?.opt?.forEach {
                    itemList.add(ActionSheetListDialog.ItemInfo(it.toString(), it.toString()))
                }
            }
            // timeout of external contact one / two
            204, 209 -> {
                presenter?.magneticContactCap?.inputList?.input?.timeout?.opt?.forEach {
                    itemList.add(ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it), it.toString()))
                }
            }
            // heart beat interval
            211 -> {
                presenter?.magneticContactCap?.heartBeatInterval?.opt?.forEach {
                    itemList.add(ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it ?: 0), it.toString()))
                }
            }
        }
        // With no matching code or no capability data, the list is empty, but the dialog is still
        // requested.
        presenter?.showActionSheetDialog(itemList, option, ::onOptionSelect)
    }

    /**
     * Reads option.summary as the chosen entry's raw value and writes it into a copy of the item.
     * It then rewrites summary as display text, and that display text is what the presenter later
     * stores in option.value.
     */
    private fun onOptionSelect() {
        val proxyItem = presenter?.magneticContactItem?.copy()
        val inputList = proxyItem?.inputList
        when (option.intValue) {
            202 -> {
                inputList?.get(0)?.input?.mode = option.summary
                option.summary = presenter?.getResString(InputModeEnum.getType(option.summary)?.resId)

            }
            207 -> {
                inputList?.get(1)?.input?.mode = option.summary
                option.summary = presenter?.getResString(InputModeEnum.getType(option.summary)?.resId)
            }
            203 -> {
                // Pulse count keeps the raw number as its summary, and a non-numeric summary
                // stores null.
                inputList?.get(0)?.input?.pulseNum = option.summary?.toIntOrNull()
            }
            208 -> {
                inputList?.get(1)?.input?.pulseNum = option.summary?.toIntOrNull()
            }
            204 -> {
                // For example, summary "30" sets timeout to 30 and the summary becomes
                // formatDuration(30); text that is not a number stores null and shows the duration
                // of 0.
                inputList?.get(0)?.input?.timeout = option.summary?.toIntOrNull()
                option.summary =
                    StringUtils.formatDuration(inputList?.get(0)?.input?.timeout ?: 0)
            }
            209 -> {
                inputList?.get(1)?.input?.timeout = option.summary?.toIntOrNull()
                option.summary =
                    StringUtils.formatDuration(inputList?.get(1)?.input?.timeout ?: 0)
            }
            211 -> {
                proxyItem?.heartBeatInterval = option.summary?.toIntOrNull()
                option.summary =
                    StringUtils.formatDuration(proxyItem?.heartBeatInterval ?: 0) ?: ""
            }
        }
        // Nothing is sent when the presenter or its cached item is missing.
        proxyItem?.let { presenter?.onMagneticContactItemChanged(it, option) }
    }
}
