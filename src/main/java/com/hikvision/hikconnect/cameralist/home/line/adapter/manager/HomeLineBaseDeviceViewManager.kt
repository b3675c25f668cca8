/*
 * Shared base for home-list device rows. It fixes the row layout and the holder type, and routes
 * both adapter entry points, bindView and bindDeviceView, into the overridable bindDeviceItem.
 * bindDeviceItem calls the parent bind, then resets every optional icon to a known state before
 * reapplying favorite, do-not-disturb, acusence alarm, load-status, settings, offline-mask and
 * swipe behaviour; this matters because list rows are recycled. Subclasses override
 * bindDeviceItem, call it first, and then switch on their own icons. onCreateContextMenu later
 * reads the context stored during bind and the device placed in deviceLayout's tag.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.ContextMenu
import android.view.View
import android.widget.AbsListView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseLineDeviceViewManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListLoader
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.yslog.YsLog

open class HomeLineBaseDeviceViewManager(
    private val homeLineItemListener: IHomeLineItemListener,
    clickListener: ICameraListItemClickListener
) : BaseLineDeviceViewManager(clickListener), View.OnCreateContextMenuListener {
    /**
     * Set on each bind and read only by onCreateContextMenu for menu titles. It stays null until
     * the first bind, in which case the titles are null.
     */
    private var context: Context? = null
    /**
     * Shared device list loader. Its holder's cameraLoadStatus map supplies the per-serial load
     * state shown in bindDeviceItem.
     */
    private val deviceListLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt> =
        DeviceManager.getListLoader()

    /**
     * Final so that every subclass inflates the same row layout that HomeLineDeviceViewHolder
     * expects.
     */
    final override fun getLayoutId(): Int {
        return R.layout.line_adapter_device_home_item
    }

    override fun bindDeviceView(
        dataHolder: BaseLineDeviceViewHolder,
        dataItem: IDeviceInfo,
        context: Context,
        converted: Boolean,
        position: Int
    ) {
        // The cast holds because createViewHolder always returns a HomeLineDeviceViewHolder.
        bindDeviceItem(
            dataHolder as HomeLineDeviceViewHolder,
            dataItem,
            context,
            converted,
            position
        )
    }

    override fun bindView(
        holder: Any?,
        dataItem: Any?,
        mContext: Context?,
        converted: Boolean,
        position: Int
    ) {
        // mContext must be non-null, or the !! throws, and dataItem must be an IDeviceInfo, or the
        // cast throws.
        bindDeviceItem(
            holder as HomeLineDeviceViewHolder,
            dataItem as IDeviceInfo,
            mContext!!,
            converted,
            position
        )
    }

    /**
     * Both holder factories are final and share createViewHolder2, so every path yields the
     * HomeLineDeviceViewHolder that the bind casts expect.
     */
    final override fun getViewHolder(itemView: View?): Any {
        return createViewHolder2(itemView!!)
    }

    private fun createViewHolder2(v: View): HomeLineDeviceViewHolder {
        return HomeLineDeviceViewHolder(v)
    }

    final override fun createViewHolder(v: View): BaseLineDeviceViewHolder {
        return createViewHolder2(v)
    }

    /**
     * Entry point for subclasses, which call this first and then make their own icons visible.
     * Calling it after their own changes would undo those changes through the resets below.
     */
    open fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        converted: Boolean,
        position: Int
    ) {
        this.context = context
        // Calls the parent class's bindDeviceView directly, not this class's override, so it does
        // not loop back into bindDeviceItem.
        super.bindDeviceView(holder, info, context, converted, position)
        val params =
            AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        holder.swipeCameraListItem.setLayoutParams(params)
        // Resetting every optional view and the statusOneIv listener on each bind keeps a recycled
        // row from showing icons or taps left over from the device it showed before.
        holder.statusTwoIv.visibility = View.GONE
        holder.deviceImageView.visibility = View.VISIBLE
        holder.statusOneIv.setOnClickListener(null)
        holder.statusOneIv.visibility = View.GONE
        holder.statusTwoIv.visibility = View.GONE
        holder.cameraPb.visibility = View.GONE
        holder.statusPb.visibility = View.GONE
        holder.swipeClickLayout.visibility = View.VISIBLE
        holder.swipeCameraListItem.setSwipeEnable(true)
        holder.undisturbedIv.visibility = View.GONE
        holder.awayArmIv.visibility = View.GONE
        holder.disarmIv.visibility = View.GONE


        // The row background colour: c9 when the listener reports the device visible, white when
        // it does not.
        val backgroundColor = if (homeLineItemListener.isDeviceVisible(info)) {
            R.color.c9
        } else {
            R.color.white
        }
        holder.deviceLayout.setBackgroundColor(context.resources.getColor(backgroundColor))

        // INVISIBLE rather than GONE keeps the red dots' space in the layout for inactive devices.
        holder.redDotIv.visibility = if (info.isActive) View.VISIBLE else View.INVISIBLE
        holder.redDot2Iv.visibility = if (info.isActive) View.VISIBLE else View.INVISIBLE
        holder.deviceImageView.setBackgroundResource(CameraListUtils.getDeviceIcon(info))// 先显示默认图片

        // Favorite devices show shareIv. Its tap closes the swipe layout first and then calls
        // onDeviceOffline.
        if (info.isFavorite) {
            holder.shareIv.visibility = View.VISIBLE
            holder.shareIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    holder.swipeCameraListItem.close(false)
                    clickListener.onDeviceOffline(info)
                }

            })
        } else {
            holder.shareIv.visibility = View.GONE
        }

        // The tag lets onCreateContextMenu recover this row's device. Both the listener and the
        // tag are set on every bind because the view is reused.
        holder.deviceLayout.setOnCreateContextMenuListener(this)
        holder.deviceLayout.tag = info

        if (info is DeviceInfoEx) {
            val deviceInfo = info
            // The icon appears only for upgradable devices that support either disturb mode, and
            // the older mode wins when both flags are 1. For example, supportDisturbMode 1 with
            // globalStatus 1 shows home_disturb_list, while globalStatus 0 or null shows
            // home_not_disturb_list.
            if ((deviceInfo.deviceSupport.supportDisturbMode == 1 || deviceInfo.deviceSupport.supportDisturbNewMode == 1) && deviceInfo.isUpgradable) {
                holder.undisturbedIv.visibility = View.VISIBLE
                if (deviceInfo.deviceSupport.supportDisturbMode == 1) {
                    holder.undisturbedIv.setImageResource(
                        if (deviceInfo.statusInfo?.globalStatus == 1) {
                            R.drawable.home_disturb_list
                        } else R.drawable.home_not_disturb_list
                    )
                } else {
                    // New mode: a missing switch status, or a subscribed device, hides the icon
                    // again. Otherwise true selects home_not_disturb_list and false selects
                    // home_disturb_list.
                    if (deviceInfo.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE) != null && !deviceInfo.isSubscribed) {
                        holder.undisturbedIv.setImageResource(
                            if (deviceInfo.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE)
                            ) {
                                R.drawable.home_not_disturb_list
                            } else {
                                R.drawable.home_disturb_list
                            }
                        )
                    } else {
                        holder.undisturbedIv.visibility = View.GONE
                    }

                }

                holder.undisturbedIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clickListener.onDeviceItemClick(deviceInfo)
                    }
                })
            } else {
                holder.undisturbedIv.visibility = View.GONE
            }

            // The alarm icon needs all three conditions: the ACUSENCE model, upgradable, and not
            // subscribed. Items that are not a DeviceInfoEx hide it in the outer else branch.
            if (deviceInfo.extInfo.deviceModel == DeviceModel.ACUSENCE && deviceInfo.isUpgradable && !deviceInfo.isSubscribed) {
                holder.acusenceAlarmHost.visibility = View.VISIBLE
                holder.acusenceAlarmHost.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clickListener.onDeviceAlarm(info)
                    }
                })
            } else {
                holder.acusenceAlarmHost.visibility = View.GONE
            }
        } else {
            holder.acusenceAlarmHost.visibility = View.GONE
            holder.undisturbedIv.visibility = View.GONE
        }


        // 设备刷新加载 begin
        if (info.deviceType2 <= 0 && info.protocolVersion > 1) {
            // The load status is looked up by deviceSerial in the loader's shared status map.
            val loadStatus = deviceListLoader.holder.cameraLoadStatus.get(info.deviceSerial)
            // Only rows with deviceType2 at most 0 and protocolVersion above 1 reach here; others
            // keep the reset state. Status 1 shows only the progress bar. Status 2 shows the icon
            // with the channel-fail selector and a tap that calls onDeviceOnline. Status 0 hides
            // both. Status -1 hides the icon only when there is no session and the device is not
            // disabled. A missing entry changes nothing.
            if (loadStatus != null && loadStatus == 1) { // 加载中
                holder.statusOneIv.visibility = View.GONE
                holder.cameraPb.visibility = View.VISIBLE
            } else if (loadStatus != null && loadStatus == 2) {
                holder.statusOneIv.visibility = View.VISIBLE
                holder.cameraPb.visibility = View.GONE
                holder.statusOneIv.setBackgroundResource(R.drawable.camera_getchannelfail_selector)
                holder.statusOneIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clickListener.onDeviceOnline(info)
                    }
                })
            } else if (loadStatus != null && loadStatus == 0) {
                holder.statusOneIv.visibility = View.GONE
                holder.cameraPb.visibility = View.GONE
            } else if (loadStatus != null && loadStatus == -1) {
                if (!info.hasSession() && !info.isDisabled) {
                    holder.statusOneIv.visibility = View.GONE
                }
            }
        }
        // 设备刷新加载 end
        // set the camera setting action
        holder.settingIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.swipeCameraListItem.close(false)
                YsLog.log(AppBtnEvent(100036))
                clickListener.onDeviceLongClick(info)
            }
        })

        // 设备禁用
        if (info.isDeviceOnline) {
            // Offline rows get a mask whose tap calls onAddClick, and online rows hide it. The
            // mask is optional in the holder, so rows without it skip both steps.
            holder.disableMaskLayout?.visibility = View.GONE
        } else {
            holder.disableMaskLayout?.visibility = View.VISIBLE
            holder.disableMaskLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener.onAddClick()
                }

            })
        }

        // Set again on every bind; a subclass's own listener replaces it.
        holder.swipeCameraListItem.addListener(object : SwipeDragLayout.SwipeListener {
            override fun onOpened() {
                YsLog.log(
                    AppBtnEvent(
                        100018
                    )
                )
            }

            override fun onClick() {
                // In the base row, a swipe tap calls onDeviceDelete.
                clickListener.onDeviceDelete(info)
            }
        })

    }

    /**
     * Reads the device from the tag set in bindDeviceItem and reports it through onDeviceSwitch
     * before building items. Non-favorite devices get only item id 1 (kSet), while favorites get
     * id 0 (live_share) followed by id 1. A missing tag, or a tag that is not a device, adds
     * nothing.
     */
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        val info: Any? = v?.tag
        var camera: IDeviceInfo
        if (info != null && info is IDeviceInfo) {
            camera = info
            clickListener.onDeviceSwitch(camera)
            if (!camera.isFavorite) {
                menu?.add(0, 1, 0, context?.getString(R.string.kSet))
            } else {
                menu?.add(0, 0, 0, context?.getString(R.string.live_share))
                menu?.add(0, 1, 0, context?.getString(R.string.kSet))
            }
        }
    }

    companion object

}
