/*
 * Renders one channel search result: createViewHolder wraps an inflated line_adapter_base_item row
 * in a SearchViewHolder, and bindViewHolder fills it from a ChannelDeviceInfo that pairs a camera
 * with its device. Binding writes color, icon, text and visibility on every call, so a reused row
 * takes its look only from the current item. Taps are forwarded to the ISearchLineItemListener
 * given at construction.
 */
package com.hikvision.hikconnect.cameralist.search.line.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ISearchLineItemListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.search.line.adapter.holder.SearchViewHolder
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * Description：通道搜索结果holder管理类
 */
class SearchChannelHolderManager(
        private val context: Context,
        private val listener: ISearchLineItemListener)
    : ViewHolderManager() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return SearchViewHolder(inflateItemView(parent))
    }


    override fun getLayoutId(): Int {
        return R.layout.line_adapter_base_item
    }

    override fun bindViewHolder(itemData: Any, holder: BaseViewHolder) {
        // Throws ClassCastException if the adapter routes another type here; after it, itemData is
        // smart-cast, so cameraInfo and deviceInfo can be read directly.
        itemData as ChannelDeviceInfo
        val viewHolder = holder as SearchViewHolder
        val channelInfo: ICameraInfo = itemData.cameraInfo
        val deviceInfo: IDeviceInfo = itemData.deviceInfo
        viewHolder.baseLayout.setBackgroundColor(context.resources.getColor(R.color.c6))
        //在线状态
        if (channelInfo.isOnline && deviceInfo.isUpgradable) {
            viewHolder.nameText.setTextColor(context.resources.getColor(R.color.text_black))
            if (channelInfo.isShared) {
                viewHolder.deviceImage.setBackgroundResource(R.drawable.new_home_camera_zero)
            } else {
                viewHolder.deviceImage.setBackgroundResource(R.drawable.new_home_camera)
            }
        } else {
            viewHolder.nameText.setTextColor(context.resources.getColor(R.color.c5))
            if (channelInfo.isShared) {
                viewHolder.deviceImage.setBackgroundResource(R.drawable.new_home_camera_zero_offline)
            } else {
                viewHolder.deviceImage.setBackgroundResource(R.drawable.new_home_camera_offline)
            }
        }
        //分享状态
        if (channelInfo.isEncrypted && !channelInfo.isShared) {
            viewHolder.shareHint.setText(R.string.sharing)
            viewHolder.shareHint.visibility = View.VISIBLE
        } else {
            viewHolder.shareHint.visibility = View.GONE
        }
        viewHolder.nameText.text = channelInfo.cameraDescription
        viewHolder.baseLayout.setOnClickListener {
            listener.onCameraSearchClick(deviceInfo, channelInfo)
        }
        // The mask follows the device's isDeviceOnline, not the channel's isOnline, so a row can
        // show the active icon and still be masked. While the mask is shown, a tap on it calls
        // onAddClick.
        if (itemData.deviceInfo.isDeviceOnline) {
            viewHolder.disableMask.visibility = View.GONE
        } else {
            viewHolder.disableMask.visibility = View.VISIBLE
            viewHolder.disableMask.setOnClickListener {
                listener.onAddClick()
            }
        }

    }
}
