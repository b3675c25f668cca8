/*
 * Binds the header of a multi-channel device card from a CardMultiDeviceInfo: logo, hosted and
 * password status icons, offline mask, do-not-disturb icon, loading spinner and alarm shortcut.
 * The title comes from the shared bindTitle, and all taps are forwarded to the
 * ICameraListItemClickListener held by the base class. The spinner reads a per-serial camera load
 * status from the DeviceManager list loader's holder. Its visibility therefore depends on state
 * shared with that loader as well as on the item. Each flag sets its view both ways, so recycled
 * holders are reset on every bind.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardMultiDeviceViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardMultiDeviceInfo
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.DeviceManager

class CardMultiHolderManager(listener: ICameraListItemClickListener, context: Context) : CardBaseTitleViewHolderManager(listener, context) {

    override fun createViewHolder(itemParent: ViewGroup?): BaseViewHolder {
        return CardMultiDeviceViewHolder(inflateItemView(itemParent))
    }

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_multidevice_item
    }

    /**
     * Precondition: item must be a CardMultiDeviceInfo and holder a CardMultiDeviceViewHolder, or
     * the casts throw.
     */
    override fun bindViewHolder(item: Any?, holder: BaseViewHolder?) {
        val info: CardMultiDeviceInfo = item as CardMultiDeviceInfo
        val multiDeviceHolder: CardMultiDeviceViewHolder = holder as CardMultiDeviceViewHolder
        bindTitle(info.deviceInfo, multiDeviceHolder)
        // isUpgradable picks home_dvr_card; otherwise the card shows home_dvr_card_offline.
        if (info.deviceInfo.isUpgradable) {
            multiDeviceHolder.deviceLogoIv!!.setImageResource(R.drawable.home_dvr_card)
        } else {
            multiDeviceHolder.deviceLogoIv!!.setImageResource(R.drawable.home_dvr_card_offline)
        }
        // statusLayout is shown when the device is owned or uses the default password. Inside it,
        // hostedIv follows isOwner and healthStatusIv follows isDefaultPassword. For example,
        // isOwner=true with isDefaultPassword=false shows the layout with only hostedIv.
        if (info.deviceInfo.isOwner || info.deviceInfo.isDefaultPassword) {
            multiDeviceHolder!!.statusLayout.visibility = View.VISIBLE
            if (info.deviceInfo.isOwner || info.deviceInfo.isDefaultPassword) {
                multiDeviceHolder!!.statusLayout.visibility = View.VISIBLE
                if (info.deviceInfo.isOwner) {
                    multiDeviceHolder!!.hostedIv.visibility = View.VISIBLE
                } else {
                    multiDeviceHolder!!.hostedIv.visibility = View.GONE
                }
                if (info.deviceInfo.isDefaultPassword) {
                    multiDeviceHolder!!.healthStatusIv.visibility = View.VISIBLE
                } else {
                    multiDeviceHolder!!.healthStatusIv.visibility = View.GONE
                }
            } else {
                multiDeviceHolder!!.statusLayout.visibility = View.GONE
            }
            if (info.deviceInfo.isDefaultPassword) {
                multiDeviceHolder!!.healthStatusIv.visibility = View.VISIBLE
            } else {
                multiDeviceHolder!!.healthStatusIv.visibility = View.GONE
            }
        } else {
            multiDeviceHolder!!.statusLayout.visibility = View.GONE
        }
        // An offline device shows a mask whose tap calls onAddClick; an online device hides the
        // mask.
        if (info.deviceInfo.isDeviceOnline) {
            multiDeviceHolder!!.disableMaskLayout.visibility = View.GONE
        } else {
            multiDeviceHolder!!.disableMaskLayout.visibility = View.VISIBLE
            multiDeviceHolder!!.disableMaskLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.onAddClick()
                }
            })
        }
        // The operate area always calls onDeviceDelete for this device, whatever its online state
        // or channel count.
        multiDeviceHolder!!.operateLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.onDeviceDelete(info.deviceInfo)
            }
        })
        // The inherited helper sets the do-not-disturb icon for this device and receives the
        // listener as well.
        updateDisturbIcon(listener, multiDeviceHolder!!.disturbIv, info.deviceInfo)


        // Looks up this device's serial in the loader's cameraLoadStatus; a serial with no entry
        // gives null, which hides the spinner.
        val loadStatus: Int? = DeviceManager.getListLoader<DeviceInfoExt, CameraInfoExt>().holder
                .cameraLoadStatus.get(info.deviceInfo.deviceSerial)
        // The spinner shows only while the status equals 1 and no cameras are listed yet. Status 1
        // with 4 cameras already present hides it.
        if (loadStatus != null && loadStatus == 1
                && info.deviceInfo.cameraList.isEmpty()) {
            multiDeviceHolder!!.cameraProgressBar.visibility = View.VISIBLE
        } else {
            multiDeviceHolder!!.cameraProgressBar.visibility = View.GONE
        }
        if (!info.deviceInfo.isUpgradable)
        {
            multiDeviceHolder!!.titleStatusText.visibility = View.GONE
        }
        // alarmIv appears only for a DeviceInfoEx whose extInfo model is DeviceModel.ACUSENCE,
        // that is upgradable and not subscribed; a tap calls onDeviceAlarm. Any other device,
        // including one that is not a DeviceInfoEx, hides it.
        if (info.deviceInfo is DeviceInfoEx && (info.deviceInfo as DeviceInfoEx).extInfo.deviceModel == DeviceModel.ACUSENCE && info.deviceInfo.isUpgradable && !(info.deviceInfo as DeviceInfoEx).isSubscribed) {
            multiDeviceHolder!!.alarmIv.visibility = View.VISIBLE
            multiDeviceHolder!!.alarmIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.onDeviceAlarm(info.deviceInfo)
                }
            })
        } else {
            multiDeviceHolder!!.alarmIv.visibility = View.GONE
        }



    }


}
