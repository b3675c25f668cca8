/*
 * Binds a single-IPC device card. It casts the adapter item to CardIPCInfo and the holder to
 * CardIpcViewHolder, then draws the shared title through the inherited bindTitle. Up to two
 * channel slots are then filled by handing each ICameraInfo to a new
 * CardChildChannelHolderManager. Taps on the operate area and on the offline mask go to the
 * ICameraListItemClickListener kept by the base class. Holders are recycled, so each branch sets
 * visibility, text color and click listeners again, and a reused view does not show the previous
 * device's state.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardIpcViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardIPCInfo
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.piccache.HCImageCache

/**
 * The constructor parameters are not declared as properties, so `listener` and `context` in the
 * body refer to the members inherited from CardBaseTitleViewHolderManager.
 */
class CardIpcHolderManager(listener: ICameraListItemClickListener, context:Context) : CardBaseTitleViewHolderManager(listener,context) {

    override fun createViewHolder(itemParent: ViewGroup?): BaseViewHolder {
        return CardIpcViewHolder(inflateItemView(itemParent))
    }

    override fun getLayoutId(): Int {
        // When Constant.FLAG_ENABLED is true the _pad layout is inflated instead.
        // CardIpcViewHolder looks up the same views in either layout.
        return if (Constant.FLAG_ENABLED) R.layout.card_adapter_ipc_item_pad else R.layout.card_adapter_ipc_item
    }

    /**
     * Precondition: item must be a CardIPCInfo and holder a CardIpcViewHolder; the unchecked casts
     * throw ClassCastException for anything else.
     */
    override fun bindViewHolder(item: Any?, holder: BaseViewHolder?) {
        val info:CardIPCInfo = item as CardIPCInfo
        val ipcHolder:CardIpcViewHolder = holder as CardIpcViewHolder
        bindTitle(info.deviceInfo,ipcHolder)
        val cameraList: List<ICameraInfo> = info.deviceInfo.cameraList
        if (cameraList.size >= 0) {
            // With at least one camera, slot 1 shows cameraList[0], and a tap on the operate area
            // opens that first channel.
            if (cameraList.size > 0) {
                // Binding of each slot is delegated to a new child manager created on every bind,
                // sharing this manager's listener and context.
                val channelHolderManager1 = CardChildChannelHolderManager(listener,context)
                channelHolderManager1.bindChannelInfo(ChannelDeviceInfo(info.deviceInfo,cameraList[0]), ipcHolder.baseChannelViewHolder1!!)
                //点击设备时打开第一个通道
                ipcHolder!!.operateLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener.onCameraAction(info.deviceInfo,cameraList[0])
                    }
                })
                // The second slot is bound only for two or more cameras; with 3 cameras, only
                // indexes 0 and 1 appear. Otherwise the slot is INVISIBLE, not GONE, so it keeps
                // its space in the card.
                if (cameraList.size > 1) {
                    ipcHolder.channelItem2?.itemView?.setVisibility(View.VISIBLE)
                    val channelHolderManager2:CardChildChannelHolderManager = CardChildChannelHolderManager(listener,context)
                    channelHolderManager2.bindChannelInfo(ChannelDeviceInfo(info.deviceInfo,cameraList[1]), ipcHolder.channelItem2!!)
                } else {
                    ipcHolder.channelItem2?.itemView?.setVisibility(View.INVISIBLE)
                }
                ipcHolder!!.deviceNameText.setTextColor(context!!.getResources().getColor(R.color.c4))
            } else {
                ipcHolder.baseChannelViewHolder1!!.offlineLayout?.visibility = View.VISIBLE
                ipcHolder.baseChannelViewHolder1!!.channelBgImage?.visibility = View.VISIBLE
                ipcHolder.baseChannelViewHolder1!!.channelNameText?.setTextColor(context!!.getResources().getColor(R.color.c4))
                ipcHolder.baseChannelViewHolder1!!.channelBgImage?.scaleType = ImageView.ScaleType.FIT_XY
                HCImageCache.with(context!!).load("").placeholder(R.drawable.default_camera_cover).into(ipcHolder.baseChannelViewHolder1!!.channelBgImage)
                ipcHolder.baseChannelViewHolder1!!.shareText?.visibility = View.GONE
                ipcHolder!!.operateLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener.onDeviceDelete(info.deviceInfo)
                    }
                })
                ipcHolder.channelItem2?.itemView?.setVisibility(View.INVISIBLE)
                ipcHolder!!.deviceNameText.setTextColor(context!!.getResources().getColor(R.color.c5))
            }
        } else {
            ipcHolder.channelItem2?.itemView?.setVisibility(View.INVISIBLE)
            ipcHolder!!.deviceNameText.setTextColor(context!!.getResources().getColor(R.color.c5))
        }
        // This runs after the camera branches, so for a device that is not upgradable it overrides
        // the c4 name color set above with c5 and hides the title status text.
        if (!info.deviceInfo.isUpgradable)
        {
            ipcHolder!!.titleStatusText.visibility = View.GONE
            ipcHolder.deviceNameText.setTextColor(context!!.getResources().getColor(R.color.c5))
        }
        // An offline device gets a visible mask that catches taps and calls onAddClick. When
        // online, the mask is GONE, so any listener left from an earlier bind receives no taps.
        if (info.deviceInfo.isDeviceOnline) {
            ipcHolder!!.disableMaskLayout?.visibility = View.GONE
        } else {
            ipcHolder!!.disableMaskLayout?.visibility = View.VISIBLE
            ipcHolder!!.disableMaskLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.onAddClick()
                }
            })
        }

    }


}
