/*
 * Creates and binds device rows for the selection list using LineSelectDeviceViewHolder. After the
 * base binding, the row's behaviour depends on whether the expand icon is visible. If it is, the
 * hint is hidden and a click calls onCheckChanged. If not, the hint is shown only for enabled
 * devices and a click calls onDeviceDelete. An offline device also gets a visible mask, and a
 * click on the mask calls onAddClick.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseLineDeviceViewManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.liveone.line.adapter.holder.LineSelectDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class LineSelectDeviceHolderManager (clickListener: ICameraListItemClickListener) :
    BaseLineDeviceViewManager(clickListener) {

    override fun createViewHolder(view: View): BaseLineDeviceViewHolder {
        return newViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.line_adapter_select_device_item
    }

    private fun newViewHolder(view: View): LineSelectDeviceViewHolder {
        return LineSelectDeviceViewHolder(view)
    }

    override fun bindDeviceView(
        holder: BaseLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        arrIndex: Boolean,
        position : Int
    ) {
        // Throws ClassCastException if the holder was not made by this manager's createViewHolder.
        bindDeviceHolder(holder as LineSelectDeviceViewHolder, info, context,arrIndex,position)
    }

    private fun bindDeviceHolder(
        holder: LineSelectDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        arrIndex: Boolean,
        position : Int
    ) {
        // Must run before the check below, which reads expandIv visibility as it stands after this
        // call.
        super.bindDeviceView(holder, info, context,arrIndex,position)
        val expandIv = holder.expandIv
        // A visible expand icon means the device has channels to expand
        if (expandIv.visibility == View.VISIBLE) {
            holder.selectHintView.visibility = View.GONE
            // Each bind replaces the earlier click listener, so a reused row always acts for its
            // current device and position.
            holder.deviceLayout.setOnClickListener {
                clickListener.onCheckChanged(position, arrIndex)
            }
        } else {
            if (clickListener.isDeviceEnabled(info)) {
                holder.selectHintView.visibility = View.VISIBLE
            } else {
                holder.selectHintView.visibility = View.GONE
            }
            holder.deviceLayout.setOnClickListener {
                clickListener.onDeviceDelete(info)
            }
        }

        // Both branches set the mask's visibility, so a reused row does not keep a mask from an
        // offline device. An online row keeps any old mask listener, but the mask is hidden.
        if(info.isDeviceOnline){
            holder.disableMaskLayout.visibility = View.GONE
        }else{
            holder.disableMaskLayout.visibility = View.VISIBLE
            holder.disableMaskLayout.setOnClickListener {
                clickListener.onAddClick()
            }
        }
    }
}
