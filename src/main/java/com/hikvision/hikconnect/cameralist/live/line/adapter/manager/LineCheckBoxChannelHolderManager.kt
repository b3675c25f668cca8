/*
 * Binds one channel row with a checkbox in the line camera list. The base manager's binding runs
 * first, then this class either disables selection for an offline shared device the user owns, or
 * enables the checkbox, sets its state from the listener and sends taps on the selection area to
 * it. No selection state is kept here; each bind reads it from clickListener.isCameraSelectable.
 */
package com.hikvision.hikconnect.cameralist.live.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineChannelViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseLineChannelViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.live.line.adapter.holder.LineCheckBoxChannelViewHolder
import com.hikvision.hikconnect.sdk.util.isNotNull

class LineCheckBoxChannelHolderManager(listener: ICameraListItemClickListener) : BaseLineChannelViewManager(listener) {
    override fun getLayoutId(): Int = R.layout.line_adapter_child_checkbox_item

    override fun createViewHolder(inflate: View): BaseLineChannelViewHolder = newViewHolder(inflate)

    override fun bindChildView(holder: BaseLineChannelViewHolder, info: ChannelDeviceInfo, context: Context, isChildSelected: Boolean, childPosition: Int) {
        // The cast holds because createViewHolder is the source of holders for this manager and it
        // only builds LineCheckBoxChannelViewHolder.
        bindCheckBoxChannel(holder as LineCheckBoxChannelViewHolder, info, context, isChildSelected, childPosition)
    }

    private fun newViewHolder(view: View)
            = LineCheckBoxChannelViewHolder(view)

    private fun bindCheckBoxChannel(holder: LineCheckBoxChannelViewHolder,
                                    deviceCameraPair: ChannelDeviceInfo,
                                    context: Context, isChildSelected: Boolean,
                                    childPosition: Int) {
        // The base binding runs before the checkbox and selection-area changes below, so those
        // changes are applied on top of it.
        super.bindChildView(holder, deviceCameraPair, context, isChildSelected, childPosition)
        // Channels of a shared device that is offline cannot be selected
        if (deviceCameraPair.isNotNull()
                && deviceCameraPair.deviceInfo.isOwner
                && deviceCameraPair.deviceInfo.isSharedDevice
                && !deviceCameraPair.deviceInfo.isDeviceOnline) {
            // This branch leaves isChecked as the recycled holder or base binding left it; a tap
            // falls through to the row, which reports it for this camera.
            holder.checkBox.isEnabled = false
            // Holders are recycled, so the listener must be cleared here; otherwise a holder last
            // bound to a selectable channel would keep sending that channel's camera action.
            holder.selectLayout.setOnClickListener(null)
            holder.selectLayout.isClickable = false
        } else {
            holder.checkBox.isEnabled = true
            val cameraInfo = deviceCameraPair.cameraInfo
            val deviceInfo = deviceCameraPair.deviceInfo
            // A camera the listener reports as selectable is shown checked.
            holder.checkBox.isChecked = clickListener.isCameraSelectable(cameraInfo)
            holder.selectLayout.visibility = View.VISIBLE
            // Set on every bind so a recycled holder never keeps a disabled or stale handler.
            holder.selectLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The device and camera are captured at bind time, so a tap reports the
                    // channel this holder showed when it was last bound.
                    clickListener.onCameraAction(deviceInfo, cameraInfo)
                }
            })
        }

    }
}
