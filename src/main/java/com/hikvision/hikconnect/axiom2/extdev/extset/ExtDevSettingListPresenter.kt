/*
 * Base presenter for the option list, giving resource lookups that fall back to an empty string
 * and two pickers that write edits back. The subsystem picker builds a checklist from the data
 * manager's subsystems against an OutputInfo, shows one cached MultiSelectDialog and hands
 * confirmation to ShowSelectLinkAreaListener, which calls submitOption.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.extdev.extset.adapter.ExtDevOptionItem
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog.ItemInfo

abstract class ExtDevSettingListPresenter(val view: ExtDevSettingListContract.View): BasePresenter(view),
    ExtDevSettingListContract.Presenter {
    /**
     * Read once from the data manager when the presenter is built.
     */
    internal var mDeviceId: String = Axiom2DataManager.getInstance().serialNo
    protected val isSupported = Axiom2Util.isParameterConfigAllowed()
    private val selectItems = mutableListOf<ItemInfo>()
    private var selectDialog: MultiSelectDialog<ItemInfo>? = null

    /**
     * Returns "" when the view has no context, the id is null or the id is 0; otherwise it returns
     * the resolved string.
     */
    fun getStringOrEmpty(integer: Int?): String {
        return view.getContext2()?.let { context ->
            integer?.takeIf { it != 0 }?.run { context.getString(this) } ?: ""
        } ?: ""
    }

    fun getFormattedString(integer: Int?, any: Any): String {
        return view.getContext2()?.let { context ->
            integer?.takeIf { it != 0 }?.run { context.getString(this, any) } ?: ""
        } ?: ""
    }

    /**
     * Rebuilds selectItems in place, checking each subsystem whose id is in the output's subSystem
     * list. For example, subsystems 1, 2 and 3 with subSystem [1, 3] give select-all unchecked, 1
     * checked, 2 unchecked and 3 checked.
     */
    fun loadSubsystemItems(outputInfoCopy: OutputInfo) {
        selectItems.clear()
        // Stays true only if every subsystem is checked, including when there are none.
        var isAllSelected = true
        val subSysList = Axiom2DataManager.getInstance().subsysInfos
        subSysList?.forEach {subsysInfo ->
            val name = subsysInfo.name ?: getFormattedString(R.string.subsystem_name_format, subsysInfo.subsysId)
            if (outputInfoCopy?.subSystem?.contains(subsysInfo.subsysId) == true) {
                selectItems.add(ItemInfo(name, true, true, false,
                    subsysInfo.subsysId))
            } else {
                selectItems.add(
                    ItemInfo(name, false, true, false,
                        subsysInfo.subsysId))
                isAllSelected = false
            }
        }
        // with more than one subsystem, a "select all" entry (id -100) heads the list
        if (selectItems.size > 1) {
            selectItems.add(0, ItemInfo(getStringOrEmpty(R.string.select_all), isAllSelected, true, true, -100))
        }
    }

    /**
     * Opens the subsystem picker for the given output, checked as its subsystem list stands;
     * confirming submits a copy with at least areaCount subsystems.
     */
    fun showSelectLinkAreaDialog(outputInfo: OutputInfo, item: ExtDevOptionItem, areaCount: Int) {
        loadSubsystemItems(outputInfo)
        // The dialog is built once from selectItems and cached. That list is cleared and refilled
        // rather than replaced, so later calls keep the same list object. A non-null context is
        // required.
        val dialog = selectDialog ?: MultiSelectDialog(view.getContext2()!!, selectItems).also {
            it.title = getStringOrEmpty(R.string.relate_subsys)
            selectDialog = it
        }
        // Set on every call so that confirmation acts on this call's output, row and minimum
        // count.
        dialog.confirmListener = ShowSelectLinkAreaListener(this, areaCount, outputInfo, item)
        dialog.show()
    }

    fun showActionSheetListDialog(list: List<ActionSheetListDialog.ItemInfo>, item: ExtDevOptionItem, function: ((ExtDevOptionItem) -> Unit)) {
        val listener = object : ActionSheetListDialog.ActionSheetListClickListener {
            override fun onItemClick(position: Int) {
                // Writes the tapped entry's value into the row before the callback sees it.
                item.selectedValue = list[position].value
                function(item)
            }
        }
        ActionSheetListDialog(view.getContext2()!!, list, listener).apply {
            show()
        }
    }
}
