/*
 * Binds an access-control card in the camera list. It picks the card picture from the device's
 * display name, then sets the loading, operate, door-status and badge views from the device's
 * flags and door status. bindViewHolder draws the title through the base class and then runs one
 * of three paths inside a run block: a play-only layout for a subscribed device whose first
 * camera's unlock permission is not 1, a door-state layout keyed by doorStatus, or a plain layout
 * when isUpgradable is false. The offline mask is set after the block on every path, because
 * return@run leaves only the block.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardEntranceViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardEntranceModel
import com.hikvision.hikconnect.sdk.cameralist.EntranceExtInfoHelper
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * The listener and context used below are not declared here, so they come from
 * CardBaseTitleViewHolderManager.
 */
class CardEntranceHolderManager(itemClickListener: ICameraListItemClickListener, context: Context) : CardBaseTitleViewHolderManager(itemClickListener, context) {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_entrance_item
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = inflateItemView(parent)
        return CardEntranceViewHolder(itemView)
    }

    /**
     * Both casts throw ClassCastException if another model or holder type is routed here.
     */
    override fun bindViewHolder(item: Any, viewHolder: BaseViewHolder) {
        val data = item as CardEntranceModel
        val holder = viewHolder as CardEntranceViewHolder
        bindTitle(data.deviceInfo, holder)
        val deviceInfo = data.deviceInfo as DeviceInfoEx
        run {

            // When isUpgradable is true, the online card picture is chosen and the door logic
            // runs. When it is false, control goes to the plain layout in the else branch.
            if (deviceInfo.isUpgradable) {
                holder.deviceImage.setBackgroundResource(getCardImage(true, deviceInfo.displayName))

                // 门锁设备有分享表示有权限操作
                if (deviceInfo.isSubscribed) {
                    // Only the first camera's share permission is checked. A device with no
                    // cameras goes straight to the door-status logic.
                    if (deviceInfo.cameras.size > 0) {
                        val cameraInfo = deviceInfo.cameras[0]
                        val sharePermission = cameraInfo.sharePermission

                        // Any unlock permission other than 1 shows only the operate area, which
                        // starts playback, and return@run skips the door-status views. The online
                        // mask below still runs.
                        if (sharePermission.getUnlockPermission() != 1) {
                            holder.loadingLayout.visibility = View.GONE
                            holder.operateLayout.visibility = View.VISIBLE
                            holder.doorOperateImage.visibility = View.GONE
                            holder.doorStatusText.visibility = View.GONE
                            holder.operateLayout.setOnClickListener { listener.onDevicePlay(deviceInfo) }
                            return@run
                        }
                    }
                }

                val doorStatus: Int?
                if (deviceInfo.statusInfo?.run { optionals.acsDoorStatus != -1 } == true) {
                    doorStatus = 1
                } else {
                    doorStatus = EntranceExtInfoHelper.serialStatus[deviceInfo.deviceSerial]
                }
                // state holds the raw door value, or -1 when statusInfo is null. For example,
                // acsDoorStatus 1 gives doorStatus 1 and state 1, so the closed icon and text are
                // shown, while 0 shows the open ones. When doorStatus comes from the cache, state
                // is always -1, so the open icon shows.
                val state = if (deviceInfo.statusInfo != null) deviceInfo.statusInfo!!.optionals.acsDoorStatus else -1
                holder.doorOperateImage.visibility = View.VISIBLE
                // A null doorStatus, or any value other than 0, 1 or 2, matches no branch, so only
                // doorOperateImage is made visible.
                when (doorStatus) {
                    0 -> {
                        holder.loadingLayout.visibility = View.VISIBLE
                        holder.operateLayout.visibility = View.VISIBLE
                        holder.doorStatusText.visibility = View.INVISIBLE
                        holder.doorOperateImage.visibility = View.INVISIBLE
                        holder.operateLayout.setOnClickListener { }
                    }
                    1 -> {
                        holder.loadingLayout.visibility = View.INVISIBLE
                        holder.operateLayout.visibility = View.VISIBLE
                        holder.doorStatusText.visibility = View.VISIBLE
                        holder.doorOperateImage.visibility = View.VISIBLE
                        holder.doorOperateImage.setImageResource(if (state == 1) R.drawable.home_close_card else R.drawable.home_open_card)
                        holder.doorStatusText.setText(if (state == 1) R.string.acs_door_state_close else R.string.acs_door_state_open)
                        holder.doorStatusText.setTextColor(context.resources.getColor(R.color.c4))
                        // Tapping the door icon opens device config, and tapping elsewhere in the
                        // operate area starts play.
                        holder.doorOperateImage.setOnClickListener { listener.onDeviceConfig(deviceInfo) }
                        holder.operateLayout.setOnClickListener {  listener.onDevicePlay(deviceInfo) }
                        // statusLayout is shown only if at least one of its two badges, hosted or
                        // default-password, will be visible.
                        if (deviceInfo.isOwner || deviceInfo.isDefaultPassword) {
                            holder.statusLayout.visibility = View.VISIBLE
                            if (deviceInfo.isOwner) {
                                holder.hostedImage.visibility = View.VISIBLE
                            } else {
                                holder.hostedImage.visibility = View.GONE
                            }
                            if (deviceInfo.isDefaultPassword) {
                                holder.healthStatusImage.visibility = View.VISIBLE
                            } else {
                                holder.healthStatusImage.visibility = View.GONE
                            }
                        } else {
                            holder.statusLayout.visibility = View.GONE
                        }
                    }
                    2 -> {
                        holder.loadingLayout.visibility = View.INVISIBLE
                        holder.operateLayout.visibility = View.VISIBLE
                        holder.doorStatusText.visibility = View.INVISIBLE
                        holder.doorOperateImage.visibility = View.INVISIBLE
                        // With status 2, taps give a device-error toast instead of any action.
                        holder.operateLayout.setOnClickListener { Utils.showShortToastRes(context, R.string.device_error) }
                    }
                }
            } else {
                holder.loadingLayout.visibility = View.GONE
                holder.operateLayout.visibility = View.VISIBLE
                holder.deviceImage.setBackgroundResource(getCardImage(false, deviceInfo.displayName))
                holder.doorOperateImage.visibility = View.GONE
                holder.doorStatusText.visibility = View.GONE
                holder.operateLayout.setOnClickListener {  }
            }

        }

        // disableMaskLayout may be absent from the holder, which is why safe calls are used. When
        // the device is offline, tapping the mask calls onAddClick.
        if (deviceInfo.isDeviceOnline) {
            holder.disableMaskLayout?.visibility = View.GONE
        } else {
            holder.disableMaskLayout?.visibility = View.VISIBLE
            holder.disableMaskLayout?.setOnClickListener { listener.onAddClick() }
        }
    }

    /**
     * The name is matched by substring in a fixed order, so the first matching series wins, and a
     * null or unmatched name falls back to the generic picture. For example, a name containing
     * "DS-K1T8" returns home_dsk8_card when online is true, or home_dsk8_card_offline when it is
     * false.
     */
    private fun getCardImage(online: Boolean, deviceModel: String?): Int {
        if (deviceModel == null) {
            return if (online) {
                R.drawable.home_dsk_card
            } else {
                R.drawable.home_dsk_card_offline
            }
        }
        if (deviceModel.contains("DS-K1T8")) {
            return if (online) {
                R.drawable.home_dsk8_card
            } else {
                R.drawable.home_dsk8_card_offline
            }
        }

        if (deviceModel.contains("DS-K1T5")) {
            return if (online) {
                R.drawable.home_dsk5_card
            } else {
                R.drawable.home_dsk5_card_offline
            }
        }

        // DS-K1T3系列、DS-K1T9系列、DS-K1T6 系列使用 home_dsk396_card
        if (deviceModel.contains("DS-K1T3") || deviceModel.contains("DS-K1T9") || deviceModel.contains("DS-K1T6")) {
            return if (online) {
                R.drawable.home_dsk396_card
            } else {
                R.drawable.home_dsk396_card_offline
            }
        }

        return if (online) {
            R.drawable.home_dsk_card
        } else {
            R.drawable.home_dsk_card_offline
        }

    }
}
