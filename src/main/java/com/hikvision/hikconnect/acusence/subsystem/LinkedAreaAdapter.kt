/*
 * Shows the linked channels as named rows, optionally followed by an add row, and reports taps
 * back to the listener. The channelIds list is held by reference, so the owner changes it in place
 * and calls notifyDataSetChanged instead of passing a new list. Every row uses one layout, and
 * onBindViewHolder shows or hides the add section depending on position.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.acusence.R
import com.ys.devicemgr.model.camera.CameraInfo

class LinkedAreaAdapter(
    private val context: Context,
    private val channelIds: List<Int>,
    private val listener: OnItemClickListener,
    private val cameraStatusList: List<CameraInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * When true, getItemCount counts one extra slot after the channels, which onBindViewHolder
     * shows as the add row.
     */
    internal var showAddItem = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(
            R.layout.item_linked_area_img_list_acusence_component,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // The index just past the last channel is the add row, and a tap on it reports -1 instead
        // of a channel id.
        if (position == channelIds.size) {
            viewHolder.addLayout.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                listener.onItemClick(-1)
            }
        } else {
            // The add section is hidden on channel rows because a recycled holder may have shown
            // it before.
            viewHolder.addLayout.visibility = View.GONE
            val channelId = channelIds[position]
            val cameraInfo = cameraStatusList.firstOrNull { channelId == it.channelNo }
            // A channel without a matching CameraInfo gets the default name with channelId + 1, so
            // channel 4 is shown as number 5.
            val cameraName = cameraInfo?.cameraName ?: context.getString(
                R.string.nvr_carmera_default_name,
                channelId + 1
            )
            viewHolder.nameText.text =
                cameraName
            holder.itemView.setOnClickListener {
                // This reports the channel id, not the adapter position.
                listener.onItemClick(
                    channelId
                )
            }
        }
    }

    override fun getItemCount(): Int = if (showAddItem) channelIds.size + 1 else channelIds.size

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText = itemView.findViewById<TextView>(R.id.tv_channel_name)

        private val detectorImage = itemView.findViewById<ImageView>(R.id.img_detector)
        val addLayout = itemView.findViewById<RelativeLayout>(R.id.layout_add)
        private val addImage = itemView.findViewById<ImageView>(R.id.img_add)
    }

    interface OnItemClickListener {
        fun onItemClick(channelId: Int)
    }
}
