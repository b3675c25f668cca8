/*
 * Abstract base for recycler view-holder managers, adding a static helper shared by subclasses.
 * updateDisturbIcon decides whether the do-not-disturb icon shows, picks its image from one of two
 * support modes, and routes taps to the listener's onDeviceItemClick. Only DeviceInfoEx data can
 * show the icon.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.manager

import android.view.View
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.ys.devicemgr.model.filter.DeviceSwitchType

abstract class BaseViewHolderManager : ViewHolderManager() {

    companion object {
        /** Shows the do-not-disturb toggle for online devices that support it, hides it otherwise. */
        @JvmStatic
        protected fun updateDisturbIcon(clickListener: ICameraListItemClickListener, imageView: ImageView, data: IDeviceInfo) {
            when (data) {
                is DeviceInfoEx -> {
                    val supportDisturbMode = data.deviceSupport.supportDisturbMode
                    val supportDisturbNewMode = data.deviceSupport.supportDisturbNewMode
                    // Example: supportDisturbMode 0 and supportDisturbNewMode 0 hide it; either
                    // flag at 1 on a non-upgradable device also hides it.
                    if ((supportDisturbMode != 1 && supportDisturbNewMode != 1) || !data.isUpgradable) {
                        imageView.visibility = View.GONE
                    } else {
                        imageView.visibility = View.VISIBLE
                        // The listener is set before the image is chosen, so it remains attached
                        // even when the last branch hides the view.
                        imageView.setOnClickListener { clickListener.onDeviceItemClick(data) }
                        when {
                            // The old mode wins when both flags are 1. globalStatus 1 shows the
                            // disturb card; any other status, or no statusInfo, shows the
                            // not-disturb card.
                            supportDisturbMode == 1 -> when {
                                data.statusInfo != null -> when {
                                    data.statusInfo.globalStatus == 1 -> imageView.setImageResource(R.drawable.home_disturb_card)
                                    else -> imageView.setImageResource(R.drawable.home_not_disturb_card)
                                }
                                else -> imageView.setImageResource(R.drawable.home_not_disturb_card)
                            }
                            // New-mode path only: it needs a stored ALARM_REMIND_MODE status and
                            // an unsubscribed device, otherwise the icon is hidden.
                            data.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE) != null && !data.isSubscribed -> {
                                val isDisturb = data.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE)
                                // The mapping is inverted from the value's name: true shows the
                                // not-disturb card and false shows the disturb card.
                                when (isDisturb) {
                                    true -> imageView.setImageResource(R.drawable.home_not_disturb_card)
                                    false -> imageView.setImageResource(R.drawable.home_disturb_card)
                                }
                            }
                            else -> imageView.visibility = View.GONE
                        }
                    }
                }
                else -> imageView.visibility = View.GONE
            }
        }
    }
}
