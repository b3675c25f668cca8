/*
 * Shows a fixed list of devices in a RecyclerView. Each row gets an icon and a type label from the
 * device's type enum, plus its name and an optional subsystem name. Each bound row stores its
 * position in the view tag and sends clicks to this adapter. The adapter reads the tag back and
 * passes the position to the DeviceClickListener.
 */
package com.hikvision.hikconnect.axiom2.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo

/**
 * The devices and the click listener are given at construction; the inflater comes from the context.
 */
class DeviceAdapter(
    context: Context,
    private val devices: List<DeviceInfo>,
    private val clickListener: DeviceClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val deviceViewHolder = holder as DeviceViewHolder

        val device = devices[position]
        val res = device.typeEnum.smallImgResId
        deviceViewHolder.deviceIcon.setImageResource(res)
        deviceViewHolder.typeText.setText(device.typeEnum.nameResId)
        deviceViewHolder.nameText.text = device.name

        // Hides the subsystem label for a null or empty name. Visibility is set in both branches
        // because a recycled holder may keep the state of an earlier row.
        if (device.subSysName.isNullOrEmpty()) {
            deviceViewHolder.subSysNameText.visibility = View.GONE
        } else {
            deviceViewHolder.subSysNameText.visibility = View.VISIBLE
            deviceViewHolder.subSysNameText.text = device.subSysName
        }

        // The tag carries the position that onClick reads back. It is reset on every bind, so a
        // recycled view reports its current row.
        deviceViewHolder.itemView.tag = position
        deviceViewHolder.itemView.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_device_axiom2_component, parent, false)
        return DeviceViewHolder(view)
    }

    override fun onClick(view: View?) {
        // Casts the tag to Int, so only views bound by onBindViewHolder are expected here; a null
        // view or a missing tag makes the cast throw.
        val position = view?.tag as Int
        clickListener.onItemClick2(position)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * Looks up the four row widgets once per inflated view, so binding does not search the layout
     * again.
     */
    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceIcon: ImageView = itemView.findViewById(R.id.iv_device)
        val typeText: TextView = itemView.findViewById(R.id.tv_type)
        val nameText: TextView = itemView.findViewById(R.id.tv_device_name)
        val subSysNameText: TextView = itemView.findViewById(R.id.tv_subsystem_name)
    }

    interface DeviceClickListener {
        fun onItemClick2(position: Int)
    }
}
