/*
 * Creates and binds channel rows for the selection list. createViewHolder returns a
 * LineSelectChannelViewHolder for the select-child layout, and bindChildView casts the holder back
 * to that type. After the base binding, it shows the select hint only for cameras that the click
 * listener reports as selectable.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineChannelViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseLineChannelViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.liveone.line.adapter.holder.LineSelectChannelViewHolder

class LineSelectChannelHolderManager(clickListener: ICameraListItemClickListener) :
    BaseLineChannelViewManager(clickListener) {

    override fun createViewHolder(view: View): BaseLineChannelViewHolder {
        return newViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.line_adapter_select_child_item
    }

    private fun newViewHolder(view: View): LineSelectChannelViewHolder {
        return LineSelectChannelViewHolder(view)
    }

    override fun bindChildView(
        holder: BaseLineChannelViewHolder,
        info: ChannelDeviceInfo,
        context: Context,
        arrIndex: Boolean,
        position: Int
    ) {
        // Throws ClassCastException if the holder was not made by this manager's createViewHolder.
        bindChannelHolder(holder as LineSelectChannelViewHolder, info, context, arrIndex, position)
    }

    private fun bindChannelHolder(
        holder: LineSelectChannelViewHolder,
        info: ChannelDeviceInfo,
        context: Context,
        arrIndex: Boolean,
        position: Int
    ) {
        // The base binding runs first. Both branches below then set the hint's visibility, so a
        // reused row never keeps the previous camera's hint.
        super.bindChildView(holder, info, context, arrIndex, position)
        if (clickListener.isCameraSelectable(info.cameraInfo)) {
            holder.selectHintView.visibility = View.VISIBLE
        } else {
            holder.selectHintView.visibility = View.GONE
        }
    }
}
