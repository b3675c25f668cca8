/*
 * Saves the subsystems checked in a multi-select dialog as the keypad's subsystem id list.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog

/**
 * 修改子系统监听
 */
class SubSystemConfirmListener(private val activity: KeyPadSettingActivity)  : MultiSelectDialog.OnConfirmListener {
    override fun onConfirm(list: List<MultiSelectDialog.ItemInfo>?) {
        // A null or empty result leaves the keypad's subsystems unchanged.
        if (list.isNullOrEmpty()) {
            return
        }
        val selectIds = mutableListOf<Int>()

        // 获取选择的子系统id
        list!!.forEach {
            // Select-all rows are skipped even when checked, so only real entries' ids are saved.
            if (it.checked && !it.isSelectAll) {
                selectIds.add(it.id)
            }
        }

        val presenter = activity.presenter ?: return
        presenter.keypadInfo ?: return
        val keypadInfo = presenter.buildKeypadConfig()
        keypadInfo.keypad?.subSystem = selectIds
        presenter.saveKeypadConfig(keypadInfo.keypad?.id!!, keypadInfo, 9)
    }
}
