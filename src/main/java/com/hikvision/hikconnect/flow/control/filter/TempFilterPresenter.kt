/*
 * Turns the device list into rows for the device picker. It keeps only devices with
 * isHiddnsEnabled set, chooses an icon for each one, and marks the row whose serial matches the
 * selected id. The finished list goes to the view only after the view is cleared, its search bar
 * is shown and its title is set.
 */
package com.hikvision.hikconnect.flow.control.filter

import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.ys.devicemgr.DeviceManager

class TempFilterPresenter(private val view: FilterContract.View) :
    BasePresenter(view), FilterContract.Presenter {

    override fun loadFilterItems(selectedId: String?) {
        // The filter runs before the map, so a device without isHiddnsEnabled gets no row and no
        // icon work.
        var filterList = DeviceManager.getDevice().filter {
            it.deviceInfoEx.isHiddnsEnabled
        }.map {
            // This is the default icon; every branch below reassigns it, and a device that matches
            // no case keeps this IPC icon.
            var iconRes = R.drawable.new_home_ipc
            val device = it.deviceInfoEx
            // A device with a session is judged by deviceType2 alone and skips all model checks: a
            // value of 2 gives the DVR icon, while 1 or 0 gives the IPC icon.
            if (device.hasSession()) {
                iconRes = if (device.deviceType2 > 1) {
                    R.drawable.new_home_dvr
                } else {
                    R.drawable.new_home_ipc
                }
            } else {
                val model = device.deviceModel
                val isReplyProtocol = device.isUpgradable
                // A null display name becomes empty, so the VIS check below can call contains
                // without a null check.
                val type = device.displayName.orEmpty()

                // An alarm host keeps its own icon; EVBEZA skips every other model check too.
                if (DeviceModelGroup.ALARM_HOST.isBelong(model)) {
                    iconRes = R.drawable.new_home_alarmhost

                } else if (model == DeviceModel.EVBEZA) {
                    iconRes = R.drawable.new_home_evbeza
                } else {
                    if (model == DeviceModel.ALARM_BOX) {
                        iconRes = R.drawable.home_line_alarm_box
                    } else if (model == DeviceModel.VIS) {
                        // For a VIS model the doorbell icon is used only when the device type
                        // contains "DS-KB8113"; any other type gets the intercom icon.
                        iconRes = if (type.isNotEmpty()
                            && type.contains("DS-KB8113")
                        ) {
                            R.drawable.home_doorbell_list
                        } else {
                            R.drawable.new_home_video_intercom
                        }
                    } else if (DeviceModelGroup.HIK_DOORBELL.isBelong(model) || DeviceModelGroup.YS_DOORBELL.isBelong(
                            model
                        )
                    ) {
                        iconRes = R.drawable.home_doorbell_list
                    } else if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(model)) {
                        iconRes = R.drawable.new_home_entrance
                    } else if (model == DeviceModel.W2S) {
                        iconRes = R.drawable.home_w2s
                    } else if (device.channelNumber > 1) {
                        // multi-channel devices get a recorder icon
                        iconRes = when (model) {
                            DeviceModel.DVR -> R.drawable.new_home_dvr
                            DeviceModel.NVR -> R.drawable.new_home_nvr
                            DeviceModel.CLOUD_HOST -> R.drawable.new_home_nvr
                            DeviceModel.ACUSENCE -> R.drawable.new_home_nvr
                            DeviceModel.IPC -> R.drawable.new_home_ipc
                            else -> R.drawable.new_home_ipc
                        }
                    } else {
                        // Single-channel devices that match no model above use the IPC icon.
                        iconRes = R.drawable.new_home_ipc
                    }
                }
            }
            val item = FilterItemInfo()
            item.title = it.deviceInfo.name
            item.itemId = it.deviceSerial
            item.checked = it.deviceSerial == selectedId
            item.iconRes = iconRes
            item
        }.toMutableList()
        // Unlike the group presenter, this one also shows the search bar between clearing the view
        // and setting the title.
        view.clearItems()
        view.showSearchBar()
        view.setTitle(R.string.axiom_device)
        view.showFilterItems(filterList)
    }
}
