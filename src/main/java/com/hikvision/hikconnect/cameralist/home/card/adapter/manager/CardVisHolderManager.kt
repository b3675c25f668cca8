/*
 * Builds and binds the home-list card for one intercom-style device, which arrives as a
 * CardVisInfo wrapping a DeviceInfoEx. The base manager supplies title binding and item inflation.
 * This subclass picks the logo, status badges and offline mask, then branches on deviceType2: 0
 * shows no locks, 1 shows up to two lock icons on the card itself, and any other value shows a
 * nested RecyclerView with one row per camera. Card clicks go to the shared
 * ICameraListItemClickListener, and the nested VisChannelItemAdapter is an inner class that reads
 * the same listener and context from this manager.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardVisViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardVisInfo
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo

/**
 * Passes listener and context on to CardBaseTitleViewHolderManager; the bodies below read them
 * back as listener and context.
 */
class CardVisHolderManager(listener: ICameraListItemClickListener, context: Context) :
    CardBaseTitleViewHolderManager(listener, context) {
    override fun getLayoutId(): Int {
        return R.layout.card_adapter_vis_item
    }

    /**
     * Wraps the inflated item view in a CardVisViewHolder. bindViewHolder casts back to that type,
     * so the two must stay paired.
     */
    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardVisViewHolder(inflateItemView(parent))
    }

    /**
     * Expects data to be a CardVisInfo whose iDeviceInfo is a DeviceInfoEx, and viewHolder to be a
     * CardVisViewHolder; any other type throws ClassCastException. Some deviceType2 branches
     * return early, so a step added after the switch would not run for them.
     */
    override fun bindViewHolder(data: Any?, viewHolder: BaseViewHolder?) {
        val deviceWithLockInfo = data as CardVisInfo
        val holder = viewHolder as CardVisViewHolder

        bindTitle(deviceWithLockInfo.iDeviceInfo, holder)

        val deviceInfo = deviceWithLockInfo.iDeviceInfo as DeviceInfoEx

        // A tap on the card body reports the whole device rather than a single channel or lock.
        holder.visLayout.setOnClickListener {
            listener.onDeviceItemClick(deviceWithLockInfo.iDeviceInfo)
        }
        val deviceLogoIv = holder.deviceLogoIv
        val isUpgradable = (deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isUpgradable
        // the device type (the model)
        val accessToken = deviceInfo.displayName
        // A null type and a type without the DS-KB8113 marker give the same card drawables; only
        // a type containing that marker switches to the door drawables. isUpgradable picks the
        // normal or the dimmed variant in every case.
        deviceLogoIv.setImageResource(
            if (accessToken == null)
            {
                if (isUpgradable) {
                    R.drawable.home_vis_card
                } else {
                    R.drawable.home_vis_card_offline
                }
            } else if (accessToken.contains("DS-KB8113")) {
                if (isUpgradable) {
                    R.drawable.explosion_door
                } else {
                    R.drawable.explosion_door_dis
                }
            } else {
                if (isUpgradable) {
                    R.drawable.home_vis_card
                } else {
                    R.drawable.home_vis_card_offline
                }
            }
        )

        // The status strip is shown when at least one badge applies. Inside it, the hosted icon
        // follows isOwner and the health icon follows isDefaultPassword. For example, an owner
        // whose password was changed sees only the hosted icon.
        if ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isOwner || (deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isDefaultPassword) {
            holder.statusLayout.visibility = View.VISIBLE
            if ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isOwner) {
                holder.deviceHostedIv.visibility = View.VISIBLE
            } else {
                holder.deviceHostedIv.visibility = View.GONE
            }
            if ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isDefaultPassword) {
                holder.healthStatusIv.visibility = View.VISIBLE
            } else {
                holder.healthStatusIv.visibility = View.GONE
            }
        } else {
            holder.statusLayout.visibility = View.GONE
        }

        //设备是否上线，不在线显示遮罩
        if ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isDeviceOnline) {
            holder.disableMaskLayout.visibility = View.GONE
        } else {
            holder.disableMaskLayout.visibility = View.VISIBLE
            // While the mask is visible it takes taps and routes them to onAddClick instead of the
            // card's device click.
            holder.disableMaskLayout.setOnClickListener {
                listener.onAddClick()
            }
        }
        // Only the case where both flags are true touches titleStatusText, setting the sharing
        // label in colour c13. In every other case the view keeps whatever text and visibility it
        // already had.
        if ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isAlarmEnabled && (deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isUpgradable) {
            holder.titleStatusText.setText(R.string.sharing)
            holder.titleStatusText.setVisibility(View.VISIBLE)
            holder.titleStatusText.setTextColor(context.getResources().getColor(R.color.c13))
        }

        //设备类型是否是单门锁设备或者是多门锁设备
        when ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).deviceType2) {
            1 -> {
                holder.visChannelListRv.visibility = View.GONE
                holder.dotLineView.visibility = View.GONE
                // Precondition: cameraList has at least one entry and the first one is a
                // CameraInfoEx. Otherwise the index or the cast throws.
                val cameraInfo = (deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).cameraList[0] as CameraInfoEx
                //没有开锁权限时隐藏门锁图标
                if ((deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isSubscribed && (!(deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).isSubscribed || cameraInfo.getSharePermission().getUnlockPermission() != 1)) {
                    // The condition reduces to isSubscribed with an unlock permission other than
                    // 1. For example, a subscribed device with permission 0 hides both locks and
                    // returns before any lock listener is set. A device that is not subscribed
                    // always goes on to the lock count.
                    holder.visLock1Iv.visibility = View.GONE
                    holder.visLock2Iv.visibility = View.GONE
                    return
                }
                val lockCount = cameraInfo.getLockCountOr(1)
                // A count of 1 wires only the first lock. A count of 2 wires both, passing door
                // index 0 or 1 to onCameraItemClick. Any other count hides both icons and leaves
                // their listeners as they were.
                when (lockCount) {
                    1 -> {
                        holder.visLock1Iv.setOnClickListener {
                            listener.onCameraItemClick(
                                0,
                                deviceWithLockInfo.iDeviceInfo as DeviceInfoEx,
                                cameraInfo
                            )
                        }
                        holder.visLock1Iv.visibility = View.VISIBLE
                        holder.visLock2Iv.visibility = View.GONE
                    }
                    2 -> {
                        holder.visLock1Iv.setOnClickListener {
                            listener.onCameraItemClick(
                                0,
                                deviceWithLockInfo.iDeviceInfo as DeviceInfoEx,
                                cameraInfo
                            )
                        }
                        holder.visLock2Iv.setOnClickListener {
                            listener.onCameraItemClick(
                                1,
                                deviceWithLockInfo.iDeviceInfo as DeviceInfoEx,
                                cameraInfo
                            )
                        }
                        holder.visLock1Iv.visibility = View.VISIBLE
                        holder.visLock2Iv.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.visLock1Iv.visibility = View.GONE
                        holder.visLock2Iv.visibility = View.GONE
                    }
                }
            }
            // deviceType2 0 hides the channel list, the divider and both locks, leaving only the
            // header, logo, badges and mask.
            0 -> {
                holder.visChannelListRv.visibility = View.GONE
                holder.dotLineView.visibility = View.GONE
                holder.visLock1Iv.visibility = View.GONE
                holder.visLock2Iv.visibility = View.GONE
            }
            else -> {
                //多门锁
                holder.visChannelListRv.visibility = View.VISIBLE
                holder.dotLineView.visibility = View.VISIBLE
                holder.visLock1Iv.visibility = View.GONE
                holder.visLock2Iv.visibility = View.GONE
                // If the list's tag already holds a VisChannelItemAdapter, that adapter is only
                // refreshed and the method returns. It keeps the deviceInfo and cameraList it was
                // filled with earlier.
                val tag = holder.visChannelListRv.tag
                if (tag != null && tag is VisChannelItemAdapter) {
                    tag.notifyDataSetChanged()
                    return
                }

                // Otherwise a new adapter is attached with a vertical LinearLayoutManager.
                // deviceInfo is set before notifyDataSetChanged, so it is in place when the rows
                // bind.
                val adapter: VisChannelItemAdapter = VisChannelItemAdapter()
                holder.visChannelListRv.adapter = adapter
                holder.visChannelListRv.layoutManager = LinearLayoutManager(context)
                adapter.deviceInfo = deviceWithLockInfo.iDeviceInfo as DeviceInfoEx
                val cameraList = (deviceWithLockInfo.iDeviceInfo as DeviceInfoEx).cameraList
                adapter.cameraList.clear()
                // The adapter holds the camera references in its own ArrayList; the device's list
                // itself is not attached to the adapter.
                adapter.cameraList.addAll(cameraList)
                adapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Inner so that rows can use the manager's listener and context. It shows one row per entry of
     * cameraList. deviceInfo is the device that owns every row and must be set before any row
     * binds.
     */
    inner class VisChannelItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var deviceInfo: DeviceInfoEx? = null
        val cameraList: ArrayList<ICameraInfo> = arrayListOf()
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Each row is inflated from card_adapter_vis_child_item and wrapped in a
            // VisChannelViewHolder, which onBindViewHolder casts back to.
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.card_adapter_vis_child_item, null)
            return VisChannelViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return cameraList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val visChannelViewHolder = holder as VisChannelViewHolder
            val cameraInfo = cameraList[position]
            // A row tap reports the device and this row's bind-time position to
            // onDeviceItemAction. Nothing is sent while deviceInfo is null.
            visChannelViewHolder.itemView.setOnClickListener {
                deviceInfo?.let { it1 -> listener.onDeviceItemAction(it1, position) }
            }
            visChannelViewHolder.channelNameTv.text = cameraInfo.getCameraDescription()

            //设备是否可升级
            if (deviceInfo?.isUpgradable!!) {
                visChannelViewHolder.visChannelLogoIv.setImageResource(R.drawable.new_home_vis_camera)
            } else {
                visChannelViewHolder.visChannelLogoIv.setImageResource(R.drawable.new_home_vis_camera_offline)
            }
            //设备是否上线，不在线显示遮罩
            if (deviceInfo?.isDeviceOnline!!) {
                visChannelViewHolder.disableMaskLayout.visibility = View.GONE
            } else {
                visChannelViewHolder.disableMaskLayout.visibility = View.VISIBLE
            }
            // Casting in place smart-casts cameraInfo so getSharePermission can be called. A row
            // whose camera is not a CameraInfoEx throws here.
            cameraInfo as CameraInfoEx
            //没有开锁权限时隐藏门锁图标
            if (deviceInfo!!.isSubscribed && (!deviceInfo!!.isSubscribed || cameraInfo.getSharePermission().getUnlockPermission() != 1)) {
                // This is the same test as on the single-door card: rows of a subscribed device
                // whose unlock permission is not 1 hide both locks and get no lock listeners.
                visChannelViewHolder.lock1Iv.visibility = View.GONE
                visChannelViewHolder.lock2Iv.visibility = View.GONE
            } else {
                if (deviceInfo != null && deviceInfo!!.isUpgradable) {
                    // Locks are drawn only for an upgradable device. A count of 0 hides both
                    // icons, 1 shows the first and 2 shows both.
                    var lockCount = cameraInfo.getLockCountOr(1)
                    when (lockCount) {
                        0 -> {
                            visChannelViewHolder.lock1Iv.visibility = View.GONE
                            visChannelViewHolder.lock2Iv.visibility = View.GONE
                        }
                        1 -> {
                            visChannelViewHolder.lock1Iv.visibility = View.VISIBLE
                            visChannelViewHolder.lock2Iv.visibility = View.GONE
                        }
                        2 -> {
                            visChannelViewHolder.lock1Iv.visibility = View.VISIBLE
                            visChannelViewHolder.lock2Iv.visibility = View.VISIBLE
                        }
                    }

                    // Both listeners are set whatever the count, passing door index 0 or 1 with
                    // this row's camera, so a hidden icon still carries a handler.
                    visChannelViewHolder.lock1Iv.setOnClickListener {
                        listener.onCameraItemClick(0, deviceInfo!!, cameraInfo)
                    }

                    visChannelViewHolder.lock2Iv.setOnClickListener {
                        listener.onCameraItemClick(1, deviceInfo!!, cameraInfo)
                    }
                } else {
                    // A device that is not upgradable shows no lock icons on any row.
                    visChannelViewHolder.lock1Iv.visibility = View.GONE
                    visChannelViewHolder.lock2Iv.visibility = View.GONE
                }
            }
        }


    }

    /**
     * Nested rather than inner because it needs nothing from the manager. Each row view is looked
     * up by id once, when the holder is created, and reused on every rebind.
     */
    class VisChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelNameTv = itemView.findViewById<TextView>(R.id.name_tv)
        val visChannelLogoIv = itemView.findViewById<ImageView>(R.id.vis_channel_logo_iv)
        val lock1Iv = itemView.findViewById<ImageView>(R.id.lock1_iv)
        val lock2Iv = itemView.findViewById<ImageView>(R.id.lock2_iv)
        val disableMaskLayout = itemView.findViewById<ViewGroup>(R.id.disable_mask_layout)
    }
}
