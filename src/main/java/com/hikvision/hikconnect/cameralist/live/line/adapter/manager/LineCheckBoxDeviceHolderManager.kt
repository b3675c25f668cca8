/*
 * Binds the device row in the line checkbox list. After the base binding, an offline device gets a
 * visible mask whose tap calls onAddClick. The device checkbox is checked when at least one of its
 * cameras outside defaultCheckList is reported selectable by the listener. A tap on the checkbox
 * calls onDeviceDelete, and a tap on the row calls onCheckChanged when the expand icon is visible,
 * otherwise onDeviceDelete.
 */
package com.hikvision.hikconnect.cameralist.live.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseLineDeviceViewManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.live.line.adapter.holder.LineCheckBoxDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class LineCheckBoxDeviceHolderManager(listener: ICameraListItemClickListener, private val defaultCheckList: ArrayList<ICameraInfo>?) : BaseLineDeviceViewManager(listener) {
    override fun getLayoutId(): Int = R.layout.line_adapter_checkbox_device_item

    override fun createViewHolder(inflate: View): BaseLineDeviceViewHolder = newViewHolder(inflate)

    override fun bindDeviceView(holder: BaseLineDeviceViewHolder,
                                deviceInfo: IDeviceInfo,
                                context: Context,
                                isGroupSelected: Boolean,
                                groupPosition: Int) {
        // The cast holds because createViewHolder only builds LineCheckBoxDeviceViewHolder.
        bindCheckBoxDevice(holder as LineCheckBoxDeviceViewHolder, deviceInfo, context, isGroupSelected, groupPosition)

    }

    private fun newViewHolder(inflate: View) = LineCheckBoxDeviceViewHolder(inflate)

    private fun bindCheckBoxDevice(holder: LineCheckBoxDeviceViewHolder, deviceInfo: IDeviceInfo,
                                   context: Context,
                                   isGroupSelected: Boolean,
                                   groupPosition: Int) {
        super.bindDeviceView(holder, deviceInfo, context, isGroupSelected, groupPosition)
        if (deviceInfo.isDeviceOnline) {
            // A GONE view gets no taps, so a listener left from an earlier offline bind cannot
            // fire.
            holder.disableMaskLayout.visibility = View.GONE
        } else {
            holder.disableMaskLayout.visibility = View.VISIBLE
            holder.disableMaskLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    clickListener.onAddClick()
                }
            })
        }

        val checkBox = holder.checkBox
        // Cameras already in the default check list do not count for the device check state
        val cameraList: List<ICameraInfo> = if (defaultCheckList != null && !defaultCheckList.isEmpty()) {
            val list: ArrayList<ICameraInfo> = ArrayList()
            // For an empty camera list the range 0..-1 is empty and the result is an empty list.
            for (i in 0..deviceInfo.cameraList.size - 1) {
                val cameraInfo = deviceInfo.cameraList[i]
                if (!defaultCheckList.contains(cameraInfo)) {
                    list.add(cameraInfo)
                }
            }
            list
        } else deviceInfo.cameraList

        // With no remaining cameras the loop never runs and the box ends unchecked.
        var isChecked = false
        for (cameraInfo in cameraList) {
            if (clickListener.isCameraSelectable(cameraInfo)) {
                isChecked = true
                break
            }
        }
        checkBox.isChecked = isChecked


        // Each bind replaces the listener, so a recycled holder reports the device it now shows.
        holder.checkBox.setOnClickListener {
            clickListener.onDeviceDelete(deviceInfo)

        }

        // Depends on the expand icon's visibility as it stands after the binding above, so it must
        // run after super.bindDeviceView.
        if (holder.expandIv.visibility == View.VISIBLE) {
            holder.deviceLayout2.setOnClickListener {
                clickListener.onCheckChanged(groupPosition, isGroupSelected)
            }
        } else {
            holder.deviceLayout2.setOnClickListener {
                clickListener.onDeviceDelete(deviceInfo)
            }
        }
    }
}
