/*
 * Binds multi-channel device cards and serves as the base for the doorbell manager, which
 * overrides bindDeviceView. Each bind resets the status panels and background. For deviceType2
 * below 2, it may then stop at a loading or failed panel taken from the list loader's camera load
 * status. Otherwise the device icon is shown, and isUpgradable picks the online icon on c14 or the
 * offline icon on black.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadMultiChannelDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListLoader

open class PadMultiChannelDeviceViewManager(context: Context,
                                            listener: ICameraListItemClickListener)
    : PadBaseDeviceHolderManager<PadMultiChannelDeviceViewHolder>(context, listener) {

    private val listLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt> = DeviceManager.getListLoader()

    /**
     * Final, so subclasses share this holder type and layout and change only the binding.
     */
    final override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return PadMultiChannelDeviceViewHolder(inflateItemView(parent))
    }

    final override fun getLayoutId(): Int {
        return R.layout.pad_adapter_multi_device_item
    }

    override fun bindData(data: IDeviceInfo, holder: PadMultiChannelDeviceViewHolder) {
        bindDeviceView(data, holder)
    }

    /**
     * Open so that subclasses can run this pass through super and then adjust the views.
     */
    open fun bindDeviceView(device: IDeviceInfo, holder: PadMultiChannelDeviceViewHolder) {
        super.bindData(device, holder)
        holder.loadingLayout.visibility = View.GONE
        holder.getChannelFailLayout.visibility = View.GONE
        holder.deviceStatusText.visibility = View.GONE
        holder.deviceImage.visibility = View.GONE
        holder.contextImage.setBackgroundColor(context.resources.getColor(R.color.black))

        // Load status 1 shows the loading panel; 2 shows the fail panel, whose image retries
        // through onDeviceOnline. Null or other values continue.
        if (device.deviceType2 < 2) {
            // camera load status: 1 loading, 2 failed
            val loadState = listLoader.holder.cameraLoadStatus[device.deviceSerial]

            if (null != loadState && loadState == 1) {
                holder.loadingLayout.visibility = View.VISIBLE
                return
            } else if (null != loadState && loadState == 2) {
                holder.getChannelFailLayout.visibility = View.VISIBLE
                holder.getChannelFailImage.setOnClickListener { clickListener.onDeviceOnline(device) }
                return
            }
        }

        holder.deviceImage.visibility = View.VISIBLE
        if (device.isUpgradable) {
            // deviceType2 0 also shows channel_not_link in statusText.
            if (device.deviceType2 == 0) {
                holder.statusText.visibility = View.VISIBLE
                holder.statusText.text = context.getText(R.string.channel_not_link)
                holder.parentLayout.setOnClickListener(null)
            }
            // In both branches a card tap calls onDeviceDelete, so this listener replaces the null
            // set just above.
            holder.parentLayout.setOnClickListener { clickListener.onDeviceDelete(device) }
            holder.contextImage.setBackgroundColor(context.resources.getColor(R.color.c14))
            holder.deviceImage.setImageResource(R.drawable.pad_home_dvr_online)
        } else {
            holder.parentLayout.setOnClickListener { clickListener.onDeviceDelete(device) }
            holder.contextImage.setBackgroundColor(context.resources.getColor(R.color.black))
            holder.deviceImage.setImageResource(R.drawable.pad_home_dvr_offline)
        }
    }
}
