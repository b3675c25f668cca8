/*
 * Lists the cameras of one device as rows with a checkbox icon and lets the user toggle each one.
 * The adapter keeps no selection of its own: each bind asks SelectChannelListUtils whether the
 * camera is selected under deviceSerial, and each click toggles it there. After a click only that
 * row is redrawn, and onChannelListener runs so the owner can refresh controls that depend on the
 * whole selection.
 */
package com.hikvision.hikconnect.thermometry.list.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.util.SelectChannelListUtils

class ChoiceChannelAdapter(
    private val context: Context,
    private val deviceSerial: String,
    private val cameraList: List<ICameraInfo>,
    private val onChannelListener: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.thermometry_select_item, parent, false))
    }

    override fun getItemCount(): Int {
        return cameraList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ChannelViewHolder
        val item = cameraList[position]
        holder.channelNameTv.text = item.cameraDescription

        // Both branches set the icon because recycled holders keep the drawable from their
        // previous row. The icon goes in the left compound slot.
        if (SelectChannelListUtils.containsChannel(deviceSerial, item)) {
            val drawableRight: Drawable = context.resources.getDrawable(R.drawable.icons_chekbox_p)
            holder.channelNameTv.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
        } else {
            val drawableRight: Drawable = context.resources.getDrawable(R.drawable.icons_chekbox_n)
            holder.channelNameTv.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
        }
    }

    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val channelNameTv: TextView = view.findViewById(R.id.channel_name_tv)

        init {
            view.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or is not yet laid
                // out, and indexing cameraList with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val cameraInfo = cameraList[adapterPosition]
                SelectChannelListUtils.toggleChannel(deviceSerial, cameraInfo)
                // Only the clicked row is rebound to show its new checkbox state.
                notifyItemChanged(adapterPosition)
                onChannelListener()
            }
        }

    }

}
