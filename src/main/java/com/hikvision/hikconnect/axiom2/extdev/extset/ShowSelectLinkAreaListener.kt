/*
 * Handles confirmation of the subsystem picker. It gathers the ids of checked entries, skipping
 * the select-all entry. Unless fewer than areaCount were checked, it submits a copy of the output
 * with those ids as its subsystems; otherwise it shows a toast and submits nothing.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.extdev.extset.adapter.ExtDevOptionItem
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog

class ShowSelectLinkAreaListener(
    protected val presenter: ExtDevSettingListPresenter,
    protected val areaCount: Int,
    protected val tmpInfo: OutputInfo,
    protected val item: ExtDevOptionItem
) : MultiSelectDialog.OnConfirmListener {

    override fun onConfirm(list: List<MultiSelectDialog.ItemInfo>?) {
        // A null or empty result does nothing.
        if (list.isNullOrEmpty()) return
        val subIdList = mutableListOf<Int>()
        list.forEach {
            if (it.checked && !it.isSelectAll) {
                subIdList.add(it.id)
            }
        }
        if (subIdList.size < areaCount) {
            presenter.view.showToast(presenter.getFormattedString(R.string.ax2_select_least_format, areaCount))
            return
        }
        // The new list goes on the copy, leaving tmpInfo unchanged.
        val outputInfoCopy = tmpInfo.copy()
        outputInfoCopy.subSystem = subIdList
        presenter.submitOption(outputInfoCopy, item)
    }
}
