/*
 * Renders one device search result from an IDeviceInfo into a SearchViewHolder row. bindViewHolder
 * first sets the name, color and icon, then decides the hint line in steps where later steps can
 * overwrite earlier ones. After that it applies an EVBEZA color override and the offline mask, and
 * taps go to the ISearchLineItemListener.
 */
package com.hikvision.hikconnect.cameralist.search.line.adapter.manager

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ISearchLineItemListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.search.line.adapter.holder.SearchViewHolder
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

/**
 * Description：所有设备结果搜索类
 */
class SearchDeviceHolderManager(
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
        itemData as IDeviceInfo
        val viewHolder = holder as SearchViewHolder
        // 默认显示的
        viewHolder.baseLayout.setBackgroundColor(context.resources.getColor(R.color.white))

        viewHolder.nameText.text = itemData.alias
        // Text color comes from isUpgradable. For EVBEZA devices it is replaced with text_black
        // further down, whatever this line chose.
        viewHolder.nameText.setTextColor(context.resources.getColor(if (itemData.isUpgradable) R.color.text_black else R.color.c5))
        // 根据类型设置设备图片
        viewHolder.deviceImage.setBackgroundResource(CameraListUtils.getDeviceIcon(itemData))

        // 隐藏不重要的项
        viewHolder.shareHint.visibility = View.GONE

        if (itemData.isAlarmEnabled && itemData.protocolVersion == 1) {
            viewHolder.shareHint.setText(R.string.sharing)
            viewHolder.shareHint.visibility = View.VISIBLE
        }
        //订阅标识
        if (itemData.isSubscribed) {
            // This runs after the sharing check, so a subscribed device with an owner name
            // replaces the sharing text. With an empty ownerName, the hint keeps whatever the
            // previous check set, either sharing or gone.
            if (!TextUtils.isEmpty(itemData.ownerName)) {
                val subHintTxt = context.resources.getText(R.string.message_come_from_tip).toString() + itemData.ownerName
                viewHolder.shareHint.text = subHintTxt
                viewHolder.shareHint.visibility = View.VISIBLE
            }
        }

        // EVBEZA 设备特殊处理
        if (itemData.deviceModel == DeviceModel.EVBEZA) {
            viewHolder.nameText.setTextColor(context.resources.getColor(R.color.text_black))
        }

        viewHolder.baseLayout.setOnClickListener {
            listener.onDeviceSearchClick(itemData)
        }

        // When the device is offline, the mask is shown and a tap on it calls onAddClick.
        if (itemData.isDeviceOnline) {
            viewHolder.disableMask.visibility = View.GONE
        } else {
            viewHolder.disableMask.visibility = View.VISIBLE
            viewHolder.disableMask.setOnClickListener {
                listener.onAddClick()
            }
        }
    }
}
