/*
 * Binds entrance-device cards, choosing one state in order. Devices with deviceType2 below 2 first
 * consult the list loader's per-serial camera load status and stop at a loading or failed panel.
 * Otherwise isUpgradable decides between an active card and a black card that ignores taps. On an
 * active DeviceInfoEx, a subscribed device whose first camera lacks unlock permission 1 just plays
 * on tap. Otherwise a door status, taken from the device's status info or from
 * EntranceExtInfoHelper.serialStatus, selects a loading, error or open/closed door view with lock
 * and play actions.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadEntranceDeviceViewHolder
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.cameralist.EntranceExtInfoHelper
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListLoader

class PadEntranceDeviceHolderManager(context: Context,
                                     listener: ICameraListItemClickListener)
    : PadBaseDeviceHolderManager<PadEntranceDeviceViewHolder>(context, listener) {

    /**
     * Supplies cameraLoadStatus, the map keyed by device serial that every bind reads first.
     */
    private val listLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt> = DeviceManager.getListLoader()

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return PadEntranceDeviceViewHolder(inflateItemView(parent))
    }

    override fun getLayoutId(): Int {
        return R.layout.pad_adapter_entrance_device_item
    }

    override fun bindData(data: IDeviceInfo, holder: PadEntranceDeviceViewHolder) {
        bindDeviceView(data, holder)
    }

    private fun bindDeviceView(device: IDeviceInfo, holder: PadEntranceDeviceViewHolder) {
        super.bindData(device, holder)
        // Every status panel is hidden first because holders are reused; each branch below then
        // shows only its own panel.
        holder.loadingLayout.visibility = View.GONE
        holder.getChannelFailLayout.visibility = View.GONE
        holder.entranceLayout.visibility = View.GONE
        holder.shareImage.visibility = View.GONE

        // Only deviceType2 values below 2 are checked for camera loading. A status of null, or any
        // value other than 1 or 2, falls through to the normal card.
        if (device.deviceType2 < 2) {
            // camera load status: 1 loading, 2 failed
            val loadState = listLoader.holder.cameraLoadStatus[device.deviceSerial]

            if (null != loadState && loadState == 1) {
                holder.loadingLayout.visibility = View.VISIBLE
                return
            } else if (null != loadState && loadState == 2) {
                holder.getChannelFailLayout.visibility = View.VISIBLE
                // Only the fail image retries, by calling onDeviceOnline.
                holder.getChannelFailImage.setOnClickListener { clickListener.onDeviceOnline(device) }
                return
            }
        }

        // isUpgradable true gives the c14 background and the entrance logic; false gives the black
        // card below.
        if (device.isUpgradable) {
            holder.contextImage.setBackgroundColor(context.resources.getColor(R.color.c14))

            // A device that is not a DeviceInfoEx gets only the background, with no entrance panel
            // and no new tap listener.
            if (device is DeviceInfoEx) {
                val deviceInfoEx = device
                // Only the first camera's share permission is consulted. An unsubscribed device,
                // or one with no cameras, skips this check.
                if (deviceInfoEx.isSubscribed && deviceInfoEx.cameras.size > 0) {
                    val cameraList = deviceInfoEx.cameras
                    val cameraInfoEx = cameraList[0] as CameraInfoEx

                    if (cameraInfoEx.sharePermission.getUnlockPermission() != 1) {
                        holder.entranceLayout.visibility = View.GONE
                        holder.parentLayout.setOnClickListener { clickListener.onDevicePlay(device) }
                        return
                    }
                }

                // a known door status counts as normal (1); otherwise 0 loading, 2 error
                val acsStatus =
                        if ((deviceInfoEx.statusInfo?.optionals?.acsDoorStatus ?: -1) != -1) {
                            // For example, acsDoorStatus 0 is not -1 and gives status 1. A missing
                            // statusInfo or optionals yields -1 and falls back to the helper's
                            // value for this serial.
                            1
                        } else {
                            EntranceExtInfoHelper.serialStatus[deviceInfoEx.deviceSerial]
                        }

                // A null status (serial absent from serialStatus), or any value other than 0, 1 or
                // 2, sets nothing further and leaves the entrance panel hidden.
                when (acsStatus) {
                    0 -> {
                        holder.loadingLayout.visibility = View.VISIBLE
                        holder.entranceLayout.visibility = View.GONE
                        // Taps are swallowed while the door status is still loading.
                        holder.parentLayout.setOnClickListener(EmptyClickListener3)
                    }
                    // Error state: the fail panel shows, and a tap only shows the device_error
                    // toast.
                    2 -> {
                        holder.getChannelFailLayout.visibility = View.VISIBLE
                        holder.entranceLayout.visibility = View.GONE
                        holder.parentLayout.setOnClickListener {
                            Utils.showShortToastRes(context, R.string.device_error)
                        }
                    }
                    1 -> {
                        holder.entranceStatusText.visibility = View.VISIBLE
                        holder.entranceLockImage.visibility = View.VISIBLE
                        holder.entranceLayout.visibility = View.VISIBLE

                        val acsDoorStatus = deviceInfoEx?.statusInfo?.optionals?.acsDoorStatus ?: -1
                        // Only 1 shows the closed door; every other value shows the open door. For
                        // example, status 1 reached through serialStatus with no acsDoorStatus
                        // reads -1 here and shows open.
                        if (acsDoorStatus == 1) {
                            holder.entranceStatusImage.setBackgroundResource(
                                    R.drawable.pad_home_entrance_close_selector)
                            holder.entranceStatusText.setText(R.string.acs_door_state_close)
                        } else {
                            holder.entranceStatusImage.setBackgroundResource(
                                    R.drawable.pad_home_entrance_open_selector)
                            holder.entranceStatusText.setText(R.string.acs_door_state_open)
                        }
                        // The lock image calls onDeviceConfig, while the rest of the card calls
                        // onDevicePlay.
                        holder.entranceLockImage.setOnClickListener {
                            clickListener.onDeviceConfig(device) }
                        holder.parentLayout.setOnClickListener { clickListener.onDevicePlay(device) }
                    }
                    else -> { }
                }
            }
        } else {
            // Card for isUpgradable false: black background, no entrance panel, and taps are
            // ignored.
            holder.contextImage.setBackgroundColor(context.resources.getColor(R.color.black))
            holder.entranceLayout.visibility = View.GONE
            holder.parentLayout.setOnClickListener(EmptyClickListener7)
        }
    }
}
