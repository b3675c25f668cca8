/*
 * Handles the panic-button options of a zone settings list. Toggle options flip in
 * applyOptionChange. Choice options fill an action sheet in showOptionPicker, and onOptionSelect
 * commits the pick. Each change copies the presenter's panicButtonItem, edits the copy and passes
 * it to onPanicButtonItemChanged with the edited ZoneOptionItem. The item field is shared state:
 * setOption must set it before the other calls, and intValue 401 to 405 picks which field changes.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.PanicButtonModeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.AccidentalPressProtectionEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.PanicButtonTypeEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * 按钮帮助类
 *
 */
class PanicButtonHelper(
    private val context: Context,
    private var item: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) :
    IDetectorHelper {
    override fun setOption(item: ZoneOptionItem) {
        this.item = item
    }

    override fun applyOptionChange() {
        // With no presenter or no loaded panic button item, nothing changes, not even the summary.
        val oldItem = presenter?.panicButtonItem ?: return
        val newItem = oldItem.copy()
        // The new state inverts the current value: value "on" gives enableNew false and summary
        // "off".
        val enableNew = item.value != "on"
        item.summary = if (enableNew) "on" else "off"
        when (item.intValue) {
            // polling option
            401 -> {
                newItem.pollingOptionEnable = enableNew
            }
        }
        // The return above means presenter is non-null here.
        presenter.onPanicButtonItemChanged(newItem, item)
    }

    override fun showOptionPicker() {
        val modes = ArrayList<ActionSheetListDialog.ItemInfo>()
        var source: String? = null
        var sourceIndex: String? = null
        when (item.intValue) {
            // accidental press protection
            402 -> {
                // Accidental press protection choices come from the capability entry whose type
                // equals PanicButtonTypeEnum.PORATBLE.
                val typeList = presenter?.panicButtonCap?.panicButtonTypeList?.first {
                    it.panicButtonType == PanicButtonTypeEnum.PORATBLE.value
                }
                // Each option shows its localized label, and the raw option string is its key.
                typeList?.accidentalPressProtection?.opt?.forEach {
                    modes.add(
                        ActionSheetListDialog
                            .ItemInfo(presenter?.getResString(AccidentalPressProtectionEnum.getType(it)?.resId), it)
                    )
                }
            }

            // heartbeat interval
            403 -> {
                // The label is a formatted duration and the key is the number as text; a null
                // option is shown as a zero duration.
                presenter?.panicButtonCap?.heartBeatInterval?.opt?.forEach {
                    modes.add(
                        ActionSheetListDialog.ItemInfo(
                            StringUtils.formatDuration(it ?: 0),
                            it.toString()
                        )
                    )
                }
            }

            // work mode
            404 -> {
                val typeList = presenter?.panicButtonCap?.panicButtonTypeList?.first {
                    it.panicButtonType == PanicButtonTypeEnum.PORATBLE.value
                }
                typeList?.workMode?.opt?.forEach {
                    modes.add(
                        ActionSheetListDialog
                            .ItemInfo(presenter?.getResString(PanicButtonModeEnum.getModeByType(it)?.nameResId), it)
                    )
                }
            }

            // linked relay output
            405 -> {
                // Each supported relay index is labelled with its cached relay name. If no relay
                // has that id, the output-module label plus the index is used instead, so index 3
                // ends in "3".
                presenter?.panicButtonItem?.supportAssociatedRelay?.forEach { index ->
                    val name = Axiom2DataManager.getInstance().relays?.firstOrNull {
                        it.id == index
                    }?.name ?: "${presenter?.getResString(R.string.ax2_output_module)}$index"
                    modes.add(
                        ActionSheetListDialog.ItemInfo(
                            name,
                            index.toString()
                        )
                    )
                    // These are set only when at least one relay is supported; the preselected
                    // index is the first configured relay.
                    sourceIndex =
                        presenter?.panicButtonItem?.associateRelayCfg?.firstOrNull()?.toString()
                    source =
                        presenter?.getResString(R.string.ax2_panic_button_linked_delay)
                }
            }
        }
        // onOptionSelect reads item.summary as the chosen key, then replaces it with display text.
        presenter?.showActionSheetDialog(modes, item, ::onOptionSelect, source, sourceIndex)
    }

    private fun onOptionSelect() {
        // This is null when no panic button item is loaded, and then nothing is committed.
        val newItem = presenter?.panicButtonItem?.copy()
        when (item.intValue) {
            402 -> {
                // The raw key is stored before the summary is overwritten, because the label
                // lookup needs that key.
                newItem?.accidentalPressProtection = item.summary
                item.summary = presenter?.getResString(AccidentalPressProtectionEnum.getType(item.summary)?.resId)
            }

            403 -> {
                // A non-numeric summary gives null, which is shown as a zero duration.
                newItem?.heartBeatInterval = item.summary?.toIntOrNull()
                item.summary =
                    StringUtils.formatDuration(newItem?.heartBeatInterval ?: 0)
            }

            404 -> {
                newItem?.workMode = item.summary
                // AutoControl links the first supported relay. With none, a toast is shown and the
                // change is dropped without committing. Other modes clear all links.
                if (newItem != null && newItem.workMode == PanicButtonModeEnum.AutoControl.type) {
                    val idx = presenter?.panicButtonItem?.supportAssociatedRelay?.firstOrNull()
                    if (idx == null) {
                        presenter?.view?.showToastRes(R.string.ax2_no_relate_output)
                        return
                    }
                    newItem.associateRelayCfg = ArrayList()
                    newItem.associateRelayCfg?.add(idx)
                } else {
                    newItem?.associateRelayCfg = ArrayList()
                }
                item.summary = presenter?.getResString(PanicButtonModeEnum.getModeByType(newItem?.workMode)?.nameResId)
            }

            405 -> {
                // The relay list is reduced to just the selected index; an unparsable key becomes
                // 0.
                if (newItem?.associateRelayCfg == null) {
                    newItem?.associateRelayCfg = ArrayList()
                } else {
                    newItem.associateRelayCfg?.clear()
                }
                val index = item.summary?.toIntOrNull() ?: 0
                newItem?.associateRelayCfg?.add(index)
                // The summary becomes the cached relay name, or an empty string if no relay has
                // that id.
                val name = Axiom2DataManager.getInstance()
                    .relays?.firstOrNull {
                        it.id == index
                    }?.name ?: ""
                item.summary = name
            }
        }
        if (newItem != null) {
            presenter?.onPanicButtonItemChanged(newItem, item)
        }
    }
}
