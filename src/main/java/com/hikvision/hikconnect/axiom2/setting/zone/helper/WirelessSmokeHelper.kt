/*
 * Turns user edits on a wireless smoke zone row into calls to the presenter's
 * onWirelessSmokeItemChanged. setOption swaps the row being edited. applyOptionChange handles an
 * on/off toggle, and showOptionPicker offers heartbeat interval choices for row 1102. Both send a
 * copy of the presenter's wirelessSmokeItem and send nothing when that item or the presenter is
 * null.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class WirelessSmokeHelper constructor(
    private val context: Context,
    private var item: ZoneOptionItem,
    private val mPresenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {

    override fun setOption(data: ZoneOptionItem) {
        this.item = data
    }

    override fun applyOptionChange() {
        mPresenter?.wirelessSmokeItem?.let {
            val wirelessSmokeItem = it.copy()
            // isOn is the new state: a value of "on" gives summary "off", and any other value
            // gives "on". The summary stays pending until the presenter commits it.
            val isOn = item.value != "on"
            item.summary = if (!isOn) "off" else "on"
            mPresenter.onWirelessSmokeItemChanged(wirelessSmokeItem, item)
        }
    }

    override fun showOptionPicker() {
        val options = ArrayList<ActionSheetListDialog.ItemInfo>()
        when (item.intValue) {
            1102 -> {
                mPresenter?.wirelessSmokeCap?.heartBeatInterval?.opt?.forEach {
                    // Each label is the formatted duration and each value is the raw number as
                    // text; a null entry is labelled as a 0 duration.
                    options.add(ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it ?: 0), it.toString()))
                }
            }
        }

        mPresenter?.showActionSheetDialog(options, item, {
            var wirelessSmokeItem = mPresenter?.wirelessSmokeItem?.copy()
            when (item.intValue) {
                1102 -> {
                    // The summary is parsed as a number; non-numeric text leaves heartBeatInterval
                    // null and sets the summary to a formatted 0 duration.
                    wirelessSmokeItem?.heartBeatInterval = item.summary?.toIntOrNull()
                    item.summary = StringUtils.formatDuration(wirelessSmokeItem?.heartBeatInterval ?: 0)
                }
            }

            wirelessSmokeItem?.let {
                mPresenter?.onWirelessSmokeItemChanged(it, item)
            }
        })
    }

}
