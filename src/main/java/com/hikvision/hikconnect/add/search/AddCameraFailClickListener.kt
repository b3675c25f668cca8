/*
 * Handles a tap on the add-failure dialog by clearing the activity's serial number to null and
 * then resetting its search, in that order.
 */
package com.hikvision.hikconnect.add.search

import android.content.DialogInterface

/**
 * 添加设备失败对话框的点击监听, 清空序列号并重置搜索
 */
internal class AddCameraFailClickListener(private val activity: SeriesNumSearchActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        SeriesNumSearchActivity.updateSerialNo(activity, null)
        SeriesNumSearchActivity.resetSearch(activity)
    }
}
